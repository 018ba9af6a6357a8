/*
 * Base for interpreters: subclasses supply interpret for a string or with no argument, plus the
 * shell environment. The base reads a whole script file into one string and passes it to
 * interpret(String), returning that result. It holds a type name that subclasses set and callers
 * read, and constants naming control keywords, a debug level and a version string.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellEnv;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Interpreter is the abstract superclass for all specific interpreters.
 */
public abstract class  Interpreter {

    public static final String EXIT_STRING = "exit";
    public static final String SCREEN_CLEAR = "clear";
    public static final String PROMPT = "prompt";
    public static final String DEBUG_MESSAGE = "debug";
    public static final String SYSTEM_ERROR = "system_error";
    public static final int DEEP_DEBUG_LEVEL = 3;
    public static final String INTERPRETER_VERSION = "3.3";
    
    private Tokenizer aTokenizer;
    private String typeNameString;

    /**
     * Interpret a script file identified by <code>aFileName</code>
     */
    public boolean interpretScriptFile(String aFileName) throws FileNotFoundException, IOException, Exception {
	// Reading and interpreting happen in sequence, so file errors surface before any
	// interpretation starts.
	ScriptFile aScriptFile = new ScriptFile(aFileName);
	String contentsString = aScriptFile.readAsString();
	return interpret(contentsString);
    }
    public abstract boolean interpret ();
    public abstract boolean interpret(String interpretString ) throws Exception;
    public abstract ShellEnv getShellEnvironment();
    public String getTypeNameString() {
	return typeNameString;
    }
    protected void setTypeNameString(String aName) {
	typeNameString = aName;
    }
}
