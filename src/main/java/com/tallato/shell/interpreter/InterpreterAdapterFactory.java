package com.tallato.shell.interpreter;

import com.tallato.shell.ShellEnv;

import java.util.Vector;

public final class InterpreterAdapterFactory {

    
    /**
     * Factory method which constructs an InterpreterAdapter matched to the
     * Interpreter chosen for the input.
     * 
     * All interpreters are given the shell environment, which contains
     * environment state information.
     */
    public static InterpreterAdapter getAdapterInstance(Vector args, String inputString, ShellEnv anEnvironment ) {
        InterpreterAdapter theAdapter = null;
        
        Interpreter anInterpreter = InterpreterFactory.getInterpreter(args,
                inputString, anEnvironment);
        
        if (anInterpreter instanceof BourneInterpreter) {
            theAdapter = new BourneInterpreterAdapter(anInterpreter);
        }
        else {
            theAdapter = new BlueringInterpreterAdapter(anInterpreter, anEnvironment);
        }
            
            return theAdapter;
    }
}
