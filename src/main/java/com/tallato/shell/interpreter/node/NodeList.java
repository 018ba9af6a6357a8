package com.tallato.shell.interpreter.node;

import java.util.Vector;

/**
 * <code>ParseTreeNode</code> class representation of a
 * a list of ParseTreeNodes.  It is a list of ParseTreeNodes
 * maintained in a java <code>Vector</code>.
 *
 **/
public class NodeList extends ParseTreeNode {
  
  /**
   * private vector stored the list of ParseTreeNode's.
   **/
  private Vector _list = null;
  
  /**
   * ParseTreeNode constructor
   **/
  public NodeList() {
    this._list = new Vector();
  }
  
  public Vector getListVector() {
    return this._list;
  }
  
  /**
   * add a ParseTreeNode to the end of list
   **/
  public void addElement(ParseTreeNode element) {
    this._list.addElement(element);
  }
  
  /**
   * insert a ParseTreeNode at a certain index, index
   * must not be greater than current list size
   **/
  public void insertElementAt(ParseTreeNode element, int index) {
    this._list.insertElementAt(element,index);
  }
  
  /**
   * returns the element at the specified index
   **/
  public ParseTreeNode elementAt(int index) {
    return (ParseTreeNode) this._list.elementAt(index);
  }
  
  /**
   * Method to remove element at index
   **/
  public void removeElementAt(int index) {
    this._list.removeElementAt(index);
  }
  
  /**
   * return the size of the list
   **/
  public int size() {
    return this._list.size();
  }
  
  /**
   * return the list as a vector of strings representing
   * each element's identifier
   **/
  public Vector toStringVector() {
    Vector result = new Vector();
    for (int i = 0; i < this._list.size(); i++) {
      result.addElement(this._list.elementAt(i).toString());
    }
    return result;
  }
  
  /**
   * return the list as a string of this node's childrens
   * strings as fields separated by a space
   **/
  public String toString() {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < this._list.size(); i++) {
      if(i > 0)
        buf.append(" ");
      buf.append(this._list.elementAt(i).toString());
    }
    return buf.toString();
  }
  
  public String toString(String ifs) {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < this._list.size(); i++) {
      if(i > 0) {
        buf.append(ifs.charAt(0));
      }
      buf.append(this._list.elementAt(i).toString());
    }
    return buf.toString();
  }
  
  /**
   * return the list as a vector of strings representing
   * each element's identifier with Identifier grouping expanded
   **/
  public java.util.Vector getSubstitutionVector(String ifs) {
    java.util.Vector result = new java.util.Vector();
    for(int i = 0; i < this.size(); i++) {
      ParseTreeNode node = this.elementAt(i);
      if(node instanceof Identifier) {
        NodeList list = ((Identifier)node).getSubstituteResult(ifs);
        for(int j = 0; j < list.size(); j++) {
          result.addElement(list.elementAt(j).toString());
        }
      } else {
        result.addElement(node.toString());
      }
    }
    return result;
  }
  
  public boolean visit(Visitor visitor) throws Exception {
    return visitor.visitNodeList(this);
  }
}
