package com.tallato.eem.gui.viewengine.custom;

import com.tallato.eem.gui.viewengine.model.ApplicationObject;
import com.tallato.eem.gui.viewengine.model.TreeNodeObject;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.client.plugin.GenericContext;
import com.tallato.eem.service.client.plugin.GenericContextAdapter;

import java.util.EventListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class provides a centralized way of listening to tree events for a
 * particular tree node.  This allows widget providers to consolidate the numerous
 * event listeners into one. The public methods should be the same as the methods
 * defined in the event interfaces. Also, this class provides methods to change
 * the tool bar and menu bar for its specific tree node object.
 */
public class CustomTreeNodeManager implements TreeExpansionListener, TreeSelectionListener, TreeWillExpandListener
{
	/** The TreeNode that this is managing events for. */
	private TreeNode myNode = null;
	
	/** The JTree containing the TreeNode. */
	private JTree myTree = null;
	
	/** The TreeExpansionListeners that are listening to this node for events. */
	private Vector treeExpansionListeners = null;
	
	/** The TreeSelectionListeners that are listening to this node for events.   */
	private Vector treeSelectionListeners = null;
	
	/** The TreeWillExpandListeners that are listening to this node for events.     */
	private Vector treeWillExpandListeners = null;
	
	/**
	 * The default tool bar for the frame containing the tree that this 
	 * TreeNode is in. 
	 */
	private JToolBar defaultToolBar = null;
	
	/** 
	 * The default menu bar for the frame containing the tree that this 
	 * TreeNode is in.  
	 */
	private JMenuBar defaultMenuBar = null;
	
	/** The tool bar used for this TreeNode if it is selected.    */
	private JToolBar customToolBar = null;
	
	/** The menu bar used for this TreeNode if it is selected.   */
	private JMenuBar customMenuBar = null;
	
	/** The TreeNode's main panel.    */
	private JPanel mainPanel = null;
	
	/** 
	 * Whether the custom tool and menu bars are set or the default
	 * tool and menu bars.
	 */
	private boolean usingCustomComponents = false;
	
	/** The frame containing the tree. */
	private JFrame myFrame = null;
	
	/** The generic context adapter for this TreeNode. */
	private GenericContextAdapter gca = null; 
	
	/** The status components for this TreeNode.  */
	private Vector statusComponents = null;
	
	/**
	 * This constructor has a JTree and TreeNode as parameters so it knows which
	 * events are associated with its specific node. The JTree is the one
	 * containing the TreeNode.
	 * 
	 * @param tree	The tree containing this TreeNode.
	 * @param node	The TreeNode to be selected to have the corresponding
	 * custom widget attached to it.
	 */
	public CustomTreeNodeManager(JTree tree, TreeNode node)
	{
		// Registering on the whole tree means every expansion, selection and will-expand event in
		// the tree reaches this manager. Each handler filters with isReleventPath, so only events
		// at myNode or below it are passed on.
		myNode = node;
		myTree = tree;
		treeExpansionListeners = new Vector();
		treeSelectionListeners = new Vector();
		treeWillExpandListeners = new Vector();
		myTree.addTreeExpansionListener(this);
		myTree.addTreeSelectionListener(this);
		myTree.addTreeWillExpandListener(this);
		
		// gca, the default bars and myFrame are set only when the current context is a
		// GenericContextAdapter, and stay null otherwise. valueChanged, addStatusComponent and
		// removeStatusComponent all go through gca.frameService(), so they depend on this branch
		// having run.
		GenericContext gc = FrameContext.getCurrent().getCurrentContext();
		if (gc instanceof GenericContextAdapter)
		{
			gca = (GenericContextAdapter) gc;
			defaultMenuBar = gca.frameService().getMenuBar(gca);
			defaultToolBar = gca.frameService().getToolBar(gca);
			myFrame = gca.frameService().getFrame();
		}
		
		// The casts assume the user object is a TreeNodeObject whose application object is an
		// ApplicationObject; anything else throws ClassCastException. For other TreeNode types,
		// mainPanel stays null.
		if(myNode instanceof DefaultMutableTreeNode)
		{
			TreeNodeObject tno = 
				(TreeNodeObject)((DefaultMutableTreeNode)myNode).getUserObject();
			ApplicationObject ao = (ApplicationObject)tno.getApplicationObject();
			mainPanel = (JPanel)ao.getBasePropertyPanel();
		}
		
	}
	
	/**
	 * Registers a listener for tree expansion.
	 * 
	 * @param listener	The TreeExpansionListener to add to the list.
	 */
	public void registerEventListener(TreeExpansionListener listener)
	{
		registerEventListener(this.treeExpansionListeners, listener);
	}
	
	/**
	 * Registers a listener for tree selection.
	 * 
	 * @param listener	The TreeSelectionListener to add to the list.
	 */
	public void registerEventListener(TreeSelectionListener listener)
	{
		registerEventListener(this.treeSelectionListeners, listener);
	}
	
	/**
	 * Registers a listener for tree will expand..
	 * 
	 * @param listener	The TreeWillExpandListener to add to the list.
	 */
	public void registerEventListener(TreeWillExpandListener listener)
	{
		registerEventListener(this.treeWillExpandListeners, listener);
	}
	
	/**
	 * Registers a listener for specific tree event listeners.
	 * 
	 * @param listeners	The vector to add the listener to.
	 * @param listener	The specific EventListener to add to listeners.
	 */
	private void registerEventListener(Vector listeners, EventListener listener)
	{
		// A listener registered twice is stored once, so it is called once per event. Listeners
		// are called in registration order.
		if(listeners.contains(listener) == true)
		{
			return;
		}
		
		listeners.addElement(listener);
	}
	
	/**
	 * Removes an event handler from the tree expansion listener list.
	 * 
	 * @param listener	The TreeExpansionListener to remove from the list.
	 */
	public void removeEventHandler(TreeExpansionListener listener)
	{
		treeExpansionListeners.remove(listener);
	}
	
	/**
	 * Removes an event handler from the tree selection listener list.
	 * 
	 * @param listener	The TreeSelectionListener to remove from the list.
	 */
	public void removeEventHandler(TreeSelectionListener listener)
	{
		treeSelectionListeners.remove(listener);
	}
	
	/**
	 * Removes an event handler from the tree will expand listener list.
	 * 
	 * @param listener	The TreeWillExpandListener to remove from the list.
	 */
	public void removeEventHandler(TreeWillExpandListener listener)
	{
		treeWillExpandListeners.remove(listener);
	}
	
	/**
	 * Checks if this is the correct path to compare against myNode.
	 * 
	 * @param path	path to compare to myNode
	 * @return		if path is legitimate return true otherwise, return false
	 */
	private boolean isReleventPath(TreePath path)
	{
		// Walks from the path's last node up to the root, so a path matches when myNode is its end
		// or any ancestor on it. For example, with path root/A/B and myNode A, B is checked first,
		// then A matches. An empty walk (null path) returns false.
		for(TreePath p = path; p != null; p = p.getParentPath())
		{
			TreeNode treeNode = (TreeNode)p.getLastPathComponent();
			if(treeNode.equals(myNode) == true)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Public implementation of treeExpanded of TreeExpansionListener.
	 */
	public void treeExpanded(TreeExpansionEvent event)
	{
		if(isReleventPath(event.getPath()) == false)
		{
			return;
		}
		
		for(int i = 0; i < treeExpansionListeners.size(); i++)
		{
			TreeExpansionListener listener = 
				(TreeExpansionListener)treeExpansionListeners.elementAt(i);
			listener.treeExpanded(event);
		}
	}
	
	/**
	 * Public implementation of treeCollapsed of TreeExpansionListener.
	 */
	public void treeCollapsed(TreeExpansionEvent event)
	{
		if(isReleventPath(event.getPath()) == false)
		{
			return;
		}
		
		for(int i = 0; i < treeExpansionListeners.size(); i++)
		{
			TreeExpansionListener listener = 
				(TreeExpansionListener)treeExpansionListeners.elementAt(i);
			listener.treeCollapsed(event);
		}
	}
	
	/**
	 * Public implementation of valueChanged of TreeSelectionListener.
	 */
	public void valueChanged(TreeSelectionEvent event)
	{
		// Selection listeners are notified before the bars are swapped.
		if(isReleventPath(event.getPath()) == true)
		{
			for(int i = 0; i < treeSelectionListeners.size(); i++)
			{
				TreeSelectionListener listener = 
					(TreeSelectionListener)treeSelectionListeners.elementAt(i);
				listener.valueChanged(event);
			}
			
			// The flag makes the swap happen once on entering this subtree, so moving between
			// nodes inside it does not add the status components again. It is set even when no
			// custom bars exist, so the next exit restores the defaults.
			if(usingCustomComponents == false)
			{					
				if(customMenuBar != null)
				{
					// The bar is passed both to the frame service and to the frame itself, and
					// then validated so the frame lays out the new bar.
					gca.frameService().setMenuBar(customMenuBar, gca);
					gca.frameService().getFrame().setJMenuBar(customMenuBar);
					gca.frameService().getFrame().validate();
				}
				
				if(customToolBar != null)
				{
					gca.frameService().setToolBar(customToolBar, gca);
					gca.frameService().setToolBar(customToolBar);
					gca.frameService().getFrame().validate();
				}
				
				if(statusComponents != null)
				{
					for(int i = 0; i < statusComponents.size(); i++)
					{
						JComponent comp = 
							(JComponent)statusComponents.elementAt(i);
						gca.frameService().addStatusComponent(comp);
					}
				}
				
				usingCustomComponents = true;				
			}
		}
		else if(usingCustomComponents == true)
		{	
			gca.frameService().setMenuBar(defaultMenuBar, gca);
			gca.frameService().getFrame().setJMenuBar(defaultMenuBar);
			
			gca.frameService().setToolBar(defaultToolBar,gca);
			gca.frameService().setToolBar(defaultToolBar);
			
			//remove any custom status components
			if(statusComponents != null)
			{
				for(int i = 0; i < statusComponents.size(); i++)
				{
					JComponent comp = 
						(JComponent)statusComponents.elementAt(i);
					gca.frameService().removeStatusComponent(comp);					
				}
			}
			
			usingCustomComponents = false;
		}
	}
	
	/**
	 * Public implementation of treeWillExpand of TreeWillExpandListener.
	 */
	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
	{
		if(isReleventPath(event.getPath()) == false)
		{
			return;
		}

		for(int i = 0; i < treeWillExpandListeners.size(); i++)
		{
			TreeWillExpandListener listener = 
				(TreeWillExpandListener)treeWillExpandListeners.elementAt(i);
			listener.treeWillExpand(event);
		}
	}
	
	/**
	 * Public implementation of treeWillCollapse of TreeWillExpandListener.
	 */
	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
	{
		if(isReleventPath(event.getPath()) == false)
		{
			return;
		}

		for(int i = 0; i < treeWillExpandListeners.size(); i++)
		{
			TreeWillExpandListener listener = 
				(TreeWillExpandListener)treeWillExpandListeners.elementAt(i);
			listener.treeWillCollapse(event);
		}
	}
	
	/**
	 * Returns the main panel of the TreeNode associated with this tree node.
	 * 
	 * @return the main panel
	 */
	public JPanel getMainPanel()
	{
		return mainPanel;
	}
	
	/**
	 * Sets the menu bar to be used for the tree node associated with this tree node.
	 * 
	 * @param menuBar the custom menu bar to be used
	 */
	public void setMenuBar(JMenuBar menuBar)
	{
		// Takes effect on the next selection that enters this subtree, not immediately.
		customMenuBar = menuBar;
	}
	
	/**
	 * Sets the tool bar to be used for the tree node associated with this tree node.
	 * 
	 * @param	toolBar the custom tool bar to be used
	 */
	public void setToolBar(JToolBar toolBar)
	{
		customToolBar = toolBar;
	}
	
	/**
	 * Adds a status component to the frame when the tree node associated with
	 * this tree node is selected.
	 * 
	 * @param	comp the custom component to be used
	 */
	public void addStatusComponent(JComponent comp)
	{
		// The component is shown in the frame at once, whatever the selection. Keeping it in the
		// vector lets a later exit from this subtree remove it; the contains check keeps that
		// vector free of duplicates.
		if(statusComponents == null)
		{
			statusComponents = new Vector();
		}
		
		if(statusComponents.contains(comp) == false)
		{
			statusComponents.add(comp);
		}
		gca.frameService().addStatusComponent(comp);
	}
	
	/**
	 * Removes a status component from the frame.
	 * 
	 * @param	comp the custom component to be used
	 */
	public void removeStatusComponent(JComponent comp)
	{
		if(statusComponents != null){
			statusComponents.remove(comp);
		}
		gca.frameService().removeStatusComponent(comp);
	}
	
	/**
	 * Returns the currently selected tree node within the tree.
	 * 
	 * @return the selected tree node
	 */
	public DefaultMutableTreeNode getSelectedTreeNode()
	{
		// Returns null when nothing is selected or when the selection lies outside this node's
		// subtree. The cast assumes tree nodes are DefaultMutableTreeNode.
		TreePath path = myTree.getSelectionPath();
		if(path == null)
		{
			return null;
		}
		
		DefaultMutableTreeNode selectedNode = null;
		if(isReleventPath(path) == true)
		{
			selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
		}
		
		return selectedNode;
	}
	
	/**
	 * Inserts a node under the associated tree node.
	 * 
	 * @param parent the node's parent
	 * @param child the node to be added
	 * @param expand should this node be expanded after being added?
	 * @throws IllegalArgumentException if parent is not in this node
	 */
	public void insertNode(DefaultMutableTreeNode parent, DefaultMutableTreeNode child, boolean expand)
		throws IllegalArgumentException
	{
		TreePath test = new TreePath(parent.getPath());
		// The parent must be myNode or one of its descendants, otherwise IllegalArgumentException
		// is thrown.
		if(isReleventPath(test) == true)
		{
			parent.add(child);
			// Adding to the node does not notify the tree model, so nodesWereInserted tells the
			// model about the change. The index is read after add, which puts the child last.
			DefaultTreeModel model = (DefaultTreeModel)myTree.getModel();
			model.nodesWereInserted(parent, new int[]{parent.getIndex(child)});
			if(expand == true)
			{
				myTree.expandPath(test);
			}
			return;
		}
		throw new IllegalArgumentException("invalid tree node: " + parent);
	}
	
	/**
	 * Deletes a node from the associated tree node.
	 * 
	 * @param node the node to be deleted
	 * @throws IllegalArgumentException if parent node is not in this node
	 */
	public void deleteNode(DefaultMutableTreeNode node)
		throws IllegalArgumentException
	{
		TreePath test = new TreePath(node.getPath());
		if(isReleventPath(test) == true)
		{
			DefaultMutableTreeNode parentNode = 
				(DefaultMutableTreeNode)node.getParent();
			
			// The index must be read before removeFromParent, because afterwards the node is no
			// longer a child and getIndex cannot find it. nodesWereRemoved needs the old position.
			int index = parentNode.getIndex(node);
			node.removeFromParent();			
			DefaultTreeModel model = (DefaultTreeModel)myTree.getModel();
			model.nodesWereRemoved(parentNode, new int[]{index},
					new Object[]{node});
			makeVisible();
			// Selection moves to the deleted node's parent.
			myTree.setSelectionPath(test.getParentPath());
			return;
		}
		throw new IllegalArgumentException("invalid tree node: " + node);
	}
	
	/**
	 * Validates the tree.
	 */
	private void makeVisible()
	{
		Runnable r = new Runnable()
		{
			public void run()
			{
				myTree.validate();
			}
		};
		// Validation is deferred to the event queue so it runs after the current model change has
		// been processed.
		SwingUtilities.invokeLater(r);
	}
}
