package com.tallato.ncs.shell;

import com.tallato.eem.service.telnet.impl.TelnetStreamWrapper;
import com.tallato.eem.util.UserContext;
import com.tallato.ncs.io.FileService;
import com.tallato.shell.ShellCommand;
import com.tallato.shell.ShellSession;
import com.tallato.shell.ShellSessionFactory;
import com.tallato.shell.ShellUserID;
import com.tallato.shell.interpreter.BackgroundProcess;
import com.tallato.shell.interpreter.BourneShellEnv;
import com.tallato.shell.interpreter.BourneShellSession;
import com.tallato.shell.interpreter.ForegroundProcess;
import com.tallato.shell.interpreter.SpawnedProcess;
import com.tallato.shell.interpreter.node.ParseTreeNode;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Vector;

public class NCSShellEnv extends BourneShellEnv {

    public static String BOURNE_HEADER = "#!/bin/sh";
    public static String BLUERING_HEADER = "#!/bin/bluering";
    public static boolean BOURNE_INTERPRETER_ENABLED = true;
    public static String DEFAULT_HEADER = BOURNE_HEADER;

  public NCSShellEnv() {
    super();

    //set shell command manager to be the NCSCommandManager implementation
    setShellCommandManager(new NCSCommandManager(this));
    //add various shell services
    addService("file_service", FileService.getFileService(this));
    addService("shell_session_factory_service", new NCSShellSessionFactory());
  }

  /**
   * 
   * This constructor passes the given command path on to
   * the NCSCommandManager.
   *
   *  @param   commandPath
   *           the command path handed to the NCSCommandManager
   */
  public NCSShellEnv(String commandPath) {
    super();
    // Set shell command manager to be the NCSCommandManager implementation
    // Pass the commandPath to the ncs command manager.
    setShellCommandManager(new NCSCommandManager(this, commandPath));
    // Add various shell services
    addService("file_service", FileService.getFileService(this));
    addService("shell_session_factory_service", new NCSShellSessionFactory());
  }

  /**
   * Constructor for NCSShellEnv.  
   * Creates a new NCSShellEvn that is connected to the specified streams.
   *
   *  @param in
   *  @param out
   *  @param err
   *  @param debugMode
   *  @param interactiveMode
   */
  public NCSShellEnv(Reader in, PrintWriter out, PrintWriter err,
                     boolean debugMode, boolean interactiveMode) {
    super(in, out, err, debugMode, interactiveMode);
    //set shell command manager to be the NCSCommandManager implementation
    setShellCommandManager( new NCSCommandManager(this));
    //add various shell services
    addService("file_service", FileService.getFileService(this));
    addService("shell_session_factory_service", new NCSShellSessionFactory());
  }

  public NCSShellEnv(Reader in, PrintWriter out, PrintWriter err,
                     boolean debugMode, boolean interactiveMode, UserContext userContext) {
    this(in, out, err, debugMode, interactiveMode);
    setAttribute("user_context", userContext);
    setAttribute("user_id", new NCSShellUserID(userContext));
  }
  public ShellSession newShellSession(String header, Vector shellArgs) throws Exception {
    ShellSession session = null;
    ShellSessionFactory factory = (ShellSessionFactory)getService("shell_session_factory_service");
    session = factory.newSession(header, shellArgs, this);
    return session;
  }

  /**
   * Method getUserID.
   * @return ShellUserID
   */
  public ShellUserID getUserID() {
    NCSShellUserID result = null;

    try {
      UserContext userContext =
        (UserContext) getAttribute("user_context");
      if (userContext != null) {
        result = new NCSShellUserID(userContext);
      }
    } catch (Exception e) {
      getErrStream().println("could not determine user id");
    }

    return (ShellUserID) result;
  }
  
  public UserContext getUserContext()
  {
  	UserContext userContext = (UserContext) getAttribute("user_context");
  	return userContext;
  }

  /**
   * Method authenticateUser.
   * @param username
   * @param password
   * @return Object
   */
  public Object authenticateUser(String username, String password) {

    Object result = null;
    return result;
  }
  
  /**
   * Set the echo status.
   * @param status 
   *        true -> enable,  false -> disable
   */
  public void setEcho(boolean status) {
        TelnetStreamWrapper tsw;
      try {
          tsw = (TelnetStreamWrapper) getAttribute("TELNET_STREAM_WRAPPER");
          if (tsw != null)
              tsw.echoInputToOutputStream(status);
      } catch (Exception e) {
          // ignore this execption
      }
  } 

  public ForegroundProcess
    getForegroundProcess(ShellCommand command, Vector commandArgs) {

    return new NCSForegroundProcess(this, command, commandArgs);
  }

  public BackgroundProcess getBackgroundProcess(ParseTreeNode command)
    throws CloneNotSupportedException, IOException {

    return new NCSBackgroundProcess(getUserID(), this, command);
  }

  public SpawnedProcess getSpawnedProcess(ShellCommand command, Vector commandArgs)
    throws CloneNotSupportedException, IOException {

    return new NCSSpawnedProcess(getUserID(), this, command, commandArgs);
  }

  public BourneShellSession getShellSession(Vector args) {
    return new NCSShellSession(args, this);
  }
}
