package com.tallato.shell.interpreter.node;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * This is the base class for providing a strictly tree-like
 * data structure for holding nodes in a tree model.  It
 * uses a <code>Vector</code> instance that represents
 * the children.
 *
 * The parent node of this object need not be another
 * TreeNodeImpl as long as the parent comeplies with
 * the TreeNode interface.
 *
 **/
public abstract class TreeNodeImpl implements TreeNode {


  /**
   * the list of child nodes of this object.
   **/
  private Vector childNodes;

  /**
   * whether this is a leaf node or parent node..
   **/
  private boolean isLeaf = false;

  /**
   * whether the children of this node are allowed.
   **/
  private boolean allowsChildren = true;

  /**
   * the parent node of this object.
   **/
  private TreeNode parent;

  public TreeNodeImpl() {
    super();
    this.childNodes = new Vector();
    this.parent = null;
  }

  /**
   * constructs a TreeNodeImpl with a parent node
   **/
  public TreeNodeImpl(TreeNode aParent) {
    this();
    this.parent = aParent;
  }

  /**
   * explicitly set the children of this node.
   **/
  public void setChildren(Vector aVector) {
    if (aVector == null) {
      this.childNodes = new Vector();
    } else {
      this.childNodes = aVector;
    }
  }

  /**
   * add a child to the current list of children
   **/
  public void addChild(TreeNode aChild) {
    if (aChild != null) {
      this.childNodes.addElement(aChild);
    }
  }

  /**
   * set a child at the given index, growing the list if needed
   **/
  public void addChildAtIndex(TreeNode aChild, int anIndex) {
    if (aChild != null) {
      if (anIndex < 0) {
        throw new IndexOutOfBoundsException();
      }
      if (anIndex <= this.childNodes.size() - 1) {
        this.childNodes.setElementAt(aChild, anIndex);
      } else {
        this.childNodes.setSize(anIndex + 1);
        this.childNodes.setElementAt(aChild, anIndex);
      }
    }
  }

  /**
   * return the string representation of this parse tree node
   **/
  public String toString() {
    return super.toString();
  }


  /**
   * return the index of the node in the child nodes
   **/
  public int getIndex(TreeNode aNode) {
    return this.childNodes.indexOf(aNode);
  }

  /**
   * return the parent node of this object
   **/
  public TreeNode getParent() {
    return this.parent;
  }


  /**
   * return the child located at the child Index
   **/
  public TreeNode getChildAt(int childIndex) {
    if (this.childNodes.size() - 1 >= childIndex) {
      return (TreeNode) this.childNodes.elementAt(childIndex);
    } else {
      return null;
    }
  }

  /**
   * return the number of child nodes to this object.
   **/
  public int getChildCount() {
    return this.childNodes.size();
  }

  /**
   * return whether this can have children.
   **/
  public boolean getAllowsChildren() {
    return this.allowsChildren;
  }

  /**
   * explicitly set whether this will allow children.
   **/
  void setAllowsChildren(boolean aBoolean) {
    this.allowsChildren = aBoolean;
  }

  /**
   * returns true if this node is a leaf node.
   **/
  public boolean isLeaf() {
    return isLeaf;
  }

  /**
   * return an enumeration of all the children for this object.
   **/
  public Enumeration children() {
    return this.childNodes.elements();
  }

  /**
   * return an enumeration of all the children for this object.
   **/
  public Enumeration getChildren() {
    return this.children();
  }


  public abstract void execute();

}
