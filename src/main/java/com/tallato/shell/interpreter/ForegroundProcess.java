/*
 * Runs one shell command with its argument list for a Bourne environment and records the command's
 * exit value. execute registers the process with the process manager for the duration of the call,
 * and run only delegates to execute. The process name is the command name followed by each
 * argument, space-separated. Interrupting the process also flags the environment as interrupted,
 * and all three stream getters return null.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellCommand;
import com.tallato.shell.ShellEnv;
import com.tallato.shell.ShellProcessManager;

import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

public class ForegroundProcess extends BourneProcessAdapter {

    /**
     * Stays -1 unless the command returns normally, so a thrown exception leaves it at -1.
     */
    private int _exitValue = -1;
    private BourneShellEnv _env = null;
    private ShellCommand _command;
    private Vector _commandArgs;

    public ForegroundProcess(BourneShellEnv env, ShellCommand command, Vector commandArgs) {
	super(env.getUserID());
	_env = env;
	_command = command;
	_commandArgs = commandArgs;
	setName(getProcessName());
    }

    public ShellEnv getEnv() {
	return _env;
    }

    public String getProcessName() {

	StringBuffer buf = new StringBuffer();
	buf.append(_command.getName());
	for (int i = 0; i < _commandArgs.size(); i++) {
	    buf.append(" "+_commandArgs.elementAt(i).toString());
	}
	return buf.toString();
    }

    public int getExitValue() {
	return _exitValue;
    }

    public void interrupt() {
	super.interrupt();
	_env.setInterrupted(true);
    }

    public Reader getOutputStream() {
	return null;
    }

    public Reader getErrorStream() {
	return null;
    }

    public Writer getInputStream() {
	return null;
    }

    public void execute() {
	
	try {
	    ShellProcessManager.addProcess(this);	
	    _exitValue = _command.execute(_commandArgs);
	}
	catch (Exception e) {
	    _env.getErrStream().println(e.getMessage());
	}
	finally {
	    // Removing in finally deregisters the process even when the command throws.
	    ShellProcessManager.removeProcess(this);
	}
    }

    public void run() {
	execute();
    }

    protected ShellCommand getCommand() {
	return _command;
    }
}
