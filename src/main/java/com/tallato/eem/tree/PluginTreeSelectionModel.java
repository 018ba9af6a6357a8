package com.tallato.eem.tree;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A TreeSelectionModel used to handle pluggin tree selection.
 *  
 */
public class PluginTreeSelectionModel extends DefaultTreeSelectionModel {

  private TreePath path = null;

  /**
   * Creates a new instance of PluginTreeSelectionModel
   */
  public PluginTreeSelectionModel() {}

  /**
   * Sets the path that was last selected.
   * 
   * @param path
   */
  public void setLastSelectedPath(TreePath path) {
    this.path = path;
  }

  /**
   * Returns the last selected path.
   *  
   */
  public TreePath getLastSelectedPath() {
    return path;
  }
}
