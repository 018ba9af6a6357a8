/*
 * Builds a Swing split pane with one or more navigation trees on the left and, on the right, the
 * panel that belongs to the selected tree node. buildTreeBrowsers must be called first, because it
 * sets the application object and creates the property pane scroller that renderTree, the
 * listeners and refreshData all use. A tree selection or a tab change finishes processing on the
 * previous panel object and interrupts the current PanelRenderer. It then records the selected IDs
 * on the application object and hands a new PanelRenderer to ViewBuilder's thread table. The
 * renderer builds the panel component off the event thread and swaps it into the property pane
 * through SwingUtilities.invokeLater. The scroller's _CURRENT_TAB client property and the
 * _currentThread field are the state these steps share, and function keys on a tree write XML
 * dumps into an xml directory.
 */
package com.tallato.eem.gui.viewengine.view;

import com.tallato.eem.gui.controls.CustomTree;
import com.tallato.eem.gui.util.Center;
import com.tallato.eem.gui.viewengine.Engine;
import com.tallato.eem.gui.viewengine.model.ApplicationObject;
import com.tallato.eem.gui.viewengine.model.DialogObject;
import com.tallato.eem.gui.viewengine.model.PanelObject;
import com.tallato.eem.gui.viewengine.model.SplitPanelObject;
import com.tallato.eem.gui.viewengine.model.TabbedPanelObject;
import com.tallato.eem.gui.viewengine.model.TreeBrowserObject;
import com.tallato.eem.gui.viewengine.model.TreeNodeObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Responsible for construction of the navigable tree browser on the left-side
 * panel of a View.<br>
 * 
 * Tree is built using a TreeBuilder.<br>
 * 
 * Right-side panel can consist of the following nodeObjects :<br>
 * <ol>
 * <li>PanelObject</li>
 * <li>SplitPanelObject</li>
 * <li>TabbedPanelObject</li>
 * <li>DialogObject - rendered in its own dialog.</li>
 * </ol>
 */
public class TreeBrowserBuilder
{
	/**
	 * Client property key on the property pane scroller that holds the ViewObject currently shown
	 * on the right. It is written on selection, tab change and refresh, and TabChangeListener
	 * reads it to finish the previous panel.
	 */
	private final String		_CURRENT_TAB					= "CURRENT_SELECTED_TAB";
	/**
	 * One split pane per builder, returned by buildTreeBrowsers; a second call replaces its left
	 * and right components instead of creating a new split.
	 */
	private JSplitPane			_split							= new JSplitPane();
	/**
	 * Panel inside the right-side scroller. PanelRenderer finds it as a JPanel child of the
	 * scroller's viewport and replaces its contents with each rendered panel.
	 */
	private JPanel				_propertyPane					= new JPanel();
	/**
	 * Holds either the single tree's JScrollPane or a JTabbedPane of such scroll panes, depending
	 * on the browser count; refreshData uses this type to locate the tree to refresh.
	 */
	private JComponent			_leftComponent					= null;
	private JScrollPane			_propertyPaneScroller			= null;
	/**
	 * Most recently created PanelRenderer; a new selection interrupts it, and every renderer sets
	 * this back to null in its finally block.
	 */
	private Thread				_currentThread					= null;
	private ApplicationObject	_applicationObject				= null;
	TreeBuilder					builder							= null;

	/**
	 * Creates the split control and populates it's property pane component and
	 * returns the same.
	 * 
	 * @param viewObjects
	 *            - containing TreeBrowserObject nodeObjects.
	 * @return populated split control with viewObjects.
	 */
	public JSplitPane buildTreeBrowsers(Vector viewObjects, ApplicationObject applicationObject)
	{
		_applicationObject = applicationObject;
		// A resize weight of 0.01 gives nearly all extra width to the right-side panel when the
		// split grows.
		_split.setResizeWeight(0.01);
		_propertyPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		// The scroller must exist before buildSplitLeftComponent runs, because each tree's
		// selection handler and the tab listener keep a reference to this instance.
		_propertyPaneScroller = new JScrollPane(_propertyPane);
		_propertyPaneScroller.setBorder(new EmptyBorder(0, 0, 0, 0));
		// Registers the right-side panel on the application object as its base property panel.
		_applicationObject.setBasePropertyPanel(_propertyPane);
		_split.setRightComponent(_propertyPaneScroller);
		buildSplitLeftComponent(viewObjects);
		// Places the divider at 20% of the split's width; this proportional form depends on the
		// split already having a size.
		_split.setDividerLocation(0.2);
		_split.validate();
		return _split;
	}

	/**
	 * When the contents of the panel have something that changes dynamically
	 * (ex:a WebBrowser with links, or a form with data that gets populated
	 * dynamically, then an Action can use this method to re-render the contents
	 * of the panel. PanelObject needs refreshing based on some other
	 * interaction.
	 */
	public void refreshData(Vector viewObjects, String panelID, boolean refreshDataSource)
	{	
		final String panelId = panelID;
		final int count = viewObjects.size();
		
		// One browser means _leftComponent is the tree's own scroll pane, and several mean a
		// tabbed pane whose selected tab holds the tree to refresh; a count of zero does nothing.
		if (count == 1)
		{
			if (_leftComponent instanceof JScrollPane)
			{
				final JScrollPane scrollPane = (JScrollPane) _leftComponent;
				
				// The refresh is queued on the event thread because it reads the tree selection
				// and sets Swing client properties.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
					    refreshSplitPanel(scrollPane, panelId);
					}
				});
			}
		}
		else if (count > 1)
		{
			if (_leftComponent instanceof JTabbedPane)
			{
				final JTabbedPane tabbedPanel = (JTabbedPane) _leftComponent;
				// The cast relies on every tab being a JScrollPane, as buildSplitLeftComponent
				// creates them.
				final JScrollPane selectedComponent = (JScrollPane) tabbedPanel.getSelectedComponent();
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
					    refreshSplitPanel(selectedComponent, panelId);
					}
				});
			} 
		}
	}

	/**
	 * True while refreshSplitPanel runs. During that time TreeSelectionHandler skips
	 * completeProcessing on the previously selected panel object.
	 */
	private boolean refreshing = false;
	
	@SuppressWarnings("unchecked")
	private void refreshSplitPanel(JScrollPane scrollPane, String panelID)
	{
        try
        {
            // The cast requires the viewport's view to be a CustomTree, the tree TreeBuilder
            // returns for each browser.
            TreePath path = ((CustomTree) scrollPane.getViewport().getView()).getSelectionPath();
    		if (path == null)
    		{
    			// Somehow, refresh was clicked without any node selected in the
    			// tree.
    			ApplicationObject.clearCurrentRefreshID();
    			return;
    		}
    		// Each tree node carries a TreeNodeObject as its user object, and that object's panel
    		// object is what the right side displays.
    		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
    		TreeNodeObject nodeObject = (TreeNodeObject) treeNode.getUserObject();
    		ViewObject panelObject = nodeObject.getPanelObject();
            // Each early return clears the application's current refresh ID, so a pending refresh
            // request is dropped rather than left set.
            if (panelObject == null)
            {
                ApplicationObject.clearCurrentRefreshID();
    			return;
            }
    		else if (panelID != null && !panelObject.getID().equals(panelID))
    		{
    			// Refresh was clicked on a tab, but somehow, it's not the same
    			// tab that is
    			// being viewed in the Right-side-Panel (panelObject) anymore. An
    			// example of
    			// how this could happen is that a tree-node-selection was
    			// changed in some
    			// other editable TreeBrowser that is currently in edit-mode
    			// before clicking
    			// Refresh.
    			ApplicationObject.clearCurrentRefreshID();
    			return;
    		}
    		else
    		{
    			// Set before refreshData so that any selection event handled on this thread during
    			// the refresh leaves the old panel object's processing open.
    			this.refreshing = true;
        		panelObject.refreshData(true);
        		// Recording the refreshed panel under _CURRENT_TAB lets a later tab change call
        		// completeProcessing on it.
        		_propertyPaneScroller.putClientProperty(_CURRENT_TAB, panelObject);		
    			// The renderer is only created and registered here; it is passed to ViewBuilder's
    			// thread table with false, while selection changes pass true.
    			Thread t = new PanelRenderer(_propertyPaneScroller, panelObject);
    			_currentThread = t;
    			ViewBuilder.addToThreadTable(t, false);
            }
            
        }
        finally
        {
            // Runs on every exit, including the early returns, so the flag is never left set after
            // this method.
            this.refreshing = false;
        }
	}
	
	/**
	 * For a given root, find the TreeNode that contains this nodeObject.<br>
	 * Searches the descendants of the root depth-first.
	 */
	@SuppressWarnings("unchecked")
	public TreeNode getNodeByNodeObject(DefaultMutableTreeNode rootNode, TreeNodeObject nodeObject)
	{
		// Searches descendants only, never the root itself, in pre-order: each child is compared
		// before its subtree. For root R with children A (which has child A1) and B, the order is
		// A, A1, B. A match is compareTo == 0, so an equal node object matches even if it is a
		// different instance. Every user object must be a TreeNodeObject, and the result is null
		// for a null root or when nothing matches.
		TreeNode node = null;
		if (rootNode != null)
		{
			Enumeration e = rootNode.children();
			while (e.hasMoreElements())
			{
				node = (TreeNode) e.nextElement();
				if (nodeObject.compareTo((TreeNodeObject) ((DefaultMutableTreeNode) node).getUserObject()) == 0)
				{
					return node;
				}
				else
				{
					// A null result from the subtree lets the loop continue with the next sibling.
					node = getNodeByNodeObject((DefaultMutableTreeNode) node, nodeObject);
				}
				if (node != null)
				{
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * Builds and returns the tree path from the root to the given node in the
	 * tree.
	 */
	@SuppressWarnings("unchecked")
	public TreePath getPath(TreeNode node)
	{
		if (node == null)
		{
			return null;
		}
		// Walks up through getParent, so the list fills from the node toward the root. For leaf C
		// under B under root R, the list is [C, B, R], and reversing gives [R, B, C], the
		// root-first order TreePath expects.
		List list = new ArrayList();
		// Add all nodes to list
		while (node != null)
		{
			list.add(node);
			node = node.getParent();
		}
		Collections.reverse(list);
		// Convert array of nodes to TreePath
		return new TreePath(list.toArray());
	}

	/*
	 * Builds the left-side tree. Checks if it should be a simple left-pane or a
	 * tabbed pane containing multiple trees;
	 */
	@SuppressWarnings("unchecked")
	private void buildSplitLeftComponent(Vector viewObjects)
	{
		// With zero browsers neither branch runs, and _leftComponent keeps whatever value it
		// already had.
		int count = viewObjects.size();
		if (count == 1)
		{
			TreeBrowserObject treeBrowser = (TreeBrowserObject) viewObjects.elementAt(0);
			TreeNodeObject treeNode = treeBrowser.getTreeNodeObject();
			boolean showRoot = treeBrowser.showRoot();
			// A single browser gets no tab strip; its tree's scroll pane becomes the left
			// component directly.
			_leftComponent = renderTree(_propertyPaneScroller, treeNode, showRoot);
			treeBrowser.setRenderedUIWidget(_leftComponent);
		} else if (count > 1)
		{
			JTabbedPane tabbedPanel = new JTabbedPane();
			for (int i = 0; i < count; i++)
			{
				TreeBrowserObject treeBrowser = (TreeBrowserObject) viewObjects.elementAt(i);
				TreeNodeObject treeNode = treeBrowser.getTreeNodeObject();
				boolean showRoot = treeBrowser.showRoot();
				JComponent component = renderTree(_propertyPaneScroller, treeNode, showRoot);
				treeBrowser.setRenderedUIWidget(component);
				// Tabs appear in the order of the vector, each titled with its browser's display
				// title.
				tabbedPanel.addTab(treeBrowser.getDisplayTitle(), component);
				if (count == 0)
				{
					_propertyPaneScroller.putClientProperty(_CURRENT_TAB, treeNode.getPanelObject());
				}
			}
			// The listener is added only after all tabs exist, so the change event that
			// JTabbedPane fires when the first tab is added and selected does not reach it.
			tabbedPanel.addChangeListener(new TabChangeListener(_propertyPaneScroller));
			_leftComponent = tabbedPanel;
		}
		JPanel lefty = new JPanel(new BorderLayout(5,5));
		// The leading space pads the title from the panel's left edge; the text comes from the
		// current message catalog.
		JLabel titleLabel = new JLabel(" " + MessageCatalog.getCurrent().resolve("GUI_panels_taskPanel"));
		Font font = titleLabel.getFont();
		titleLabel.setFont(font.deriveFont(Font.BOLD));
		lefty.add(titleLabel, BorderLayout.NORTH);
		lefty.add(_leftComponent, BorderLayout.CENTER);
		_split.setLeftComponent(lefty);
	}

	private JComponent renderTree(JScrollPane propertyPaneScroller, TreeNodeObject node, boolean showRoot)
	{
		// A fresh TreeBuilder is used for each tree because its default selection is read right
		// after buildTree and belongs to that tree.
		TreeBuilder builder = new TreeBuilder();
		JTree tree = builder.buildTree(node, showRoot);
		// Every tree's handler shares the same property pane scroller, so selecting in any tree
		// replaces the one right-side panel.
		tree.addTreeSelectionListener(new TreeSelectionHandler(propertyPaneScroller, tree));
		tree.addKeyListener(new TreeKeyListener(tree));
		DefaultMutableTreeNode defaultNode = builder.getDefaultSelection();
		if (defaultNode != null)
		{
			// The selection listener is attached first, so this call fires TreeSelectionHandler
			// and the default node's panel renders immediately.
			tree.setSelectionPath(new TreePath(defaultNode.getPath()));

		} 
		return new JScrollPane(tree);
	}

	/**
	 * Reacts to switching tabs in the multi-browser case. It shows the panel for the newly visible
	 * tree's existing lead selection without any new tree selection event.
	 */
	private class TabChangeListener implements ChangeListener
	{
		private JScrollPane	_treeDataPaneScroller	= null;

		TabChangeListener(JScrollPane propertyPaneScroller)
		{
			super();
			_treeDataPaneScroller = propertyPaneScroller;
		}

		public void stateChanged(ChangeEvent e)
		{
			// The property holds the panel shown before the switch. Completing it and interrupting
			// the running renderer stops the old tab's work before the new tab's panel is
			// rendered.
			Object oldPanelObject = _treeDataPaneScroller.getClientProperty(_CURRENT_TAB);
			if (oldPanelObject != null)
			{
				ViewObject panelObject = (ViewObject) oldPanelObject;
				if (panelObject != null) // TODO Add !refreshing
				{
					panelObject.completeProcessing();
				}
				if (_currentThread != null)
				{
					_currentThread.interrupt();
				}
			}

			JTabbedPane tabbedPanel = (JTabbedPane) e.getSource();
			JScrollPane selectedComponent = (JScrollPane) tabbedPanel.getSelectedComponent();
			JViewport viewPort = selectedComponent.getViewport();
			// Looks for the JTree inside the selected tab's viewport; components of other types
			// are ignored.
			Component[] childComps = viewPort.getComponents();
			for (int i = 0; i < childComps.length; i++)
			{
				if (childComps[i] instanceof JTree)
				{
					JTree tree = (JTree) childComps[i];
					try
					{
						ViewObject panelObject = null;
						TreePath path = tree.getLeadSelectionPath();
						if (path != null)
						{
							tree.scrollPathToVisible(path);
							DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
							TreeNodeObject nodeObject = (TreeNodeObject) treeNode.getUserObject();
					        // Clear the current refresh id because this is a new selection
					        // so refresh only refreshes the current one that is being selected
					        ApplicationObject.clearCurrentRefreshID();
							String selectedID = nodeObject.getID();
							if (selectedID != null)
							{
								_applicationObject.setSelectedTreeNodeObjectID(selectedID);
							}
							panelObject = nodeObject.getPanelObject();
							if (panelObject != null)
							{
								_applicationObject.setSelectedPanelObjectID(panelObject.getID());
								panelObject.refreshData(true);
							}
							else
							{
								// A node without a panel gets an empty PanelObject, so the
								// auto-refresh check and the renderer still have an object to work
								// with.
								panelObject = new PanelObject();
							}
							// This stores the node's own panel object, which may be null, not the
							// empty substitute created above.
							_propertyPaneScroller.putClientProperty(_CURRENT_TAB, nodeObject.getPanelObject());
							if (panelObject.canAutoRefresh())
							{
								_applicationObject.getViewController().enableAutoRefresh(true, panelObject);
							}
							else
							{
								_applicationObject.getViewController().enableAutoRefresh(false, null);
							}
						}
						// Also runs when the tab has no selection; panelObject is then null and
						// the renderer fills the pane with an empty JPanel.
						Thread t = new PanelRenderer(_treeDataPaneScroller, panelObject);
						_currentThread = t;
						ViewBuilder.addToThreadTable(t, true);
					} catch (Exception ee)
					{
					}
				}
			}
		}
	}

	/**
	 * Handles selection changes within one tree by closing out the old node's panel and rendering
	 * the new node's panel on the right.
	 */
	private class TreeSelectionHandler implements TreeSelectionListener
	{
		JTree		_tree					= null;
		JScrollPane	_treeDataPaneScroller	= null;

		TreeSelectionHandler(JScrollPane propertyPaneScroller, JTree tree)
		{
			super();
			_tree = tree;
			_treeDataPaneScroller = propertyPaneScroller;
		}


		public void valueChanged(TreeSelectionEvent e)
		{ 
			try
			{
				// The old lead path identifies the panel being left. Its processing is completed
				// unless a refresh is running, and any renderer still building is interrupted.
				TreePath oldPath = e.getOldLeadSelectionPath();
				if (oldPath != null)
				{
					DefaultMutableTreeNode oldTreeNode = (DefaultMutableTreeNode) oldPath.getLastPathComponent();
					TreeNodeObject oldNodeObject = (TreeNodeObject) oldTreeNode.getUserObject();
					ViewObject panelObject = oldNodeObject.getPanelObject();
					if (panelObject != null && !refreshing )
					{
						panelObject.completeProcessing();
					}
					if (_currentThread != null)
					{
						_currentThread.interrupt();
					}
				}
				TreePath path = e.getNewLeadSelectionPath();
				// A cleared selection keeps the current right-side panel, and no renderer is
				// started.
				if (path == null)
				{
					// Somehow, a selection was de-selected.
					return;
				}
				_tree.scrollPathToVisible(path);
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
				TreeNodeObject nodeObject = (TreeNodeObject) treeNode.getUserObject();
		        // Clear the current refresh id because this is a new selection
		        // so refresh only refreshes the current one that is being selected
		        ApplicationObject.clearCurrentRefreshID();
				String selectedID = nodeObject.getID();
				if (selectedID != null)
				{
					_applicationObject.setSelectedTreeNodeObjectID(selectedID);
				}
				ViewObject panelObject = nodeObject.getPanelObject();
				if (panelObject != null)
				{
					_applicationObject.setSelectedPanelObjectID(panelObject.getID());
					panelObject.refreshData(true);
				}
				else
				{
					// Nodes without a panel object render as an empty PanelObject; unlike the tab
					// listener, this substitute is also stored under _CURRENT_TAB.
					panelObject = new PanelObject();
				}
				_treeDataPaneScroller.putClientProperty(_CURRENT_TAB, panelObject);
				// Auto-refresh is switched on for the new panel or switched off entirely, so it
				// never stays bound to the previous selection.
				if (panelObject.canAutoRefresh())
				{
					_applicationObject.getViewController().enableAutoRefresh(true, panelObject);
				}
				else
				{
					_applicationObject.getViewController().enableAutoRefresh(false, null);
				}
				Thread t = new PanelRenderer(_treeDataPaneScroller, panelObject);
				_currentThread = t;
				ViewBuilder.addToThreadTable(t, true);
			} catch (Exception ee)
			{
			}

		}
	}

	/**
	 * Listens to key-pressed events for this tree.
	 */
	private class TreeKeyListener implements KeyListener
	{
		/**
		 * Writes XML dumps of the application object when a function key is pressed in this tree.
		 */
		JTree		_tree					= null;
		protected EEMLoggerI log = null;

		TreeKeyListener(JTree tree)
		{
			super();
			_tree = tree;
			if (log == null)
			{
		    	log = LogService.getCurrentService().getEEMLogger(getClass().getName());
			}
		}

		public void keyTyped(KeyEvent e)
		{
		}

		public void keyPressed(KeyEvent ke)
		{
			// Each handled key queues its dump on the event thread, showing a progress dialog
			// labelled with the save-configuration message; other keys are ignored.
			int key = ke.getKeyCode();
			final MessageCatalog mc = MessageCatalog.getCurrent();
			switch (key)
			{
				/* XML dumps: F7 selected node, F10 configuration, F11 administration, F12 everything */
				case KeyEvent.VK_F7:
					javax.swing.SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							PrintStream ps = null;
							ProgressDialog pd = null;
							try
							{
								pd = new ProgressDialog(true, false, true);
								pd.create(100, -1, false);
								pd.setLabel(mc.resolve("PLUGIN_msgDlg_saveCfgInfo"));

								ScaledProgress prog = new ScaledProgress(pd);
								// Files go to an xml directory relative to the working directory;
								// mkdir creates only that last directory level.
								File parent = new File("." + File.separator + "xml");
								if (!parent.exists())
								{
									parent.mkdir();
								}
								// Uses the tree's lead selection; with no selection the resulting
								// exception is caught and logged like any other failure.
								TreePath path = _tree.getLeadSelectionPath();
								DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
								TreeNodeObject nodeObject = (TreeNodeObject) treeNode.getUserObject();

								if (nodeObject != null)
								{
									// The file name is prefixed with the node ID when one exists.
									// ID abc gives abc_config.xml, while a null ID gives
									// config.xml and passes null to dumpXML.
									String filename = "config.xml";
									String nodeName = nodeObject.getID();
									if (nodeName != null)
										filename = nodeName + "_" + filename;
									FileOutputStream fos = null;
									fos = new java.io.FileOutputStream(new File(parent, filename));
									ps = new PrintStream(fos, true);
									_applicationObject.dumpXML(nodeName, ps, false, prog);
									ps.flush();
								}
							} catch (Exception e)
							{
								log.error("Exception caught while dumping config in XML", e);
							} finally
							{
								// Runs for success and failure alike, closing the stream and
								// completing and disposing the progress dialog if they were
								// created.
								if (ps != null)
									ps.close();
								if (pd != null)
								{
									pd.complete();
									pd.dispose();
								}
							}
						}
					});
					break;
				case KeyEvent.VK_F10:
					javax.swing.SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{

							PrintStream ps = null;
							ProgressDialog pd = null;
							try
							{
								pd = new ProgressDialog(true, false, true);
								pd.create(100, -1, false);
								pd.setLabel(mc.resolve("PLUGIN_msgDlg_saveCfgInfo"));

								ScaledProgress prog = new ScaledProgress(pd);
								File parent = new File("." + File.separator + "xml");
								if (!parent.exists())
								{
									parent.mkdir();
								}
								String filename = "config.xml";
								// A fixed node name, giving the file n_Configuration_config.xml.
								String nodeName = "n_Configuration_";

								if (nodeName != null)
									filename = nodeName + filename;
								FileOutputStream fos = null;
								fos = new java.io.FileOutputStream(new File(parent, filename));
								ps = new PrintStream(fos, true);
								_applicationObject.dumpXML(nodeName, ps, false, prog);
								ps.flush();

							} catch (Exception e)
							{
								log.error("Exception caught while dumping config in XML",e);
							} finally
							{
								if (ps != null)
									ps.close();
								if (pd != null)
								{
									pd.complete();
									pd.dispose();
								}
							}
						}
					});
					break;
				case KeyEvent.VK_F11:
					javax.swing.SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							PrintStream ps = null;
							ProgressDialog pd = null;
							try
							{
								pd = new ProgressDialog(true, false, true);
								pd.create(100, -1, false);
								pd.setLabel(mc.resolve("PLUGIN_msgDlg_saveCfgInfo"));

								ScaledProgress prog = new ScaledProgress(pd);
								File parent = new File("." + File.separator + "xml");
								if (!parent.exists())
								{
									parent.mkdir();
								}
								String filename = "config.xml";
								// A fixed node name, giving the file n_Administration_config.xml.
								String nodeName = "n_Administration_";

								if (nodeName != null)
									filename = nodeName + filename;
								FileOutputStream fos = null;
								fos = new java.io.FileOutputStream(new File(parent, filename));
								ps = new PrintStream(fos, true);
								_applicationObject.dumpXML(nodeName, ps, false, prog);
								ps.flush();

							} catch (Exception e)
							{
								log.error("Exception caught while dumping config in XML",e);
							} finally
							{
								if (ps != null)
									ps.close();
								if (pd != null)
								{
									pd.complete();
									pd.dispose();
								}
							}
						}
					});
					break;
				case KeyEvent.VK_F12:
					javax.swing.SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							PrintStream ps = null;
							ProgressDialog pd = null;
							try
							{
								pd = new ProgressDialog(true, false, true);
								pd.create(100, -1, false);
								pd.setLabel(mc.resolve("PLUGIN_msgDlg_saveCfgInfo"));

								ScaledProgress prog = new ScaledProgress(pd);
								File parent = new File("." + File.separator + "xml");
								if (!parent.exists())
								{
									parent.mkdir();
								}
								String filename = "All_config.xml";

								FileOutputStream fos = null;
								fos = new java.io.FileOutputStream(new File(parent, filename));
								ps = new PrintStream(fos, true);
								// Passes a null node name and writes to the fixed file
								// All_config.xml.
								_applicationObject.dumpXML(null, ps, false, prog);
								ps.flush();

							} catch (Exception e)
							{
								log.error("Exception caught while dumping config in XML",e);
							} finally
							{
								if (ps != null)
									ps.close();
								if (pd != null)
								{
									pd.complete();
									pd.dispose();
								}
							}
						}
					});
					break;

			}
		}

		public void keyReleased(KeyEvent e)
		{
		}

	}

	/**
	 * Builds one panel object's component on its own thread and installs it on the event thread; a
	 * null panel object yields an empty panel.
	 */
	private class PanelRenderer extends Thread
	{
		private Cursor			_busy_cursor			= Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		private Cursor			_done_cursor			= Cursor.getDefaultCursor();
		private JScrollPane		_parentPaneScroll;
		private ViewObject	_panelObjectToRender;
		private EEMLoggerI log = null;

		PanelRenderer(JScrollPane propertyPaneScroll, ViewObject po)
		{
			// Names threads PanelRenderer- followed by ViewBuilder's next thread number.
			super("PanelRenderer-" + ViewBuilder.nextThreadNumber());
			this._parentPaneScroll = propertyPaneScroll;
			this._panelObjectToRender = po;
	    	log = LogService.getCurrentService().getEEMLogger(getClass().getName());
		}

		/**
		 * Marks a refresh as in progress for the whole render. The finally block completes the
		 * progress dialog, removes this thread from ViewBuilder's table and clears both the
		 * refresh flag and _currentThread on every exit.
		 */
		public void run()
		{
			ProgressDialog pd = new ProgressDialog(false, false);
			pd.create(-1);
			try
			{
				// Timing is logged only when view-engine profiling is on; a start of 1000 ms and
				// an end of 1250 ms logs 250. Null IDs and titles are replaced by placeholder
				// text.
				long ps = System.currentTimeMillis();
				_applicationObject.setRefreshInProgress(true);
				renderPanel();
				if (this._panelObjectToRender != null)
				{
					if (Engine._profileViewEngine)
					{
						long pe = System.currentTimeMillis();
						String id = _panelObjectToRender.getID();
						if (id == null)
						{
							id = "ID_NOT_DEFINED";
						}
						String title = _panelObjectToRender.getTitle();
						if (title == null)
						{
							title = "TITLE_NOT_DEFINED";
						}
						log.debug(
								"ViewEngine Rendering of panel with ID=" + id + " and title=" + title + " took time(in milliseconds)=" + (pe - ps));
					}
				}
			} 
			finally
			{
				if (pd != null)
				{
					pd.complete();
				}
				ViewBuilder.removeFromThreadTable(Thread.currentThread());
				_applicationObject.setRefreshInProgress(false);
				_currentThread = null;
			}
		}

		private void renderPanel()
		{
			// A DialogObject is shown in its own dialog instead of the property pane, and the
			// refresh flag is cleared before the dialog update is queued.
			if (_panelObjectToRender != null && _panelObjectToRender instanceof DialogObject)
			{
				DialogObject diagObject = (DialogObject) _panelObjectToRender;
				final JDialog dialog = diagObject.getChildDialog();
				JPanel centerPanel = new PanelBuilder().buildPanel(diagObject);
				if (centerPanel == null)
				{
					centerPanel = new JPanel();
				}
				final JPanel contentPane = new JPanel(new BorderLayout());
				contentPane.add(centerPanel, BorderLayout.CENTER);
				if (_applicationObject.isRefreshInProgress())
				{
					_applicationObject.setRefreshInProgress(false);
				}	
				// On the event thread, the dialog is hidden, its content replaced, centered,
				// packed and shown again.
				javax.swing.SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						dialog.setVisible(false);
						Container container = dialog.getContentPane();
						container.removeAll();
						dialog.setContentPane(contentPane);
						Center.centerOnScreen(dialog);
						dialog.pack();
						dialog.setVisible(true);
					}
				});
				return;
			}
			// Every JPanel directly in the scroller's viewport, normally the property pane, is
			// replaced with the rendered component.
			JViewport viewPort = _parentPaneScroll.getViewport();
			Component[] childComps = viewPort.getComponents();
			for (int i = 0; i < childComps.length; i++)
			{
				if (childComps[i] instanceof JPanel)
				{
					final JPanel parentPane = (JPanel) childComps[i];
					// These constraints make the rendered component fill the whole pane, anchored
					// top-left, with all extra space going to it.
					final GridBagLayout gbl = new GridBagLayout();
					final GridBagConstraints gbcBlank = new GridBagConstraints();
					gbcBlank.gridx = 0;
					gbcBlank.gridy = 0;
					gbcBlank.anchor = GridBagConstraints.NORTHWEST;
					gbcBlank.weighty = 1;
					gbcBlank.weightx = 1;
					gbcBlank.fill = GridBagConstraints.BOTH;
					gbcBlank.gridwidth = GridBagConstraints.REMAINDER;
					gbcBlank.gridheight = GridBagConstraints.REMAINDER;
					// Queued before the build starts, so the busy cursor and blank placeholder
					// appear first on the event thread while the component is built here.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							parentPane.setCursor(_busy_cursor);
							parentPane.removeAll();
							parentPane.add(new JPanel());
							_parentPaneScroll.revalidate();
							parentPane.setLayout(gbl);
						}
					});

					JComponent panelComponent = null;
					// TODO could also be page nodeObjects..etc.
					if (_panelObjectToRender != null)
					{
						String selectedID = _panelObjectToRender.getID();
						_applicationObject.setSelectedPanelObjectID(selectedID);
						// The first matching type decides the builder; any other type leaves
						// panelComponent null, and it becomes an empty panel below.
						if (_panelObjectToRender instanceof TabbedPanelObject)
						{
							panelComponent = new TabbedPanelBuilder().buildTabPanels((TabbedPanelObject) _panelObjectToRender);
						}
						else if (_panelObjectToRender instanceof SplitPanelObject)
						{
							panelComponent = new SplitPanelBuilder().buildSplitPanels((SplitPanelObject) _panelObjectToRender);
						}
						else if (_panelObjectToRender instanceof PanelObject)
						{
							panelComponent = new PanelBuilder().buildPanel(_panelObjectToRender);
						}
						ViewObject parent = (ViewObject)_panelObjectToRender.getParent();
						if (parent != null && parent instanceof TreeNodeObject)							
						{
							if (parent.getID() != null)
							{
								selectedID = parent.getID();
							}							
						}	
					}
					// An interrupted renderer drops the component it built, leaving the pane to
					// the newer renderer that interrupted it.
					if (!this.isInterrupted())
					{
						if (panelComponent == null)
						{
							panelComponent = new JPanel();
						}
						final JComponent renderedComponent = panelComponent;
						if (_panelObjectToRender != null)
						{
							_panelObjectToRender.setRenderedUIWidget(panelComponent);
						}
						// Queued after the placeholder step, so the event thread applies the swap
						// after the placeholder and restores the default cursor.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								gbl.setConstraints(renderedComponent, gbcBlank);
								parentPane.removeAll();
								parentPane.add(renderedComponent);
								parentPane.setCursor(_done_cursor);
								_parentPaneScroll.revalidate();
							}
						});
					}
				}
			}							
		}
	}
}
