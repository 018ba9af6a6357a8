/*
 * Holds the items of a case body and relays notifications. Each item added gets this body as its
 * observer, and update forwards any message to the observers registered on this body.
 */
package com.tallato.shell.interpreter.node;

import java.util.Observable;
import java.util.Observer;

public class CaseBody extends CompoundStatement implements java.util.Observer {
    
    
    private StatementList _caseItems = new StatementList();
    
    private NodeObservable innerObservable;
    
    public CaseBody() {
        super();
        innerObservable = new NodeObservable(); 
    }
    
    /**
     * The changed flag is set before notifying because an Observable only notifies while it is
     * marked changed.
     */
    public void update(Observable anObservable, Object aMessage) {
        innerObservable.setChanged();
        innerObservable.notifyObservers(aMessage);
    }
    
    public void addObserver(Observer anObserver) {
        // Null observers are ignored, so they never reach the inner observable.
        if(anObserver != null)
            innerObservable.addObserver(anObserver);
    }   
    
    public void addCaseItem(CaseItem anItem) {
        if(anItem == null)
            return;
        
        anItem.addObserver(this);
        _caseItems.addElement(anItem);
    }
    
    public String toString() {
        StringBuffer aBuffer = new StringBuffer();
        aBuffer.append("CaseBody ***");
        return aBuffer.toString();
    }
    
    public boolean visit(Visitor aVisitor) throws Exception {
        return aVisitor.visitCaseBody(this);
    }
    
}
