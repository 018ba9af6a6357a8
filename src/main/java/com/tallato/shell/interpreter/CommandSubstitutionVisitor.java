/*
 * Walks a command's syntax tree, visiting its identifier and then each argument word in order, and
 * returns true at every step; no node is changed by these methods.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellEnv;
import com.tallato.shell.interpreter.node.CommandNode;
import com.tallato.shell.interpreter.node.Identifier;
import com.tallato.shell.interpreter.node.WordList;

public class CommandSubstitutionVisitor extends VisitorImpl {

    private ShellEnv _env;
    
    public CommandSubstitutionVisitor(ShellEnv env) {
        _env = env;
    }
        
    private String runSubCommand(String word) {
        StringBuffer buf = new StringBuffer();
        
        return buf.toString();
    }
    
    
    /**
     * @see com.tallato.shell.interpreter.Visitor#visitCommandNode(com.tallato.shell.interpreter.node.CommandNode)
     */
    public boolean visitCommandNode(CommandNode commandNode) throws Exception {
        // Identifier first, then the argument list, so words are reached in command-line order.
        commandNode.getIdentifier().visit(this);
        commandNode.getArgsVector().visit(this);
        return true;
    }
    /**
     * @see com.tallato.shell.interpreter.Visitor#visitWordList(com.tallato.shell.interpreter.node.WordList)
     */
    public boolean visitWordList(WordList list) throws Exception {
        // Visits elements by index from first to last; an empty list visits nothing and still
        // returns true.
        for(int i = 0; i < list.size(); i++) {
            list.elementAt(i).visit(this);
        }
        return true;
    }
    /**
     * @see com.tallato.shell.interpreter.Visitor#visitIdentifier(com.tallato.shell.interpreter.node.Identifier)
     */
    public boolean visitIdentifier(Identifier id) throws Exception {
        // Leaves the identifier unchanged and lets the walk continue.
        return true;
    }

}
