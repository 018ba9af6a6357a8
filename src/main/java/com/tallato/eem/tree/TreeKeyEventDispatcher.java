/*
 * Watches key events before they reach the focused component and sends copies of some of them
 * elsewhere. When Ctrl is the only modifier held and the event comes from a toolbar button or a
 * PluginTree, a copy goes to the current frame's root pane. Arrow keys pressed on a toolbar button
 * are copied to the tree given through setTree. The original event is still delivered as usual.
 */
package com.tallato.eem.tree;

import com.tallato.eem.service.client.impl.FrameContext;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.JTree;

/**
 * KeyEventDispatcher for the Access Point Tree
 *  
 */
public class TreeKeyEventDispatcher implements KeyEventDispatcher {
  private JTree               tree         = null;
  private KeyboardFocusManager focusManager = null;

  public TreeKeyEventDispatcher(KeyboardFocusManager focusManager) {
    this.focusManager = focusManager;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * java.awt.KeyEventDispatcher#dispatchKeyEvent(java.awt.event.KeyEvent)
   */
  public boolean dispatchKeyEvent(KeyEvent e) {
    // Exact equality with CTRL_DOWN_MASK means Ctrl combined with another modifier fails this test
    // and falls through to the arrow-key check.
    if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
      boolean needToSendFocus = false;
      Object source = e.getSource();

      if ((source instanceof JButton)
          && (((JButton) source).getParent() instanceof JToolBar)) {
        needToSendFocus = true;
      }
      else if (source instanceof PluginTree) {
        needToSendFocus = true;
      }

      if (needToSendFocus) {
        focusManager.redispatchEvent(FrameContext.getCurrent().getFrame()
            .getRootPane(), e);
      }
    }
    else if ((e.getKeyCode() == KeyEvent.VK_DOWN)
        || (e.getKeyCode() == KeyEvent.VK_UP)
        || (e.getKeyCode() == KeyEvent.VK_LEFT)
        || (e.getKeyCode() == KeyEvent.VK_RIGHT)) {
      Object source = e.getSource();

      if ((source instanceof JButton)
          && (((JButton) source).getParent() instanceof JToolBar)) {
        // Until setTree has been called, arrow keys from toolbar buttons are not forwarded.
        if (tree != null) {
          focusManager.redispatchEvent(tree, e);
        }
      }
    }

    // Returning false tells the KeyboardFocusManager to keep dispatching, so the event also
    // reaches its original target.
    return false;
  }

  public JTree getTree() {
    return tree;
  }

  /**
   * @param tree
   */
  public void setTree(JTree tree) {
    this.tree = tree;
  }
}
