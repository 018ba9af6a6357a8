package com.tallato.eem.tree;

import com.tallato.eem.service.client.impl.ClientState;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;

/**
 * This is the default {@link JPanel} window that displays the tree view with the root node 
 * and the panel on the right that gets populated with a specific component according to the node
 * that is selected. 
 */
public class ContextMainPanel extends javax.swing.JPanel {

  // Stores an instance of this class
  static ContextMainPanel mainPanelInstance = null;

   // The default "small tree" width.
  private final static float DEFAULT_DIVIDER = (float) 0.2;
  // Stores a reference to the subordinate, right hand plugin panel.
  private JComponent subordinatePluginPanel = null;
  private JLabel navigatorLabel = null;
  // Holds the top level tree view
  private JPanel treeViewPanel = null;
  // Holds the divider
  private JSplitPane bigSplit = null;
  // So we can recall it later.
  private JScrollPane treeView = null;

  /**
   * Builds the panel around the given tree and navigator label.
   */
  public ContextMainPanel(JTree tree, JLabel navigatorLabel) {

    this.navigatorLabel = navigatorLabel;
    // The whole panel has a border layout.
    // There's a split panel on the left/right. The tree is on the left,
    // and the subordinate plugin panel on the right.
    setLayout(new BorderLayout());
    treeView = new JScrollPane(tree);

    treeViewPanel = new JPanel();
    
    treeViewPanel.setLayout (new BorderLayout (5, 5));
    Font font = navigatorLabel.getFont();
    // Only the constructor-supplied label is made bold; a label passed to setTreePanelLabel keeps
    // its own font.
    navigatorLabel.setFont(font.deriveFont(Font.BOLD));
    treeViewPanel.add(treeView, BorderLayout.CENTER);
    treeViewPanel.add(navigatorLabel, BorderLayout.NORTH);
    treeViewPanel.add(new JLabel(), BorderLayout.SOUTH);

    subordinatePluginPanel = new JPanel();
    subordinatePluginPanel.setLayout(new GridLayout(1, 1));

    // Continuous layout is off, so the panes are re-laid out only when a divider drag ends.
    bigSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, treeViewPanel, subordinatePluginPanel);

    ClientState cs = ClientState.getCurrent();
    String dividerLocation = cs.get("dividerLocation");
    
    if (!dividerLocation.equals("")) {
    	try {
    		// The stored value is a pixel offset: "240" puts the divider 240 px from the left.
    		// DEFAULT_DIVIDER is instead a proportion, where 0.2 means 20% of the width.
    		int loc = Integer.parseInt(dividerLocation);
    		bigSplit.setDividerLocation(loc);
    	} catch (NumberFormatException e) {
    		System.err.println(e.getClass().getName() + ": " + e.getMessage());
    		e.printStackTrace(System.err);
    		// fall back to the default divider location.
    		bigSplit.setDividerLocation(DEFAULT_DIVIDER);				
    	}		    
    } else {
    	// no stored location, use the default.
    	bigSplit.setDividerLocation(DEFAULT_DIVIDER);
    }

    // manage subordinate resizing.
    treeViewPanel.addComponentListener(BaseTreeController.getTreeControllerInstance());

    bigSplit.setOneTouchExpandable(true);
    add(bigSplit, BorderLayout.CENTER);
  }

  /**
   * setVisible also reaches these overrides through Component.show(boolean). Here they collapse or
   * reopen the tree side instead, and a divider under 5 px counts as collapsed.
   */
  public void show() {
	  int last = bigSplit.getLastDividerLocation();
	  
	  // Reopens to the position held before hide(), e.g. 240, unless that was also under 5 px;
	  // then it falls back to 20%.
	  if ((bigSplit.getDividerLocation() < 5) && (last > 5)) {
		  bigSplit.setDividerLocation(last);
	  } else if (bigSplit.getDividerLocation() < 5) {
		  bigSplit.setDividerLocation(DEFAULT_DIVIDER);
	  }
  }
  
  public void hide() {
	  // The split pane keeps the previous position as its last divider location, which show()
	  // restores.
	  bigSplit.setDividerLocation(0);
  }
  
  public void setTreePanelLabel(JLabel treePanelLabel) {
    treeViewPanel.remove(navigatorLabel);
    treeViewPanel.add(treePanelLabel, BorderLayout.NORTH);
    treeViewPanel.validate();
  }

  /**
   * Returns a reference to the subordinate, right-hand plugin panel.
   */
  public JComponent getRightHandPanel() {
    return subordinatePluginPanel;
  }

  // Returns an instance of the split panel
  public JSplitPane getSplitPanel() {
    return bigSplit;
  }

  public JPanel getTreeViewPanel() {
    return treeViewPanel;
  }
  
  public JScrollPane getTreeView() {
	return treeView;
  }
}
