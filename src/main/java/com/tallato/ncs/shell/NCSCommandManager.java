/*
 * Adapts a CommandManager to the shell's ShellCommandManager interface. Each constructor builds
 * its own CommandManager and loads its lookup table from the environment, optionally with a base
 * path. getCommand turns lookup failures into a null result. getAllCommands collects every command
 * ID from the table and instantiates each one through getCommand.
 */
package com.tallato.ncs.shell;

import com.tallato.shell.ShellCommand;
import com.tallato.shell.ShellCommandManager;
import com.tallato.shell.ShellEnv;

import java.util.Enumeration;
import java.util.Vector;

public class NCSCommandManager implements ShellCommandManager {
  
  private CommandManager _commandManager;
  
  public NCSCommandManager(ShellEnv env) {
    _commandManager = new CommandManager();
    _commandManager.loadLookupTable(env);
  }
  
  public NCSCommandManager(ShellEnv env, String basePath) {
    _commandManager = new CommandManager();
    _commandManager.loadLookupTable(env, basePath);
  }
  
  public ShellCommand getCommand(String commandName, ShellEnv env) {
    ShellCommand result = null;
    try {
      result = _commandManager.newCommandInstance(commandName, env);
    }
    catch (CommandNotFoundException e) {
      // do nothing here
    }
    catch (NoSuchMethodException e) {
      env.getErrStream().println(e.getMessage());
    }
    catch (Exception e) {
      env.getErrStream().println(e.getMessage());
    }

    return result;
  }
  
  public ShellCommand[] getAllCommands(ShellEnv env) {
    Vector ids = new Vector();
    Enumeration en = _commandManager.getClassLookupTable(env);
    while (en.hasMoreElements()) {
      ClassCommandMap map = (ClassCommandMap)en.nextElement();
      String id = map.getCommandID();
      ids.addElement(id);
    }
    ShellCommand[] result = new ShellCommand[ids.size()];
    for (int i=0; i<result.length; i++) {
      // Entries that fail to instantiate stay null, so the array length always equals the number
      // of table entries.
      result[i] = getCommand(ids.elementAt(i).toString(), env);
    }
    return result;
  }

}
