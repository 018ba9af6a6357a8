package com.tallato.eem.gui.controls;

import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.tree.BaseTreeController;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class CustomTree extends JTree {

   protected DefaultMutableTreeNode  _rootNode  ;
   protected DefaultTreeModel        _treeModel ;

   public CustomTree(DefaultMutableTreeNode rootNode, DefaultTreeModel model){
	   super(model);
	   _rootNode  = rootNode ;
	   _treeModel = model    ;
   
	   ToolTipManager.sharedInstance().registerComponent(this);
	   
	   if (FrameContext.getCurrent() != null)
	      addFocusListener(BaseTreeController.getTreeControllerInstance());
   }
   
   /** clear all the nodes within the tree */
   public void clear(){
	   _rootNode.removeAllChildren();
	   _treeModel.reload();
   }

   /**
    * Remove the currently selected node, unless it is the root node.
    */
   public void removeCurrentNode() {
       TreePath currentSelection = this.getSelectionPath();
       if (currentSelection != null) {
          DefaultMutableTreeNode currentNode = 
			 (DefaultMutableTreeNode)(currentSelection.getLastPathComponent());
          MutableTreeNode parent = (MutableTreeNode)(currentNode.getParent());
          if (parent != null) {
            _treeModel.removeNodeFromParent(currentNode);
            return;
         }
      }
   
      // Either there was no selection, or the root was selected.
      Toolkit.getDefaultToolkit().beep();
   }
   
   /**
    * Add child to the currently selected node.
    */
   public DefaultMutableTreeNode addNodeObject(Object child) {
      DefaultMutableTreeNode parentNode = null;
      TreePath   parentPath = this.getSelectionPath();
   
      if (parentPath == null) {
         parentNode = _rootNode;
      } else {
	     parentNode = (DefaultMutableTreeNode)(parentPath.getLastPathComponent());
      }
   
      return addNodeObject(parentNode, child, true);
   }

   public DefaultMutableTreeNode addNodeObject(DefaultMutableTreeNode parent, Object child) {
      return addNodeObject(parent, child, false);
   }

   public DefaultMutableTreeNode addNodeObject(DefaultMutableTreeNode parent, 
      Object child, boolean shouldBeVisible) {
      DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
   
      if (parent == null) {
         parent = _rootNode;
      }
	  
	  _treeModel.insertNodeInto(childNode, parent, parent.getChildCount());
   
      // Make sure the user can see the lovely new node.
      if (shouldBeVisible) {
         scrollPathToVisible(new TreePath(childNode.getPath()));
      }
      return childNode;
   }
   
   /**
    * Called when the mouse hovers over the same location for a longer period 
    * of time (on this component, not the component in the renderer!). We need 
    * to determine the location of the renderer in the tree based on the location
    * of the mouse pointer. The tooltip is placed at the start of the cell's text.
    */
   public Point getToolTipLocation(MouseEvent event) {
   
      Point location = null;
      Point point = event.getPoint();
      TreePath path = getPathForLocation(point.x, point.y);
      if (null != path && false == isTextVisible(path)) {
         TreeCellRenderer renderer = getCellRenderer();
         Component c = renderer.getTreeCellRendererComponent(this, 
            path.getLastPathComponent(), false, false, false, 0, false);
         if (c instanceof JLabel) {
            JLabel label = (JLabel) c;
            int icon = (null == label.getIcon() ? 0 : label.getIcon().getIconWidth());
            Rectangle cellBounds = this.getPathBounds(path);
            location = new Point(cellBounds.x + icon + label.getIconTextGap(), cellBounds.y);
         }
      }
      return location;
   }
   
/**
   * Called when the mouse hovers over the same location for a longer period 
   * of time (on this component, not the component in the renderer!). We need 
   * to determine the text of the renderer in the tree based on the location
   * of the mouse pointer.
   * 
   * @param   MouseEvent - notification that the mouse moved within the tree
   * @returns String - the tool tip text
   */
   public final String getToolTipText(MouseEvent evt) {
      
      String str = null;
      
      // determine the x and y coordinates of the event
      int x = evt.getX();
      int y = evt.getY();      
     
      // retrieve the path associated with the x and y coordinates
      TreePath path = getPathForLocation(x, y);
    
      // if we have a valid path and the current display is truncated
      if (null != path && false == isTextVisible(path)) 
      {
         // get the text associated with the last component (path)
         Object pathComponent = path.getLastPathComponent();
         str = pathComponent.toString();
      }
      
      // return the tool tip text
      return str;
   }
   
   /**
    * Determines whether the whole cell fits within the visible width of the tree.
    * If the cell extends past the visible area, the tooltip is shown.
    */
   private boolean isTextVisible(TreePath path) {
   
      // get the bounds of the cell
      Rectangle cellBounds = getPathBounds(path);
      
      // get the size of the visible rectangle
      Rectangle visibleRect = getVisibleRect();
      
      // compare the actual size against the bounds of the cell
      if(visibleRect.width - cellBounds.x < cellBounds.width)
      {
         return false;
      }
      
      return true;
   }
}
