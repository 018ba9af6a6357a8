/*
 * Renders tree cells with the default label look, then replaces the icon with one built from an
 * IconNode's stream. The IconNode may be the cell value itself or the user object of a
 * DefaultMutableTreeNode. Cells with neither, or with a null stream, keep the default icon.
 */
package com.tallato.eem.gui.controls;

import com.tallato.eem.gui.util.ImageLoader;

import java.awt.Component;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class TreeNodeCellIconRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer {

 public Component getTreeCellRendererComponent(
          JTree tree,
          Object value,
          boolean sel,
          boolean expanded,
          boolean leaf,
          int row,
          boolean hasFocus) {

   // The superclass call sets the text, colours and default leaf or folder icon first, so the code
   // below only has to swap the icon.
   Component comp = super.getTreeCellRendererComponent(
	                tree, value, sel, expanded,
	                leaf, row, hasFocus);
   
   InputStream iconStream = null;
   
   if(value != null){
   	  if(value instanceof IconNode){
   	  	 IconNode iconNode = (IconNode)value;
		 iconStream = iconNode.getIconStream();
	  }
   	  else if (value instanceof DefaultMutableTreeNode)
   	  {
   	  	  DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
   	  	  Object userObject = treeNode.getUserObject();
   	  	  if (userObject instanceof IconNode) {
   	  	  	 IconNode iconNode = (IconNode)userObject;
		 	 iconStream = iconNode.getIconStream();
   	  	  }
   	  	  
   	  }

  	  // A null stream leaves the default icon in place; otherwise the icon is built from the
  	  // stream on each call to this method.
  	  if(iconStream != null){
  	     ImageIcon newIcon = ImageLoader.getIcon(iconStream);
  	     if(comp instanceof JLabel){
  	        ((JLabel) comp).setIcon(newIcon);
  	       }
  	    }
   }
    return comp;
  }
}
