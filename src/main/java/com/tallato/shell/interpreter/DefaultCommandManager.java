package com.tallato.shell.interpreter;

import com.tallato.shell.ShellCommand;
import com.tallato.shell.ShellCommandManager;
import com.tallato.shell.ShellEnv;

public class DefaultCommandManager implements ShellCommandManager {

    private static DefaultCommandManager _this = null;

    public static DefaultCommandManager getShellCommandManager() {
	if (_this == null) {
	    _this = new DefaultCommandManager();
	}
	return _this;
    }

    private DefaultCommandManager() {
    }
	
    /**
     * Returns a ShellCommand for the <code>commandName</code> supplied.
     */
    public ShellCommand getCommand(String commandName, ShellEnv env) {
	DefaultCommand result = new DefaultCommand(commandName, env);	
	return result;
    }
    
    /**
     * Returns an array of ShellCommands.  If there are no commands, an 
     * empty array is returned.
     */
    public ShellCommand[] getAllCommands(ShellEnv env) {

	return new ShellCommand[0];
    }
}
