/*
 * Chooses a BourneInterpreter when the input's header is "#!/ncs/bin/sh" and a BlueringInterpreter
 * for any other header.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellEnv;
import com.tallato.shell.interpreter.node.Header;

import java.util.Vector;

public final class InterpreterFactory {

    
    public static Interpreter getInterpreter( Vector args, String anInputString, ShellEnv shellEnvironment) {
        
            // The header is computed before the null test, so a null input reaches
            // getHeaderFromInputString first.
            if (getHeaderNodeString(anInputString).equals("#!/ncs/bin/sh") || anInputString==null) {
                // The environment must be a BourneShellEnv or the cast fails.
                BourneInterpreter anInterpreter = new BourneInterpreter(args,(BourneShellEnv)shellEnvironment);
                return anInterpreter;
            }
            
        return new BlueringInterpreter(shellEnvironment);
    }    
    public static String getHeaderNodeString(String anInputString) {
        return Header.getHeaderFromInputString(anInputString);
    }
}
