/*
 * Provides a text-field editor for renaming Access Point tree nodes. Editing begins in one of two
 * ways. The keyboard path goes through isCellEditable, which accepts non-mouse events when exactly
 * one non-root node is selected. The slow-click path works like this: a left click on the already
 * selected node, right of its icon, starts a one-shot timer, which calls startEditingAtPath if the
 * selection has not changed. A double click cancels that pending timer. stopCellEditing checks the
 * trimmed text, renames the AccessPoint or AccessPointFolder and notifies listeners, or else shows
 * a notice and keeps editing. The click hit test and stopCellEditing both write editingNode.
 */
package com.tallato.eem.tree;

import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.access.impl.AccessPointFolder;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.util.locale.MessageCatalog;
import com.tallato.gui.widgets.dialog.MessageDialog;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * This File is the Cell Editor for the plugin tree.
 */
public class TreeNodeCellEditor extends JTextField implements CellEditor,
    TreeCellEditor {
  /**
   * Set by a click that lands in the hit region, and refreshed from the tree's editing path in
   * stopCellEditing. getCellEditorValue reads it.
   */
  private DefaultMutableTreeNode editingNode = null;

  /**
   * Name held before the latest accepted rename; null until a rename succeeds.
   */
  private String                 oldValue;

  private JTree                  tree        = null;

  private MouseListener          mouseListener = null;
 
  /**
   * Listeners are notified in reverse order of registration.
   */
  private Vector                 listeners   = new Vector();

  private Timer                  timer       = null;

  private EditTreeAction         action      = null;

  /**
   * Delay between the second single click on a selected node and the start of editing.
   */
  private final int              TIME_TO_WAIT = 1200; //ms

  public TreeNodeCellEditor(JTree tree) {
    this.tree = tree;
    this.setBorder(UIManager.getBorder("Tree.editorBorder"));

    // Pressing Enter in the field commits the edit through stopCellEditing.
    this.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        stopCellEditing();
      }
    });

    mouseListener = new MouseListener();
    action = new EditTreeAction();
    timer = new Timer(TIME_TO_WAIT, action);
    // Non-repeating, so each qualifying click can start editing at most once.
    timer.setRepeats(false);
    action.setTimer(timer);

    tree.addMouseListener(mouseListener);
  }

  /**
   * The user object is never renamed here, because renaming happens only in stopCellEditing.
   */
  public void cancelCellEditing() {
  }

  public boolean stopCellEditing() {
    boolean emptyName = false;
    boolean sameName = false;
    String message = null;

    // If the tree is not editing, editingNode keeps the node recorded by the last hit-region
    // click.
    TreePath editingPath = tree.getEditingPath();
    if (editingPath != null) {
      editingNode = (DefaultMutableTreeNode) editingPath.getLastPathComponent();
    }
    // nothing is being edited
    if (editingNode == null) {
      return false;
    }

    // Trimming makes "  Beta " become "Beta", and input made only of spaces counts as empty.
    String changedValue = this.getText().trim();
    // check if it's empty
    if (changedValue.length() == 0) {
      emptyName = true;
      message = MessageCatalog.getCurrent().resolve("PLUGIN_msgDlg_itemEmpty");
    }
    else {
      // check if it has the same name with "related" brothers
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) editingNode
          .getParent();
      DefaultMutableTreeNode brotherNode = null;

      // Compares the toString of each sibling's user object and stops at the first clash; the root
      // has no parent, so it skips the check. Example: with siblings "Alpha" and "Beta", renaming
      // Beta to "Alpha" sets sameName, and the message names "Beta".
      for (int i = 0; ((parentNode != null) && (i < parentNode.getChildCount()))
          && (!sameName); i++) {
        brotherNode = (DefaultMutableTreeNode) parentNode.getChildAt(i);
        if (!brotherNode.equals(editingNode)
            && brotherNode.getUserObject().toString().equals(changedValue)) {
          sameName = true;
          message = MessageCatalog.getCurrent().resolve(
              "PLUGIN_msgDlg_itemSameNameRename",
              editingNode.getUserObject().toString());
        }
      }
    }

    if ((!sameName) && (!emptyName)) {
      // rename the actual object
      Object userObj = editingNode.getUserObject();
      // A user object of any other type is left unchanged, yet listeners are still notified and
      // the method returns true.
      if (userObj instanceof AccessPoint) {
        AccessPoint ap = (AccessPoint) userObj;
        oldValue = ap.getName();
        ap.setName(changedValue);
      }
      if (userObj instanceof AccessPointFolder) {
        AccessPointFolder apf = (AccessPointFolder) userObj;
        oldValue = apf.getName();
        apf.setName(changedValue);
      }
    }
    else {
      MessageDialog.showMessage(message, FrameContext.getCurrent().getFrame(),
          MessageCatalog.getCurrent().resolve("GUI_msgDlg_notice"), true,
          2);
      // Resets the field to the current name; returning false keeps the editor open.
      setText(editingNode.getUserObject().toString());
    }
    if (!emptyName && !sameName) {
      fireEditingStopped();
    }
    return (!emptyName && !sameName);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
   */
  public boolean isCellEditable(EventObject eo) {
    boolean retValue = false;

    // Editing needs exactly one selected node.
    if (tree.getSelectionCount() == 1) {
      TreePath selectedPath = tree.getSelectionPath();

      DefaultMutableTreeNode nodeToSel = (DefaultMutableTreeNode) selectedPath
          .getLastPathComponent();

      if (nodeToSel.isRoot()) {
        return false;
      }
      else if (!(eo instanceof MouseEvent)) {
        retValue = true;
      }
    }

    return retValue;
  }

  /**
   * Returns false only when x is at or left of the row's left edge plus offset, and offset is less
   * than width minus 5. Example: with bounds.x 40, width 100 and offset 20, a click at x 60 is on
   * the icon (false), and a click at x 61 is a hit (true). Returns true if there is no row or no
   * bounds.
   */
  private boolean inHitRegion(int x, int y, int lastRow, int offset) {
    if ((lastRow != -1) && (tree != null)) {
      Rectangle bounds = tree.getRowBounds(lastRow);

      if ((bounds != null)
          && ((x <= (bounds.x + offset)) && (offset < (bounds.width - 5)))) {
        return false;
      }
    }
    return true;
  }

  public void removeCellEditorListener(CellEditorListener l) {
    listeners.remove(l);
  }

  public void addCellEditorListener(CellEditorListener l) {
    listeners.add(l);
  }

  public boolean shouldSelectCell(EventObject anEvent) {
    return true;
  }

  protected void fireEditingStopped() {
    if (listeners.size() > 0) {
      ChangeEvent ce = new ChangeEvent(this);

      for (int i = listeners.size() - 1; i >= 0; i--) {
        ((CellEditorListener) listeners.elementAt(i)).editingStopped(ce);
      }
    }
  }

  public Object getCellEditorValue() {
    // Returns the node's user object, which has already been renamed, not the field text.
    return (editingNode == null) ? null : editingNode.getUserObject();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent(javax.swing.JTree,
   *      java.lang.Object, boolean, boolean, boolean, int)
   */
  public Component getTreeCellEditorComponent(JTree tree, Object value,
      boolean isSelected, boolean expanded, boolean leaf, int row) {
    // selectAll lets the first typed character replace the whole name.
    setText(value.toString());
    this.selectAll();

    return this;
  }

  public DefaultMutableTreeNode getEditingNode() {
    return editingNode;
  }

  public String getOldValue() {
    return oldValue;
  }

  private class MouseListener extends MouseAdapter {
    TreePath currentPathToSel = null;
    TreePath oldSelectedPath  = null;

    public MouseListener() {
      super();
    }

    /**
     * A second click cancels any pending slow-click edit, so a double click never opens the
     * editor.
     */
    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount()>1){
        rollback();
      }
      if (SwingUtilities.isLeftMouseButton(e)
          && (e.getClickCount() == 1)) {
        // Cleared so that only a hit from this click can make it non-null.
        currentPathToSel = null;
        
        notifyEditing(e);
        
        // True only when the clicked path equals the selection recorded after the previous click,
        // i.e. a second single click on a node that was already selected.
        if ((oldSelectedPath != null && currentPathToSel != null)
          && oldSelectedPath.equals(currentPathToSel)
          && (e.getClickCount() == 1)) {        
          action.setCurrentPathToSel(currentPathToSel);
          timer.start();        
        }
        
        // Remembered for comparison on the next click.
        oldSelectedPath = tree.getSelectionPath();
      }

    }

    private void notifyEditing(MouseEvent me) {
      Point p = me.getPoint();
      // This local variable shadows the field and is copied to it only when the click is in the
      // hit region.
      TreePath currentPathToSel = tree.getPathForLocation(p.x, p.y);
      
      if (currentPathToSel != null) {        
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)currentPathToSel.getLastPathComponent();
        // Renders the node as selected to measure the icon width plus the icon-text gap, which
        // together cover the area left of the text.
        TreeNodeCellRenderer renderer = (TreeNodeCellRenderer) tree
            .getCellRenderer();
        int lastRow = tree.getRowForPath(currentPathToSel);
        JLabel label = (JLabel) ((renderer).getTreeCellRendererComponent(tree,
            selectedNode, true, true, false, lastRow, tree.hasFocus()));

        Icon editingIcon = label.getIcon();

        int offset = renderer.getIconTextGap() + editingIcon.getIconWidth();

        if (inHitRegion(me.getX(), me.getY(), lastRow, offset)) {        
          // editingNode changes on the click itself, before the timer fires.
          editingNode = (DefaultMutableTreeNode) currentPathToSel.getLastPathComponent();
          this.currentPathToSel = currentPathToSel;
        }
      }
    }
    
    private void rollback(){
      if ((timer != null) && timer.isRunning()){
        timer.stop();
      }
      // Clearing the path stops a later single click from reusing the stale target.
      currentPathToSel = null;
    }
  }
  
  private class EditTreeAction implements ActionListener{    
    TreePath currentPathToSel;
    Timer timer;
        
    public EditTreeAction(){

    }
    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      //perform edit
      TreePath selectedPath = tree.getSelectionPath();
      // Starts editing only if the selection still matches the path that was clicked when the
      // timer started.
      if ((selectedPath != null)
              && ((currentPathToSel != null) &&selectedPath.equals(currentPathToSel))){
            tree.startEditingAtPath(currentPathToSel);
          }
      if (timer != null){
        timer.stop();
      }      
    }
    public void setTimer(Timer timer){
      this.timer = timer;
    }
    
    public void setCurrentPathToSel(TreePath currentPathToSel){
      this.currentPathToSel = currentPathToSel;
    }
  }
}
