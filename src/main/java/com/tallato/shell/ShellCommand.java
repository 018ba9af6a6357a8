package com.tallato.shell;

import java.util.Vector;

/**
 * ShellCommand defines the protocol for commands that can be executed through
 * the shell environment.
 */

public abstract class ShellCommand
{
  /**
   * Method isBatchableCommand.
   * @return boolean
   */
  public boolean isBatchableCommand() {
    return  false;
}

  private String _name = "<command name not specified>";
  private ShellEnv _env;
  protected String _eol = System.getProperty("line.separator");
	
  /**
   * Override to hide your command from getAllCommands listing.
   */
  public boolean isHidden() {
      return false;
  }

  public ShellEnv getEnvironment() {
    return _env;
  }

  public void setEnvironment( ShellEnv env ) {
    _env = env;
  }
  
  /**
   * Method setName.
   * @param name
   */
  public final void setName(String name)
  {
    _name = name;
  }
  
  /**
   * Method getName.
   * @return String
   */
  public final String getName()
  {
    return _name;
  }

  /**
   * Method execute.
   * @param args
   * @return int
   * @throws ShellCommandException
   */
  public final int execute( Vector args ) throws ShellCommandException
  {
    String[] newArgs = new String[ args.size() ];
    for( int i = 0; i < newArgs.length; i++ )
    {
      newArgs[ i ] = args.elementAt( i ).toString();
    }
    return execute( newArgs );
  }
  
  /**
   * Method execute.
   * @param args
   * @return int
   * @throws ShellCommandException
   */
  public abstract int execute( String[] args ) throws ShellCommandException;
  
  /**
   * Method stdErrPrintln.
   * @param text
   */
  public void stdErrPrintln( String text )
  {
    _env.getErrStream().println( text );
  }
  
  /**
   * Method stdOutPrintln.
   * @param text
   */
  public void stdOutPrintln( String text )
  {
    _env.getOutStream().println( text );
  }
  
  /**
   * Method getUsage.
   * @return String
   */
  public abstract String getUsage();
  
  /**
   * Method getHelp.
   * @return String
   */
  public String getHelp()
  {
    return "help not available for " + getName();
  }
  
  public String manPage ()
  {
      return "No man page available for this command\n" + getHelp();
  }
  
  /**
   * Return true if root permission is needed
   * The default is "false"
   *
   */
  
    public boolean rootPermissionRequired()
  {	  
	  return false;
  }

}
