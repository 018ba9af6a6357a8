package com.tallato.shell.interpreter.node;

import java.util.Vector;

/**
 * <code>NodeList</code> class representation of a
 * a list of ParseTreeNodes.  a <code>StatementList</code> object
 * has a list of n children.  It is a list of ParseTreeNodes
 * maintained in a java <code>Vector</code>
 **/
public class StatementList extends NodeList {
  public boolean visit(Visitor visitor) throws Exception {
    return visitor.visitStatementList(this);
  }

  /**
   * return the string representation of the statement list
   * @return the string representation of the statement list
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    Vector list = this.getListVector();
    for(int i = 0; i < list.size(); i++) {
      buf.append(list.elementAt(i).toString() + "\n");
    }
    return buf.toString();
  }
}
