/*
 * One branch of a case statement: a list of patterns, the body that runs on a match, and a private
 * observable that outside observers such as a case body register with.
 */
package com.tallato.shell.interpreter.node;

import java.util.Observer;

public class CaseItem extends CompoundStatement {
  
  private WordList _patterns;
  
  private ParseTreeNode itemBody;
  
  private NodeObservable innerObservable = new NodeObservable();
  
  public CaseItem() {
  }
  
  public void setItemBody(ParseTreeNode aNode) {
      itemBody = aNode;
  }
  
  public ParseTreeNode getItemBody() {
      return itemBody;
  }
  
  public void setPatterns(WordList patterns) {
    _patterns = patterns;
  }
  
  public WordList getPatterns() {
    return _patterns;
  }
  
  public void addObserver(Observer anObserver) {
      innerObservable.addObserver(anObserver);
  }
  
  /**
   * Patterns are joined by " | ", then come ") ", the body text and ";;" with a newline. Patterns
   * a and b with no body give "a | b) ;;" and a newline. Each pattern element must be a
   * ParseTreeNode for the cast.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    
    if(_patterns != null) {
      for(int i = 0; i < _patterns.size(); i++) {
        if(i > 0) buf.append(" | ");
        ParseTreeNode pattern = (ParseTreeNode)_patterns.elementAt(i);
        buf.append(pattern.toString());
      }
    }
    
    buf.append(") ");
    
    if(itemBody != null) {
        buf.append(itemBody.toString());
    }
    
    buf.append(";;\n");
    
    return buf.toString();
  }  
  
  public boolean visit(Visitor aVisitor) throws Exception {
      return aVisitor.visitCaseItem(this);
  }

}
