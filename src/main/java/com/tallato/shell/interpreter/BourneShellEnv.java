/*
 * Holds the state one Bourne shell interpreter runs against: environment and session variables,
 * function declarations, named services, the three I/O streams, prompt settings, mode flags and a
 * stack of per-call argument frames. Variable assignment and function declaration cooperate so
 * that a name is not held both as a session variable and as a function, and assigning a name
 * already in the environment updates the environment instead. The constructor seeds IFS, IDS and
 * MAX_STACK_FRAME_LEVEL before pushing the global frame, because pushContext reads that limit.
 * Foreground, background and spawned processes and nested sessions are built from this object and
 * receive it as their environment.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellCommand;
import com.tallato.shell.ShellCommandManager;
import com.tallato.shell.ShellEnv;
import com.tallato.shell.ShellProcess;
import com.tallato.shell.ShellProcessManager;
import com.tallato.shell.ShellServiceNotFoundException;
import com.tallato.shell.ShellUserID;
import com.tallato.shell.interpreter.node.FunctionDeclaration;
import com.tallato.shell.interpreter.node.ParseTreeNode;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observer;
import java.util.Stack;
import java.util.Vector;

public class BourneShellEnv implements ShellEnv, Cloneable {

    private static final String DEFAULT_STRING = "NCS NIF";
    /**
     * Free-form attributes keyed by any object; setAttribute ignores null keys and values, so an
     * entry cannot be cleared by storing null.
     */
    private Hashtable otherAttributes;
    private Hashtable environmentVariables;
    private Hashtable sessionVariables;
    private Hashtable _services;

    /**
     * Function declarations keyed by trimmed function name; this table shares its namespace with
     * sessionVariables, and inserting into one removes the same name from the other.
     */
    private Hashtable _functionDeclarations;

    private boolean _closeStreamsOnExit = true;
    private boolean isInDebugMode;
    private boolean deepDebugMode;
    private boolean isInteractive;
    private int _commandExitStatus = 0;
    private Reader _interactiveInStream = null;
    private Reader inStream;
    private PrintWriter outStream;
    private PrintWriter errStream;
    private String endPrompt;
    private Vector observers;
    private boolean exitReceived = false;
    private int exitStatus = 0;
    private boolean _interrupted = false;
    private boolean _EOFReceived = false;
    private boolean _fileExpansionOn = true;
    private boolean _clobberOn = true;
    private boolean _backgroundFinishedNotification = false;
    private boolean _echoInput = true;
    /**
     * One Hashtable per call frame; the bottom frame is the global one pushed by the constructor,
     * and positional arguments live in a frame under the keys "1", "2" and so on.
     */
    private Stack _contextStack;
    /**
     * Earlier values of the "user_context" attribute, saved by pushUserContext and restored by
     * popUserContext.
     */
    private Stack _userStack = new Stack();
    /**
     * Default field separators; setEnvVariable falls back to this value when IFS is assigned an
     * empty string.
     */
    private String IFS = "\t\r\n"; // intra field separator
    /**
     * Fallback directory separator, used whenever a stored IDS is missing, empty, longer than one
     * character or a dot.
     */
    private String IDS = "/";      // intra directory separator
    private String _currentDirectory = "/";
    private ShellCommandManager _commandManager = null;
    private ShellUserID _userID;
    private int _shellProcessID = 0;
    private Thread _foregroundProcess = null;
    /**
     * Environment that receives every setInterrupted call made on this one.
     */
    private BourneShellEnv _nested = null;
    // alternate prompt string
    private String promptCode = null;

    /**
     * Reads IDS from the environment table and falls back to the default when it is absent; a
     * stored value that is not exactly one character, or is ".", is overwritten in the table by
     * the default, which is then returned.
     */
    public String getDirectorySeparator() {
        String delimiter = (String) environmentVariables.get("IDS");

        if (delimiter == null) {
            delimiter = IDS;
        }

        if (delimiter.length() != 1 || delimiter.equals(".")) {
            delimiter = IDS;
            environmentVariables.put("IDS", IDS);
        }

        return delimiter;
    }

    public char getDirectorySeparatorChar() {
        String delimiter = getDirectorySeparator();
        return delimiter.charAt(0);
    }

    public Object authenticateUser(String username, String password) {
        return null;
    }

    public void setForegroundProcess(Thread proc) {
        _foregroundProcess = proc;
    }

    public void setNested(BourneShellEnv env) {
        _nested = env;
    }

    /**
     * Saves the current "user_context" attribute, possibly null, before installing the new one;
     * because setAttribute ignores nulls, pushing null still grows the stack but leaves the
     * previous context in place.
     */
    public void pushUserContext(Object userContext) {
        _userStack.push(getAttribute("user_context"));
        setAttribute("user_context", userContext);
    }

    /**
     * Restores and returns the most recently saved context, or returns null on an empty stack; a
     * popped null is returned but leaves the attribute unchanged, since setAttribute ignores null
     * values.
     */
    public Object popUserContext() {
        Object result = null;
        if (_userStack.size() > 0) {
            result = _userStack.pop();
            setAttribute("user_context", result);
        }
        return result;
    }

    public void setEcho(boolean status) {
        _echoInput = status;
    }

    public boolean getEcho() {
        return _echoInput;
    }

    /**
     * Object.clone copies field references only, so the copy shares its variable tables, stacks,
     * streams and services with this environment.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Causes an environment to inherit the debug mode and the command exit
     * status of another environment.
     *
     * @param env
     */
    public void updateStatus(ShellEnv env) {
        isInDebugMode = env.getIsInDebugMode();
        _commandExitStatus = env.getCommandExitStatus();
    }

    public static BourneShellEnv getNewInstance(Reader in, PrintWriter out, PrintWriter err, boolean debugMode, boolean interactiveMode) {
        return new BourneShellEnv(in, out, err, debugMode, interactiveMode);
    }

    /**
     * Wraps the process's standard streams and marks the environment interactive after the
     * delegated constructor has run.
     */
    public BourneShellEnv() {
        this(new InputStreamReader(System.in), new PrintWriter(System.out), new PrintWriter(System.err), false, false);
        isInteractive = true;
    }

    public BourneShellEnv(Reader in, PrintWriter out, PrintWriter err, boolean debugMode, boolean interactiveMode) {
        inStream = in;
        outStream = out;
        errStream = err;
        isInDebugMode = debugMode;
        isInteractive = interactiveMode;

        // Only an environment that is interactive at construction records its starting reader as
        // the interactive input.
        if (isInteractive) {
            _interactiveInStream = in;
        }

        endPrompt = "$>";
        otherAttributes = new Hashtable();
        environmentVariables = new Hashtable();
        sessionVariables = new Hashtable();

        _functionDeclarations = new Hashtable();

        _services = new Hashtable();
        _contextStack = new Stack();
        observers = new Vector();
        // Defaults go in before MAX_STACK_FRAME_LEVEL and the global frame, and the limit is set
        // before the push so that pushContext finds it.
        addEnvironmentDefaults();

        // set default recursion stack frame size to be large
        setEnvVariable("MAX_STACK_FRAME_LEVEL", "400");

        // With the limit just set to 400 and an empty stack, this push cannot fail, so the
        // exception is ignored.
        try {
            // put the global stack frame on the stack
            pushContext();
        } catch (BourneStackException e) {
        }

        addService("file_service", new DefaultFileService());
        addService("shell_session_factory_service", new DefaultShellSessionFactory());
        addService("file_pattern_matcher", new DefaultFilePatternMatcher());

        setShellCommandManager(DefaultCommandManager.getShellCommandManager());
    }

    private void addEnvironmentDefaults() {
        environmentVariables.put("IFS", IFS);
        environmentVariables.put("IDS", IDS);
    }

    /**
     * A session variable MAX_STACK_FRAME_LEVEL takes precedence over the environment one, and with
     * neither set there is no limit. The check uses the depth before pushing, so with a limit of
     * 400 pushes succeed until the stack holds 401 frames, and the next push throws. A non-numeric
     * limit becomes a BourneStackException and no frame is pushed.
     */
    public void pushContext() throws BourneStackException {
        int level = _contextStack.size();

        try {
            String frameMaxString = (String) getSessionVariable("MAX_STACK_FRAME_LEVEL");

            if (frameMaxString == null) {
                frameMaxString = (String) getEnvVariable("MAX_STACK_FRAME_LEVEL");
            }

            if (frameMaxString != null) {
                int frameMax = Integer.parseInt(frameMaxString);

                if (level > frameMax) {
                    throw new BourneStackException("stack frame overflow: frame level greater than " + frameMax + "\n" +
                        "try setting MAX_STACK_FRAME_LEVEL to a level higher than " + frameMax);
                }
            }

            _contextStack.push(new Hashtable());
        } catch (NumberFormatException e) {
            throw new BourneStackException("MAX_STACK_FRAME_LEVEL variable must be set to an integer");
        }
    }

    /**
     * Removes and returns the top frame; each call is meant to pair with a successful pushContext.
     */
    public Hashtable popContext() {
        return (Hashtable) _contextStack.pop();
    }

    public int getStackFrameLevel() {
        return _contextStack.size();
    }

    /**
     * Looks only in the top frame and returns the stored value's toString(), or null when the key
     * is absent or the stack is empty.
     */
    public String getContextArgument(String argID) {
        String result = null;
        if (_contextStack.size() > 0) {
            Object argVal = ((Hashtable) _contextStack.peek()).get(argID);
            if (argVal != null) {
                result = argVal.toString();
            }
        }
        return result;
    }

    public void putContextArgument(String argID, Object argument) {
        if (_contextStack.size() > 0) {
            ((Hashtable) _contextStack.peek()).put(argID, argument);
        }
    }

    public void removeContextArgument(String argID) {
        if (_contextStack.size() > 0) {
            ((Hashtable) _contextStack.peek()).remove(argID);
        }
    }

    /**
     * Joins the values under "1", "2", ... with single spaces and stops at the first missing
     * index, so the frame {"1":"a","2":"b","4":"d"} yields "a b".
     */
    public String getPositionalArgs() {
        StringBuffer result = new StringBuffer();
        Hashtable context = (Hashtable) _contextStack.peek();

        if (context != null) {
            String value;
            for (int i = 1; ((value = (String) context.get("" + i)) != null); i++) {
                if (i > 1) {
                    result.append(" ");
                }
                result.append(value);
            }
        }
        return result.toString();
    }

    /**
     * Counts consecutive keys from "1" in the same way getPositionalArgs walks them; for the frame
     * above the count is 2.
     */
    public int getPositionalArgCount() {
        int count = 0;
        Hashtable context = (Hashtable) _contextStack.peek();

        if (context != null) {
            String value;
            for (int i = 1; ((value = (String) context.get("" + i)) != null); i++) {
                ++count;
            }
        }
        return count;
    }

    public FunctionDeclaration getFunctionDeclaration(String funcName) {
        FunctionDeclaration decl = null;
        if (_functionDeclarations != null) {
            decl = (FunctionDeclaration) _functionDeclarations.get(funcName);
        }

        return decl;
    }

    /**
     * Keys the declaration by its trimmed name and removes any session variable of that name, so
     * the function replaces an earlier assignment.
     */
    public void putFunctionDeclaration(FunctionDeclaration decl) {
        if (_functionDeclarations == null) {
            _functionDeclarations = new Hashtable();
        }

        _functionDeclarations.put(decl.getName().toString().trim(), decl);
        sessionVariables.remove(decl.getName().toString().trim());
    }

    public FunctionDeclaration removeFunctionDeclaration(String funcName) {
        FunctionDeclaration decl = null;
        if (_functionDeclarations != null) {
            decl = (FunctionDeclaration) _functionDeclarations.remove(funcName);
        }

        return decl;
    }

    public boolean containsSessionVariable(String aKey) {
        boolean result = false;

        synchronized (sessionVariables) {
            if (aKey != null) {
                result = sessionVariables.containsKey(aKey);
            }
        }

        return result;
    }

    public Object getSessionVariable(String aKey) {
        Object result = null;

        synchronized (sessionVariables) {
            if (aKey != null) {
                result = sessionVariables.get(aKey);
            }

        }

        return result;
    }

    /**
     * Sets an existing environment variable, otherwise stores a session
     * variable and drops any function declared under the same name.
     *
     * @param aKey
     * @param aValue
     */
    public void setSessionVariable(String aKey, Object aValue) {
        // When the name exists in the environment, only the environment is written; a session
        // variable of the same name keeps its old value and a function of that name is left in
        // place.
        if (this.getEnvVariable(aKey) != null) {
            this.setEnvVariable(aKey, aValue);
        } else {
            _functionDeclarations.remove(aKey);

            synchronized (sessionVariables) {
                sessionVariables.put(aKey, aValue);
            }
        }
    }

    public Object removeSessionVariable(String aKey) {
        return sessionVariables.remove(aKey);
    }

    public boolean containsEnvVariable(String aKey) {
        boolean result = false;

        synchronized (environmentVariables) {
            if (aKey != null) {
                result = environmentVariables.containsKey(aKey);
            }

        }

        return result;
    }

    public Object getEnvVariable(String aKey) {
        Object result = null;

        synchronized (environmentVariables) {
            if (aKey != null) {
                result = environmentVariables.get(aKey);
            }

        }

        return result;
    }

    /**
     * Stores an environment variable. IFS and IDS values are normalized first.
     *
     * @param aKey
     * @param aValue
     */
    public void setEnvVariable(String aKey, Object aValue) {
        // Null keys or values are ignored. For IFS, "" becomes the default "\t\r\n", and a lone
        // line-ending character gets its partner added: " \n" becomes " \n\r" and "\r" becomes
        // "\r\n".
        if ((aKey != null) && (aValue != null)) {
            String sValue = null;

            if (aKey.equals("IFS")) {
                sValue = aValue.toString();

                if (sValue.equals("")) {
                    sValue = "\t\r\n";
                } else if ((sValue.indexOf("\n") > -1) && (sValue.indexOf("\r") == -1)) {
                    sValue = sValue + "\r";
                } else if ((sValue.indexOf("\r") > -1) && (sValue.indexOf("\n") == -1)) {
                    sValue = sValue + "\n";
                }

                aValue = sValue;
            } else if (aKey.equals("IDS")) {
                // For IDS only the first character is kept, so "ab" becomes "a"; an empty value or
                // "." falls back to the default.
                sValue = aValue.toString();

                if (sValue.length() > 1) {
                    sValue = sValue.substring(0, 1);
                } else if (sValue.length() < 1) {
                    sValue = IDS;
                }

                if (sValue.equals(".")) {
                    sValue = IDS;
                }

                // rewrite the current directory with the new separator
                _currentDirectory = _currentDirectory.replace(getDirectorySeparatorChar(), sValue.charAt(0));

                aValue = sValue;
            }

            synchronized (environmentVariables) {
                environmentVariables.put(aKey, aValue);
            }
        }
    }

    public void removeEnvVariable(String aKey) {
        synchronized (environmentVariables) {
            environmentVariables.remove(aKey);
        }
    }

    public void addObserver(Observer anObserver) {
        synchronized (observers) {
            observers.add(anObserver);
        }
    }

    public Enumeration getObservers() {
        Enumeration result = null;

        synchronized (observers) {
            if (observers != null) {
                result = observers.elements();
            }
        }

        if (result == null) {
            result = (new Vector()).elements();
        }

        return result;
    }

    public void setCommandExitStatus(int status) {
        _commandExitStatus = status;
    }

    public int getCommandExitStatus() {
        return _commandExitStatus;
    }

    /**
     * A null argument restores the default "$>" and clears the code. Any other string becomes
     * promptCode, which getPrompt then uses instead of endPrompt; only a string not starting with
     * "%" also sets endPrompt, so setPrompt("abc") makes getPrompt() return "abc> " while
     * getEndPrompt() returns "$ abc> ".
     */
    public void setPrompt(String aPromptString) {
        if (aPromptString == null) {
            endPrompt = "$>";
            promptCode = null;
        } else if (aPromptString.startsWith("%")) {
            promptCode = aPromptString;
        } else {
            promptCode = aPromptString;
            endPrompt = ("$ " + aPromptString + "> ");
        }
    }

    public String getEndPrompt() {
        return endPrompt;
    }

    public void promptMessage(String aMessage) {
        try {
            // A message that TokenUtils treats as a line feed prints only the prompt; any failure
            // while writing is ignored.
            if (TokenUtils.isLineFeed(aMessage)) {
                outStream.println(getPrompt());
            } else {
                outStream.println(getPrompt() + aMessage);
            }

            outStream.flush();
        } catch (Exception anException) {
        }
    }

    public void promptMessage() {
        try {
            outStream.print(getPrompt());
            outStream.flush();
        } catch (Exception anException) {
        }
    }

    /**
     * Expands promptCode from left to right: literal text is copied up to the next "%", then each
     * two-character code is consumed and replaced. With current directory "/tmp", "%p %d" gives
     * "/tmp $> ". An unrecognised code such as "%x" is consumed and adds nothing. Without a code
     * the stored endPrompt is returned.
     */
    public String getPrompt() {
        if (promptCode != null) {
            String test = promptCode;
            String thePrompt = "";
            while (test.length() > 0) {
                int index = test.indexOf("%");
                if (index > 0) {
                    thePrompt += test.substring(0, index);
                    test = test.substring(index);
                } else if (index < 0) {
                    thePrompt += test;
                    test = "";
                } else {
                    // %p - current directory
                    // %d - dollar sign ($),
                    // %t - current time in 24 hour format e.g. 15:44:07
                    String theCode = test.substring(0, 2);
                    test = test.substring(2);
                    if (theCode.equals("%p")) {
                        thePrompt += getCurrentDirectory();
                    } else if (theCode.equals("%d")) {
                        thePrompt += "$";
                    } else if (theCode.equals("%t")) {
                        Calendar now = Calendar.getInstance();
                        int hours = now.get(Calendar.HOUR_OF_DAY);
                        int minutes = now.get(Calendar.MINUTE);
                        int seconds = now.get(Calendar.SECOND);
                        // Hours are not padded but minutes and seconds are, so 9 hours, 5 minutes
                        // and 3 seconds renders as "9:05:03".
                        String timestamp = String.valueOf(hours)
                                + (minutes < 10 ? ":0" : ":") + minutes
                                + (seconds < 10 ? ":0" : ":") + seconds;

                        thePrompt += timestamp;
                    }

                }
            }
            return thePrompt + "> ";
        }
        return endPrompt;

    }

    public PrintWriter getOutStream() {
        return outStream;
    }

    public void setOutStream(PrintWriter aStream) {
        outStream = aStream;
    }

    public PrintWriter getErrStream() {
        return errStream;
    }

    public void setErrStream(PrintWriter aStream) {
        errStream = aStream;
    }

    public Reader getInStream() {
        return inStream;
    }

    public Reader getInteractiveInStream() {
        return _interactiveInStream;
    }

    public void setInStream(Reader aStream) {
        inStream = aStream;
    }

    public boolean getIsInDebugMode() {
        return isInDebugMode;
    }

    public void setIsInDebugMode(boolean aMode) {
        isInDebugMode = aMode;
    }

    public void setDeepDebugMode(boolean aMode) {
        deepDebugMode = aMode;
    }

    public boolean getDeepDebugMode() {
        return deepDebugMode;
    }

    public boolean getIsInteractive() {
        return isInteractive;
    }

    public void setIsInteractive(boolean aBoolean) {
        this.isInteractive = aBoolean;
    }

    public Object getAttribute(Object aKey) {
        if (aKey != null) {
            return otherAttributes.get(aKey);
        }

        return null;
    }

    public void setAttribute(Object aKey, Object aValue) {
        if ((aKey != null) && (aValue != null)) {
            otherAttributes.put(aKey, aValue);
        }
    }

    /**
     * Records the status and also the fact that an exit was requested, which getExitReceived
     * reports.
     */
    public void setExitStatus(int status) {
        exitReceived = true;
        exitStatus = status;
    }

    public int getExitStatus() {
        return exitStatus;
    }

    public boolean getExitReceived() {
        return exitReceived;
    }

    /**
     * Passes the flag down the chain of nested environments so an interrupt reaches the innermost
     * running shell.
     */
    public void setInterrupted(boolean status) {
        _interrupted = status;

        if (_nested != null) {
            _nested.setInterrupted(status);
        }
    }

    /**
     * Only a live foreground thread is interrupted; an unset or finished one is ignored.
     */
    public void interruptForegroundProcess() {
        if ((_foregroundProcess != null) && _foregroundProcess.isAlive()) {
            _foregroundProcess.interrupt();
        }
    }

    public boolean isInterrupted() {
        return _interrupted;
    }

    public boolean EOFReceived() {
        return _EOFReceived;
    }

    public void setEOFReceived(boolean status) {
        _EOFReceived = status;
    }

    public String getCurrentDirectory() {
        return _currentDirectory;
    }

    public void setCurrentDirectory(String currentDirectory) {
        _currentDirectory = currentDirectory;
    }

    /**
     * Throws ShellServiceNotFoundException instead of returning null for an unknown name;
     * addService replaces any service already stored under the same name.
     */
    public Object getService(String serviceName)
            throws ShellServiceNotFoundException {
        Object result = _services.get(serviceName);

        if (result == null) {
            throw new ShellServiceNotFoundException("Service not found: "
                    + serviceName);
        }

        return result;
    }

    public void addService(String serviceName, Object service) {
        _services.put(serviceName, service);
    }

    public void removeService(String serviceName) {
        _services.remove(serviceName);
    }

    public void setShellCommandManager(ShellCommandManager manager) {
        _commandManager = manager;
    }

    public ShellCommandManager getShellCommandManager() {
        return _commandManager;
    }

    public boolean fileExpansionOn() {
        return _fileExpansionOn;
    }

    public void setFileExpansion(boolean status) {
        _fileExpansionOn = status;
    }

    public boolean clobberOn() {
        return _clobberOn;
    }

    public void setClobber(boolean status) {
        _clobberOn = status;
    }

    public boolean notifyBackgroundFinished() {
        return _backgroundFinishedNotification;
    }

    public void setBackgroundFinishedNotification(boolean status) {
        _backgroundFinishedNotification = status;
    }

    /**
     * Process queries go to the shared ShellProcessManager, not to state held by this environment.
     */
    public ShellProcess[] getRunningProcesses() {
        return ShellProcessManager.getRunningProcesses();
    }

    public ShellProcess getProcess(int pid) {
        return ShellProcessManager.getProcess(pid);
    }

    public void setCloseStreamsOnExit(boolean value) {
        _closeStreamsOnExit = value;
    }

    public boolean closeStreamsOnExit() {
        return _closeStreamsOnExit;
    }

    public ShellUserID getUserID() {
        return _userID;
    }

    public void setUserID(ShellUserID id) {
        _userID = id;
    }

    public void setProcessID(int id) {
        _shellProcessID = id;
    }

    public int getProcessID() {
        return _shellProcessID;
    }

    /**
     * Each process factory hands this environment to the new process; the background and spawned
     * forms also pass the current user ID.
     */
    public ForegroundProcess
            getForegroundProcess(ShellCommand command, Vector commandArgs) {
        return new ForegroundProcess(this, command, commandArgs);
    }

    public BackgroundProcess
            getBackgroundProcess(ParseTreeNode command)
                    throws CloneNotSupportedException, IOException {
        return new BackgroundProcess(getUserID(), this, command);
    }

    public SpawnedProcess
            getSpawnedProcess(ShellCommand command, Vector commandArgs)
                    throws CloneNotSupportedException, IOException {
        return new SpawnedProcess(getUserID(), this, command, commandArgs);
    }

    public BourneShellSession getShellSession(Vector commandArgs) {
        return new BourneShellSession(commandArgs, this);
    }
}
