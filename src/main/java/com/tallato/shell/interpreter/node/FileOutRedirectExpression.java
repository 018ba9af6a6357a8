/*
 * Output redirection to a file, carrying clobber and append flags. The flags are fixed at
 * construction, and the clobber flag decides how the operator is rendered.
 */
package com.tallato.shell.interpreter.node;

public class FileOutRedirectExpression extends FileRedirectExpression {
    
    public static final String SYMBOL = ">";
    
    private boolean _clobber = false;
    
    private boolean _append = false;
    
    public FileOutRedirectExpression() {
        setRedirectSymbol(this.SYMBOL);
    }
    
    public FileOutRedirectExpression(boolean clobber, boolean append) {
        _clobber = clobber;
        _append = append;
    }
    
    /**
     * The clobber flag switches the operator to ">|". The append flag does not change the text, so
     * clobber false and append true with descriptor 1 and file out still give "1>out".
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        
        if(getLeftHandSideNode() != null)
            result.append(getLeftHandSideNode().toString());
        
        if(_clobber)
            result.append(">|");
        else
            result.append(this.SYMBOL);
        
        if(getRightHandSideNode() != null)
            result.append(getRightHandSideNode().toString());
        
        return result.toString();
    }
    
    public boolean getClobber() {
        return _clobber;
    }
    
    public boolean getAppend() {
        return _append;
    }
    public boolean visit(Visitor aVisitor) throws Exception {
        return aVisitor.visitFileOutRedirectExpression(this);
    }

}
