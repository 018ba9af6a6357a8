/*
 * Append redirection ">>". It records the symbol and renders itself in source form rather than in
 * the inherited labelled form.
 */
package com.tallato.shell.interpreter.node;

public class DGreatRedirectExpn extends FileRedirectExpression {
    
    public static final String SYMBOL = ">>";
    
    public DGreatRedirectExpn() {
        setRedirectSymbol(this.SYMBOL);
    }
    
    
    /**
     * Left text, then ">>", then right text, skipping missing sides; descriptor 2 and file log
     * give "2>>log".
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        
        if(getLeftHandSideNode() != null)
            result.append(getLeftHandSideNode().toString());
        
        result.append(this.SYMBOL);
        
        if(getRightHandSideNode() != null)
            result.append(getRightHandSideNode().toString());
        
        return result.toString();
    }
    
    public boolean visit(Visitor aVisitor) throws Exception {
        return aVisitor.visitDGreatRedirectExpn(this);
    }
    
}
