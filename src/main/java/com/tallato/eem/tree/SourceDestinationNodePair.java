package com.tallato.eem.tree;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This Class hold a tuple. Typicaly the elemnts of the Tuple are a new Parent
 * Node in tree and an array list of nodes that whould be considered as children
 * of that new Parent.
 *  
 */
public class SourceDestinationNodePair {

  DefaultMutableTreeNode newParent;
  ArrayList              nodesToDrop;

  public SourceDestinationNodePair(ArrayList nodesToDrop,
      DefaultMutableTreeNode newParent) {
    this.nodesToDrop = nodesToDrop;
    this.newParent = newParent;
  }

  public DefaultMutableTreeNode getNewParent() {
    return newParent;
  }

  public ArrayList getNodesToDrop() {
    return nodesToDrop;
  }

  public void setNewParent(DefaultMutableTreeNode newParent) {
    this.newParent = newParent;
  }

  public void setNodeToDrop(ArrayList nodesToDrop) {
    this.nodesToDrop = nodesToDrop;
  }
}
