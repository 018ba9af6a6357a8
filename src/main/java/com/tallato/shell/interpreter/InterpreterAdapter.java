package com.tallato.shell.interpreter;

import java.io.IOException;

/**
 * Abstract super-class for all Interpreter adaptors.  Each different
 * interpreter must create specific concrete Adaptor subclasses.
 */
public abstract class InterpreterAdapter {
    
    private Tokenizer tokenizer;
    private Interpreter interpreter;

    /**
     * Closes streams associated with the interpreter when the shell
     * environment is interactive.
     * 
     * @throws IOException if an error occurs while trying to close.
     */
    public void close() throws IOException {

        // Issue a new-line; i.e. the console is overwriting the last command line.

         if (interpreter.getShellEnvironment().getIsInteractive()) {
            interpreter.getShellEnvironment().getOutStream().println("");
            interpreter.getShellEnvironment().getOutStream().flush();
            interpreter.getShellEnvironment().getInStream().close();
            interpreter.getShellEnvironment().getOutStream().close();        
        }
    }
    public abstract boolean processInput(String inputProduct) throws Exception;
    public abstract boolean processInput();
    Interpreter getInterpreter() {
        return interpreter;
    }
    void setInterpreter(Interpreter anInterpreter) {
        interpreter = anInterpreter;
    }
    Tokenizer getTokenizer() {
        return tokenizer;
    }
    void setTokenizer(Tokenizer aTokenizer) {
        tokenizer = aTokenizer;
    }
}
