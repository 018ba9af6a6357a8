/*
 * Builds a Swing tree from a TreeNodeObject hierarchy, keeping only children whose conditions
 * evaluate true and pruning nodes left with neither a panel nor visible children. buildTree wraps
 * the root, then addRootChildNodes attaches its direct children and calls populateTree on each,
 * which recurses and may swap a node for one built by a CustomWidget. The shared _tree field lets
 * custom widgets build nodes against the tree in progress. populateTree records the node that
 * getDefaultSelection returns, so that value is only meaningful after buildTree.
 */
package com.tallato.eem.gui.viewengine.view;

import com.tallato.eem.gui.controls.CustomTree;
import com.tallato.eem.gui.controls.TreeNodeCellIconRenderer;
import com.tallato.eem.gui.viewengine.custom.CouldNotEvaluateConditionException;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.model.TreeNodeObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

public class TreeBuilder  {
  TreeNodeObject _rootNodeObject;
  /**
   * Set by populateTree to the last finished node flagged as default selection that has at least
   * one visible child; null until such a node is found.
   */
  DefaultMutableTreeNode _defaultSelectionObject;
  /**
   * Passed to CustomWidget.buildTreeNode, so it must be assigned before any children are
   * populated.
   */
  CustomTree _tree;

  public TreeBuilder() {
    super();
  }

  public JTree buildTree(TreeNodeObject rootNodeObject, boolean showRoot){
    _rootNodeObject = rootNodeObject;

    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootNodeObject);
    DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
    _tree = new CustomTree(rootNode, treeModel);

    addRootChildNodes(rootNode, treeModel);
    // Pruning removes nodes straight from their parents without model events; reload makes the
    // model and view reflect the final structure.
    treeModel.reload();

    _tree.setCellRenderer(new TreeNodeCellIconRenderer()); //iconrenderer


    _tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    _tree.setShowsRootHandles(true);
    // Root handles stay on so top-level children can still be expanded when the root is hidden.
    _tree.setRootVisible(showRoot);

    _tree.setBorder(new EmptyBorder(0,0,0,0));

    return _tree;
  }

  public DefaultMutableTreeNode getDefaultSelection(){
    return _defaultSelectionObject;
  }

 
  /**
   * Works in two passes: first it inserts each TreeNodeObject child whose condition holds, then it
   * fills each one and drops those left with no panel and no children. A condition that cannot be
   * evaluated counts as false.
   */
  public void addRootChildNodes(DefaultMutableTreeNode root, DefaultTreeModel treeModel){

    TreeNodeObject nodeObject = (TreeNodeObject)root.getUserObject();
    Vector nodeChildren = nodeObject.getChildren();
    int childCount = nodeChildren.size();
    for(int i=0;i<childCount;i++){
      ViewObject child = (ViewObject) nodeChildren.elementAt(i);
      boolean conditionEvaluatedAndIsValid = false;
      try {
        conditionEvaluatedAndIsValid =
            child.isConditionValid();
      } catch (CouldNotEvaluateConditionException e) {
        conditionEvaluatedAndIsValid = false;
      }

      if (conditionEvaluatedAndIsValid && (child instanceof TreeNodeObject)){
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
        treeModel.insertNodeInto(childNode, root, root.getChildCount());
      }

    }
    Vector  nodesToDelete = new Vector();
    int rootChildCount = root.getChildCount();
    for(int i=0;i<rootChildCount;i++){
      DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)root.getChildAt(i);
      int grandChildCount = populateTree(childNode, treeModel);
      // When populateTree swaps in a custom node, the original is removed and the replacement is
      // appended. Example: children A,B,C with A custom become B,C,A'; i returns to 0 to visit B,
      // and the count drops to 2, so A' is not visited again.
      if (childNode.getParent() != root){
        // replaced by a custom node appended at the end; it is already built
        i--;
        rootChildCount--;
        continue;
      }

      if (childNode.getUserObject() instanceof TreeNodeObject){
          TreeNodeObject childTreeNode = (TreeNodeObject)childNode.getUserObject();

          if ( (childTreeNode.getPanelObject() == null) && (grandChildCount == 0)){
            nodesToDelete.addElement(childNode);
          }
        }
    }
    // Deletion is deferred so removals don't shift indices in the loop above.
    for (int i=0;i<nodesToDelete.size();i++){
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodesToDelete.elementAt(i);
      root.remove(node);
    }

  }

  /**
   * Returns the number of children counted as visible, or the custom node's child count when the
   * node itself is replaced.
   */
  private int populateTree(DefaultMutableTreeNode treeNode, DefaultTreeModel treeModel){

    TreeNodeObject nodeObject = (TreeNodeObject)treeNode.getUserObject();
    CustomWidget customObject = nodeObject.loadCustomClass();
    if (customObject != null){
      MutableTreeNode customNode = customObject.buildTreeNode(_tree, nodeObject);
      MutableTreeNode parentNode = (MutableTreeNode)treeNode.getParent();
      // The caller detects this replacement by the node's changed parent.
      treeModel.removeNodeFromParent(treeNode);
      treeModel.insertNodeInto(customNode,parentNode, parentNode.getChildCount());
      return customNode.getChildCount();
    }
    Vector nodeChildren = nodeObject.getChildren();

    int visibleChildCount = 0;
    int childCount = nodeChildren.size();

    Vector nodesToDelete = new Vector();
    for(int i=0;i<childCount;i++){
      ViewObject child = (ViewObject) nodeChildren.elementAt(i);
      boolean conditionEvaluatedAndIsValid = false;
      try {
        conditionEvaluatedAndIsValid =
            child.isConditionValid();
      } catch (CouldNotEvaluateConditionException e) {
        conditionEvaluatedAndIsValid = false;
      }

      if (conditionEvaluatedAndIsValid){
        if (child instanceof TreeNodeObject){
          DefaultMutableTreeNode childTreeNode = null;
          CustomWidget customChildObject = child.loadCustomClass();
          if (customChildObject != null){
            childTreeNode = (DefaultMutableTreeNode)customChildObject.buildTreeNode(_tree, child);
          }
          else {
            childTreeNode = new DefaultMutableTreeNode(child);
          }
          treeModel.insertNodeInto(childTreeNode,treeNode, treeNode.getChildCount());
          // A custom-built node is taken as complete, so only its existing child count is used;
          // plain nodes recurse.
          int grandChildCount = (customChildObject != null) ? childTreeNode.getChildCount() : populateTree(childTreeNode, treeModel);
          if (childTreeNode.getUserObject() instanceof TreeNodeObject){
            TreeNodeObject tno = (TreeNodeObject)childTreeNode.getUserObject();
            // if there are no child nodes and leaf node does not have a panel then remove the node
            if ( (grandChildCount < 1) & (tno.getPanelObject() == null)){
              nodesToDelete.addElement(childTreeNode);
            }
            else {
              visibleChildCount++;
            }
          }
          else { // a tree node with a custom user object
            visibleChildCount++;
          }
        }
        else {
          // Such children get no tree node but still count as visible, which keeps the parent from
          // being pruned.
          visibleChildCount++;
        }
      }
    }

    for (int i=0;i<nodesToDelete.size();i++){
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodesToDelete.elementAt(i);
      treeNode.remove(node);
    }

    // This runs after the children finish, so a qualifying ancestor or later sibling overwrites an
    // earlier match. The root never passes through here, so it cannot become the default
    // selection.
    if ( (visibleChildCount > 0) && (nodeObject.isDefaultSelection())){
      _defaultSelectionObject = treeNode;
    }
    return visibleChildCount;
  }

}
