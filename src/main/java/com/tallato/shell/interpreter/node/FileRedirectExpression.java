/*
 * Base for redirections to a named file; the right-hand node's text is taken as the file name, or
 * null when there is no right side.
 */
package com.tallato.shell.interpreter.node;

public abstract class FileRedirectExpression extends RedirectExpression {
    
    /**
     * Diagnostic text listing the file name, the symbol and both sides; a missing side or name
     * prints as "null" through StringBuffer.append.
     */
    public String toString() {
        StringBuffer aBuffer = new StringBuffer();
        aBuffer.append("::FileRedirectExpression, file name:");
        
        aBuffer.append(this.getFileName());
        aBuffer.append("::redirect direction symbol: ");
        aBuffer.append(this.getRedirectSymbol());
        aBuffer.append("::left side:");
        aBuffer.append(this.getLeftHandSideNode());     
        aBuffer.append("::right side:");
        aBuffer.append(this.getRightHandSideNode());     
        aBuffer.append("::");
        
        return aBuffer.toString();
    }
    
    public String getFileName(){
        if(getRightHandSideNode() != null)
            return getRightHandSideNode().toString();
        
        return null;
    }

}
