/*
 * Output redirection written ">|". The constructor records that symbol, and the inherited toString
 * and getFileName report it together with the right-hand file node.
 */
package com.tallato.shell.interpreter.node;

public class ClobberRedirectExpn extends FileRedirectExpression {
    
    public static final String SYMBOL = ">|";
    
    public ClobberRedirectExpn() {
        setRedirectSymbol(this.SYMBOL);
    }
    
    public boolean visit(Visitor aVisitor) throws Exception {
        return aVisitor.visitClobberRedirectExpn(this);
    }

}
