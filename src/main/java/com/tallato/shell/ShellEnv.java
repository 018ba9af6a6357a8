package com.tallato.shell;

import java.io.PrintWriter;
import java.io.Reader;

public interface ShellEnv {

    public final static String USER_CONTEXT_KEY = "user_context";
    public final static String USER_ID = "user_id";

    /**
     * Name of the ShellServive of type ShellFileService
     */
    public final static String FILE_SERVICE = "file_service";

    public final static String SHELL_SESSION_FACTORY_SERVICE = "shell_session_factory_service";

    /**
     * the name of the file pattern matcher service
     */
    public final static String FILE_PATTERN_MATCHER = "file_pattern_matcher";

    /**
     * The default prompt.
     */
    public final static String DEFAULT_PROMPT = "$";

    // FIXME need a way to assign a real security object
    public Object authenticateUser(String userName, String password);

    // Environment Management Interface
    public void setEcho(boolean echo);

    public boolean getEcho();

    public String getDirectorySeparator();

    public char getDirectorySeparatorChar();

    public Object getSessionVariable(String key);

    public void setSessionVariable(String key, Object value);

    public boolean containsEnvVariable(String key);

    public Object getEnvVariable(String key);

    public void setAttribute(Object key, Object value);

    public Object getAttribute(Object key);

    public void setEnvVariable(String key, Object value);

    public int getCommandExitStatus();

    public void setCommandExitStatus(int status);

    public void setPrompt(String prompt);

    public String getPrompt();

    public String getEndPrompt();

    public void promptMessage(String message);

    public void promptMessage();

    public PrintWriter getOutStream();

    public void setOutStream(PrintWriter out);

    public PrintWriter getErrStream();

    public void setErrStream(PrintWriter err);

    public Reader getInStream();

    /**
     * Used to get the standard in stream assoicated with the
     * console (will not be responsive for spawned processes.
     */
    public Reader getInteractiveInStream();

    public void setInStream(Reader in);

    /**
     * Returns the debug flag setting for the current context.
     */
    public boolean getIsInDebugMode();

    /**
     * Sets the debug flag setting.
     */
    public void setIsInDebugMode(boolean isInDebugMode);

    /**
     * Returns the interactive mode.
     */
    public boolean getIsInteractive();

    public void setIsInteractive(boolean isInteractive);

    public void setExitStatus(int status);

    /**
     * Returns the exit value of this command or spawned shell.
     */
    public int getExitStatus();

    /**
     * Indicates if an exit command was received.
     */
    public boolean getExitReceived();

    public void setInterrupted(boolean isInterrupted);

    /**
     * Used to determine if any command has been interupted by
     * something (i.e. IO exception), and interrupts the current
     * command line.
     */
    public boolean isInterrupted();

    public String getCurrentDirectory();

    public void setCurrentDirectory(String currentDirectory);

    /**
     * Returns true if the EOF command was recieved.
     * @return True if the EOF command was recieved.
     */
    public boolean EOFReceived();

    public void setEOFReceived(boolean eofRecoeved);

    public Object getService(String name) throws ShellServiceNotFoundException;

    public void addService(String name, Object service);

    public void removeService(String name);

    public ShellCommandManager getShellCommandManager();

    // TODO: implement ps type command
    public ShellProcess[] getRunningProcesses();

    // TODO: implement kill <pid> type command.
    public ShellProcess getProcess(int pid);

    public boolean closeStreamsOnExit();

    public ShellUserID getUserID();
}
