package com.tallato.shell;

/**
 * This interface defines the methods necessary for the shell to fetch
 * ShellCommand implementations.
*/

public interface ShellCommandManager
{

  /**
   * Method getCommand.
   * @param name
   * @param env
   * @return ShellCommand
   */
  public ShellCommand getCommand(String name, ShellEnv env);

  /**
   * Method getAllCommands.
   * @param env
   * @return ShellCommand[]
   */
  public ShellCommand[] getAllCommands(ShellEnv env);

}
