/*
 * Parse-tree node for a case statement. It holds the word being matched and the list of case
 * items, and renders them back in case ... in ... esac form.
 */
package com.tallato.shell.interpreter.node;

import java.util.Observable;
import java.util.Observer;

public class CaseStatement extends ConditionalStatement implements java.util.Observer {

  private ParseTreeNode _caseWord;
    
  private StatementList _caseItems;
  
  public CaseStatement(ParseTreeNode caseWord, StatementList caseItems) {
    _caseWord = caseWord;
    _caseItems = caseItems;    
  } 

  /**
   * Starts with an empty item list so items can be added right away.
   */
  public CaseStatement(ParseTreeNode caseWord) {
    _caseWord = caseWord;
    _caseItems = new StatementList();
  }
  
  public void setCaseWord(ParseTreeNode caseWord) {
    _caseWord = caseWord;
  }
  
  public ParseTreeNode getCaseWord() {
    return _caseWord;
  }
  
  
  public void addCaseItem(ParseTreeNode node) {
    // Recreates the list when a caller has set it to null through setCaseItems.
    if(_caseItems == null) {
      _caseItems = new StatementList();
    }
    _caseItems.addElement(node);
  }
  
  public StatementList getCaseItems() { 
    return _caseItems;
  }
  
  public void setCaseItems(StatementList items) {
      _caseItems = items;
  }
  
  /**
   * A missing word leaves "case  in" on the first line; the items' own text goes between that line
   * and "esac".
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    
    buf.append("case ");
    
    if(_caseWord != null)
      buf.append(_caseWord.toString());
    
    buf.append(" in\n");
    
    if(_caseItems != null) {
      buf.append(_caseItems.toString());
    }
    
    buf.append("esac");
    
    return buf.toString();
  }
  
    public void update (Observable observer, Object obj) {
        }


  	public boolean visit(Visitor aVisitor) throws Exception{
        return aVisitor.visitCaseStatement(this);
    }



}
