package com.tallato.eem.tree;

import com.tallato.eem.data.storage.LocalFileSystemArchive;
import com.tallato.eem.framework.PluginArgumentContainer;
import com.tallato.eem.gui.controls.CustomTree;
import com.tallato.eem.gui.preferences.AppWindowRegistry;
import com.tallato.eem.gui.viewengine.view.ProgressDialog;
import com.tallato.eem.service.access.ejb.AccessPointSession;
import com.tallato.eem.service.access.ejb.AccessPointSessionHome;
import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.access.impl.AccessPointFolder;
import com.tallato.eem.service.client.impl.ApplicationRepresentation;
import com.tallato.eem.service.client.impl.BeanContextWrapper;
import com.tallato.eem.service.client.impl.ContextBuilder;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.client.impl.PluginMenuItemBroker;
import com.tallato.eem.service.client.plugin.BasePluginContextAdapter;
import com.tallato.eem.service.client.plugin.GenericContext;
import com.tallato.eem.service.detection.plugin.Detector;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.locale.MessageCatalog;
import com.tallato.gui.widgets.dialog.MessageDialog;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.beancontext.BeanContext;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This is the base tree controller class.
 */

public class BaseTreeController extends EventManager
	implements TreeExpansionListener, TreeSelectionListener, ActionListener, CellEditorListener,
DragGestureListener, DragSourceListener, DropTargetListener, ComponentListener, FocusListener, KeyListener, PropertyChangeListener {

	private static PluginTreeModel model;
	public static BaseTreeController treeContollerInstance;
	private static EEMLoggerI log = null;
	/**
	 * Drag state shared by all trees: last dragOver point, ghost image, grab offset inside the
	 * node, and the area last painted with the ghost.
	 */
	private static Point _ptLast = new Point(); 
	private static BufferedImage _imgGhost; 
	private static Point _ptOffset = new Point(); 
	private static Rectangle2D _raGhost = new Rectangle2D.Float(); 

	/**
	 * Row last highlighted as a drop target, repainted to clear it when the highlight moves.
	 */
	private TreePath pathToUnselect = null;

	private BasePluginContextAdapter activeContext;
	private List contexts = new ArrayList();
	private List initializedTrees = new ArrayList();
	private TreeSelectionEvent selectionEvent;
	private java.util.Vector wrappers;
	private MessageCatalog mc = MessageCatalog.getCurrent();
	private String contextTitle = null;
	private BasePluginContextAdapter customTreeContext = null;
	private TreePath lastSelectedPath = null;
	private Thread connect = null;
	private TreeKeyEventDispatcher treeDispatcher;
	/**
	 * Set on every collapse, consumed once by valueChanged when the collapse hid the selected
	 * path.
	 */
	private TreePath pathToCollapse = null;
	/**
	 * Saved by componentResized; null until the first resize.
	 */
	ComponentEvent lastResizeEvent = null;

	// private constructor for singleton
	private BaseTreeController(){
		// The logger is static and created only once, before anything else uses it.
		initializeLogging();

		treeContollerInstance = this;
		contextTitle = mc.resolve("GUI_menu_netElements");
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(contextTitle);
		// Every tree from createTree shares this one static model, whose root starts with the
		// title string as its user object.
		BaseTreeController.setModel(new PluginTreeModel(rootNode));
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		treeDispatcher = new TreeKeyEventDispatcher(focusManager);
		// The dispatcher sees key events for the whole application; activatePluginWrapper points
		// it at the active tree.
		focusManager.addKeyEventDispatcher(treeDispatcher);
	} // end of constructor


	private void initializeLogging() {
		if (log==null) {
			log = LogService.getCurrentService().getEEMLogger(this.getClass().getName());
		} //end of if
	} //end of method

	/**
	 * Instantiate the application object for each plugin wrapper
	 * (But doesn't build them as they are built in lazy mode.)
	 */

	public void instantiatesContexts(java.util.Vector wrappers){
		// Kept for returnWrapperForNode, where the first wrapper in this order whose context
		// supports a node wins.
		this.wrappers = wrappers;
		for (int i = 0; i < wrappers.size(); i++){
			// build the context and add it to the FrameContext. 
			BasePluginContextAdapter context = (BasePluginContextAdapter) ((BeanContextWrapper) wrappers.get(i)).getBeanContext(FrameContext.getCurrent().getContextService());
			contexts.add(context);

			// add this controller to the listeners list of each context
			addControllerListener(context);

		}

		// Restoring expansion is queued on the event thread and uses the first context's tree; an
		// empty vector makes contexts.get(0) throw inside that run.
		Runnable run = new Runnable() {
			public void run() {
				restoreTreeExpansion(((BasePluginContextAdapter)contexts.get(0)).getTree());
			}
		};

		SwingUtilities.invokeLater(run);
	}

	// return the treeController instance
	public static BaseTreeController getTreeControllerInstance(){
		// Lazy creation with no locking, so the first call should come from a single thread.
		if (treeContollerInstance == null){
			treeContollerInstance = new BaseTreeController();
		}
		return treeContollerInstance;
	}

	/**
	 * Builds and initializes the application of the given wrapper
	 * if it has not been built yet.
	 *
	 */
	public void initializeApplication(BeanContextWrapper wrapper){
		BeanContext bc = wrapper.getBeanContext(FrameContext.getCurrent().getContextService());
		// The build steps run once per wrapper; later calls only fetch the bean context.
		if (!FrameContext.getCurrent().getContextMapper().appBuilt(wrapper)){
			FrameContext.getCurrent().add(bc);
			ContextBuilder cb = new ContextBuilder(wrapper.getClassLoader());
			cb.setContextRecursive(FrameContext.getCurrent(), bc);
			PluginMenuItemBroker.getCurrent().registerPlugin(wrapper, wrapper.getExternalMenuItems());

			/* build context */
			FrameContext.getCurrent().buildApplication(wrapper);
			// Each context is initialised after its application is built, parents before children.
			recursiveInit((GenericContext)bc);
		}

	}

	// activate the context associated with a given context wrapper
	// place the menu bar
	// place the active canvas
	public synchronized void activatePluginWrapper(BeanContextWrapper wrapper){
		// keep the scroll position of the previously active context for the activated one
		int horizontalScrollValue = 0;
		int verticalScrollValue = 0;
		// The outgoing context's scroll position is read before it is passivated so the new view
		// can open at the same place.
		if (getActiveContext() != null && FrameContext.getCurrent().frameService().getMainPanel(getActiveContext()) instanceof ContextMainPanel){
			ContextMainPanel mainPanel = (ContextMainPanel) FrameContext.getCurrent().frameService().getMainPanel(getActiveContext());
			horizontalScrollValue = mainPanel.getTreeView().getHorizontalScrollBar().getValue();
			verticalScrollValue = mainPanel.getTreeView().getVerticalScrollBar().getValue();
		} //end of if
		final BasePluginContextAdapter futureContext =
			(BasePluginContextAdapter) wrapper.getBeanContext(FrameContext.getCurrent().getContextService());


		// build application to make the wrapper a valid plugin before its activation
		initializeApplication(wrapper);

		// send passivate signal to active plugin
		if (getActiveContext() != null){
			recursivePassivate(getActiveContext());
		} //end if

		ApplicationRepresentation appRep = FrameContext.getCurrent().getContextMapper().getAppRep(wrapper);
		appRep.setAppRepContext(futureContext);

		//Needed at a startup in order to select the device in the SS info panel
		if (null != selectionEvent) {
			fireSelectedEventToContext(selectionEvent, futureContext);
			//Explicity declare the path to be selected 
			((PluginTreeSelectionModel)futureContext.getTree().getSelectionModel()).setLastSelectedPath(lastSelectedPath);
		} //end of if 


		// lastResizeEvent is null until the first resize.
		resizeMainPanel(lastResizeEvent, futureContext);

		// refresh the context view for the last selected node
		futureContext.refreshContextView((DefaultMutableTreeNode) lastSelectedPath.getLastPathComponent());


		//send activate and request the components to set the main menu
		if (futureContext.getTree().getSelectionCount() > 1 ) {
			FrameContext.getCurrent().show(appRep, futureContext.createMultipleSelectionMenuBar(),
					futureContext.createMultipleSelectionsToolBar());
		}
		else if (futureContext.getTree().getSelectionCount() == 1){
			List buttons = null;
			if (futureContext.getAdditionalToolbar() != null && futureContext.getAdditionalToolbar().size() > 0){
				// Old extra buttons are removed before new ones are requested, so they do not pile
				// up.
				futureContext.removeAdditionalToolbarButtons();
			} //end if
			if (futureContext.requestsAdditionalItemsFromContexts()){
				// Only reached with exactly one selected node, which needs selectionEvent to have
				// been recorded by valueChanged.
				buttons = fireToolBarItemRequest(new EventObject(((JTree)selectionEvent.getSource()).getLastSelectedPathComponent()));
			} //end if
			if (buttons != null && buttons.size() > 0){
				futureContext.addAdditionalToolbarButtons(buttons);
			} //end if
			FrameContext.getCurrent().show(appRep);

		}

		// Restore the scroll position so that the cursor/object does not move within the main frame. 
		final int horzSBVal = horizontalScrollValue;
		final int vertSBVal = verticalScrollValue;

		// The scroll position is restored later, after show has laid the panel out.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				if ( FrameContext.getCurrent().frameService().getMainPanel(futureContext) instanceof ContextMainPanel){
					ContextMainPanel mainPanel = (ContextMainPanel) FrameContext.getCurrent().frameService().getMainPanel(futureContext);
					mainPanel.getTreeView().getHorizontalScrollBar().setValue(horzSBVal);
					mainPanel.getTreeView().getVerticalScrollBar().setValue(vertSBVal);
				} //end of if
			} //end of method

		});

		// send activate signal to futureContext
		recursiveActivate(futureContext);
		// The key dispatcher follows the tree of the newly activated plugin.
		treeDispatcher.setTree(futureContext.getTree());	

		// give the new active context GUI focus so that the correct menu
		// items can be selected.		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				futureContext.getTree().requestFocus();
			} // end of method
		});

		// Added so that the new context LAF is selected
		SwingUtilities.invokeLater(AppWindowRegistry.getLAFUpdater(FrameContext.getCurrent().getFrame()));
		futureContext.setContextLAF(AppWindowRegistry.currentLookAndFeel);

	}

	// send activate signal to the context and each of its subcontext (depth first search)
	private void recursiveActivate(GenericContext context){
		context.activate();
		setActiveContext((BasePluginContextAdapter)context);

		PluginArgumentContainer pac = PluginArgumentContainer.getCurrent();
		// The connection arguments are read once and removed, so only the first activation that
		// finds "ipAddress" connects; later activations skip this block.
		if (pac.containsArgument("ipAddress")) {
			String connectToAddress = pac.getValue("ipAddress");
			pac.remove("ipAddress");
			String connectToUserId = null;
			String connectToPassword = null;
			if (pac.containsArgument("user")) {
				connectToUserId = pac.getValue("user");
				pac.remove("user");
			}
			if (pac.containsArgument("password")) {
				connectToPassword = pac.getValue("password");
				pac.remove("password");
			}
			Vector path = new Vector();
			// The address search starts at the model root; the true argument is the same
			// selectNode flag that disconnect passes.
			path.addElement(getTreeModel().getRoot());
			PluginTree pt = (PluginTree)((BasePluginContextAdapter) context).getTree();
			DefaultMutableTreeNode nodeFound = pt.findNodeForAddressInTree(path, connectToAddress, true);
			// the device is not in the tree yet: create its access point
			// when the device family is given
			if (nodeFound == null && pac.containsArgument("deviceFamily")) {
				AccessPointSession apSession = getAccessPointSession();
				String deviceFamily = pac.getValue("deviceFamily");
				String detectorID = null;
				Detector detector = null;

				try {

					// With no session the list is empty, so the loop below never calls into the
					// null session.
					Vector detectorIDs = (apSession == null) ? new Vector() : apSession.getDetectionPlugins();
					// The first detector whose family names include deviceFamily wins, and both
					// loops stop as soon as one is found; a null name array is skipped.
					for (int i = 0 ; detector == null && i<detectorIDs.size(); i++) {
						String id = (String)detectorIDs.elementAt(i);
						Detector test = apSession.getDetector(id);
						String[] names = test.getDeviceFamilyName();
						for (int k = 0 ; detector == null && names!=null && names.length>k;k++) {
							if (names[k].equals(deviceFamily)) {
								detector = test;
								detectorID = id;
							}
						}
					}
					if (detector != null) {
						Properties props = detector.getConnectionParameterFields();
						// User and password are added only when they were given on the command
						// line.
						props.setProperty("DEVICE_ACCESS_IP_ADDRESS", connectToAddress);
						if (connectToUserId!= null) {
							props.setProperty("DEVICE_ACCESS_USER", connectToUserId);
						}
						if (connectToPassword!= null) {
							props.setProperty("DEVICE_ACCESS_PASSWORD", connectToPassword);
						}
						AccessPointFolder folder = apSession.getRootFolder();
						AccessPoint ap = apSession.createAccessPoint(detectorID, folder, props);
						ap.setConnectItemEnabled(true);
						ap.setWebPageItemEnabled(true);
						apSession.update(ap);
						PluginTreeModel ptm = (PluginTreeModel)pt.getModel();
						DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)ptm.getRoot();
						// The new node allows no children and is appended as the last child of the
						// root.
						nodeFound = new DefaultMutableTreeNode(ap,false);
						ptm.insertNodeInto(nodeFound, rootNode, rootNode.getChildCount());
					}
				} catch (RemoteException e) {
					// If the failure comes before the insert, nodeFound stays null and no
					// connection is started.
					log.error(e.getClass().getName()+ ": " + e.getMessage(),e);
				} finally {
					// The session is released on every path, including a null session, which
					// removeSession ignores.
					removeSession(apSession);
				}				
			}
			// The connection runs on its own thread.
			if (nodeFound != null) {
				((BasePluginContextAdapter) context).updateUserObject(nodeFound, connectToUserId, connectToPassword);

				connect(nodeFound);
			}
		}
		java.util.Iterator it = context.iterator();
		while (it.hasNext()){
			recursiveActivate((GenericContext) it.next());
		}
	}

	/**
	 * A null session is ignored; failures are logged, not thrown.
	 */
	protected void removeSession(AccessPointSession session) {
		try {
			if (null == session) {
				return;
			} //end of if
			session.remove();
		} catch (RemoteException e) {
			log.error(e.getClass().getName() + ": " + e.getMessage(),e);
		} catch (javax.ejb.RemoveException e) {
			log.error(e.getClass().getName() + ": " + e.getMessage(),e);
		} //end of catch


	} //end of method	

	/**
	 * Any failure is logged and null is returned, so callers must handle a null session.
	 */
	private AccessPointSession getAccessPointSession() {
		try {            
			InitialContext context = new InitialContext();
			AccessPointSessionHome home = (AccessPointSessionHome)
			context.lookup("AccessPointSession");
			AccessPointSession apSession = home.create();
			return apSession;
		} catch (RemoteException e) {
			log.error(e.getClass().getName()+ ": " + e.getMessage(),e);
		} catch (javax.ejb.CreateException e) {
			log.error(e.getClass().getName()+ ": " + e.getMessage(),e);
		} catch (NamingException e) {
			log.error(e.getClass().getName()+ ": " + e.getMessage(),e);
		} catch (Exception e) {
			log.error(e.getClass().getName()+ ": " + e.getMessage(),e);
		} //end of catch

		return null;
	}	

	/**
	 * Parents are passivated before their subcontexts.
	 */
	private void recursivePassivate(GenericContext context){
		context.passivate();
		java.util.Iterator it = context.iterator();
		while (it.hasNext()){
			recursivePassivate((GenericContext) it.next());
		}
	}

	private void recursiveInit(GenericContext context){
		context.init();
		for (Iterator i = context.iterator(); i.hasNext(); ){
			recursiveInit((GenericContext) i.next());
		}
	}

	private void setActiveContext(BasePluginContextAdapter context){
		activeContext = context;
	}

	public BasePluginContextAdapter getActiveContext(){
		return activeContext;
	}

	public JTree createTree(GenericControllerListener controllerListener){
		PluginTree newTree = new PluginTree(this.getTreeModel());
		// Interrupted editing commits the edit, which reaches editingStopped and fires a rename.
		newTree.setInvokesStopCellEditing(true);
		newTree.addTreeExpansionListener(this);
		newTree.addTreeSelectionListener(this);
		// keyboard listener for delete and expand/collapse shortcuts
		newTree.addKeyListener(this);
		// Lets propertyChange mirror the lead path across trees.
		newTree.addPropertyChangeListener("leadSelectionPath", this);
		TreeMouseListener mouseListener = new TreeMouseListener();
		newTree.addMouseListener(mouseListener);
		// set the Drag and Drop

		DragSource dragSource = DragSource.getDefaultDragSource();
		DragGestureRecognizer dgr = dragSource.createDefaultDragGestureRecognizer(
				newTree,
				DnDConstants.ACTION_MOVE |  DnDConstants.ACTION_COPY,
				this);

		DropTarget dropTarget = new DropTarget(newTree, this);
		dropTarget.setDefaultActions(DnDConstants.ACTION_MOVE |  DnDConstants.ACTION_COPY);
		
		// clear the 0x1000 bit from the recognizer's source actions
		int sourceActions = dgr.getSourceActions();
		// Only that bit is cleared; every other source action stays as the recognizer set it.
		dgr.setSourceActions(sourceActions & ~0x1000);

		return newTree;
	}

	public void treeCollapsed(TreeExpansionEvent event){
		// Recorded for every tree, before the active check, so valueChanged can fall back to the
		// collapsed node.
		this.pathToCollapse = event.getPath();
		if (getActiveContext().getTree().equals((PluginTree)event.getSource())){
			fireCollapseEvent(event);
		} //end of if
	}

	public void treeExpanded(TreeExpansionEvent event){
		if (getActiveContext().getTree().equals(event.getSource())){
			fireExpandEvent(event);
		}
	}

	public void valueChanged(TreeSelectionEvent e){
		JTree tree = (JTree)e.getSource();

		// ignore events coming from trees other than the active one
		if (getActiveContext() != null && !getActiveContext().getTree().equals(e.getSource())) {
			return;
		} // end of if 

		this.selectionEvent = e;
		// An empty selection is never kept. If a collapse hid the old lead path the collapsed node
		// is selected, otherwise the old lead path is selected again; either call re-enters this
		// method.
		if (tree.getSelectionCount() == 0) {
			TreePath oldSelPath = e.getOldLeadSelectionPath();
			if (pathToCollapse != null && !tree.isVisible(oldSelPath)) {
				tree.setSelectionPath(pathToCollapse);
				pathToCollapse = null;
			} else {
				tree.setSelectionPath(oldSelPath);
			}
			// The nested valueChanged fired by setSelectionPath does the activation, so this call
			// stops here.
			return;
		}

		TreePath[] modifiedPaths = e.getPaths();
		List modifiedPathsList = new ArrayList();
		for (int i = 0; i < modifiedPaths.length; i++) {
			modifiedPathsList.add(modifiedPaths[i]);
		}
		boolean allNodesDel = true;

		// The last added path, in event order, becomes lastSelectedPath.
		for (int i = 0; i < modifiedPaths.length; i++) {
			if (e.isAddedPath(i) ) {
				allNodesDel = false;
				lastSelectedPath = e.getPaths()[i];
			}
		}
		// When the event only removes paths and one of them is the remembered path, the
		// bottom-most remaining selected row takes its place; the selection count is above zero
		// here, so a row exists.
		if (allNodesDel && modifiedPathsList.contains(lastSelectedPath)) {
			// eliminating selected nodes which got
			// removed from a multiple selection of
			// lastSelectedPath.
			lastSelectedPath = tree.getPathForRow(tree.getMaxSelectionRow());
		}
		DefaultMutableTreeNode newNode = (DefaultMutableTreeNode)lastSelectedPath.getLastPathComponent();

		// Returns null when no plugin context supports the node.
		BeanContextWrapper wrapper = this.returnWrapperForNode(newNode);
		activatePluginWrapper(wrapper);
	}

	private TreePath getLastSelectedPath(){
		return lastSelectedPath;
	}

	private static void setModel(PluginTreeModel modelToSet){
		model = modelToSet;
	}

	private PluginTreeModel getTreeModel(){
		return model;
	}

	// return the wrapper that manage that node.
	private BeanContextWrapper returnWrapperForNode(DefaultMutableTreeNode node){
		// Returns the first wrapper whose context supports the node, or null when none does.
		java.util.Iterator wrappersIt = wrappers.iterator();
		while (wrappersIt.hasNext()){
			BeanContextWrapper wrapper = (BeanContextWrapper) wrappersIt.next();
			BasePluginContextAdapter context = (BasePluginContextAdapter)wrapper.getBeanContext(FrameContext.getCurrent().getContextService());
			if (context.supportsNode(node)){
				return wrapper;
			}
		}

		return null;
	}


	/**
	 * Returns false for a null node, when no plugin handles the device, or when disconnection
	 * throws.
	 */
	private boolean disconnect(DefaultMutableTreeNode nodeToBeDisconnected, boolean showConfirmation){
		boolean disconnectResult = false;
		if (nodeToBeDisconnected == null) {
			return false;
		} //end of if

	BasePluginContextAdapter context = (BasePluginContextAdapter)fireHandleConectableDevice(new EventObject(nodeToBeDisconnected));
	if (context == null){
		log.debug("Cannot find the plugin that can manage this connected device");
		return false;
	} else {
		// disconnect the node
		try {
			disconnectResult = fireDisconnectEvent(new EventObject(nodeToBeDisconnected), context, showConfirmation);
			return disconnectResult;
		} catch (Exception e) {
			log.debug("Exception received durring disconnection proccess: " + e);
		} //end of catch
	} //end of if-else

	return false;
	}

	private void disconnectAndActivateContext(DefaultMutableTreeNode nodeToBeDisconnected, boolean showConfirmation) {
		// lastSelectedPath must be set; after a successful disconnect the plugin of the current
		// selection, not of the disconnected node, is reactivated.
		DefaultMutableTreeNode currentSelection = (DefaultMutableTreeNode)getLastSelectedPath().getLastPathComponent();
		if (nodeToBeDisconnected == null || currentSelection == null) {
			return;
		} //end of if

		boolean disconnectResult = disconnect(nodeToBeDisconnected, showConfirmation);

		// disconnection succeeded , so re-activate the view as it has changed
		if (disconnectResult) {
			BeanContextWrapper currentWrapper = this.returnWrapperForNode(currentSelection);
			activatePluginWrapper(currentWrapper);
		} //end if
	}

	public void disconnect(String address, boolean selectNode, boolean showConfirmation) {
		DefaultMutableTreeNode node = ((PluginTree)getActiveContext().getTree()).findNodeForAddressInTree(null, address, selectNode);
		disconnectAndActivateContext(node, showConfirmation);
	} //end of method


	// manage the action on the mene bar for this controller
	public void actionPerformed(ActionEvent ae){

		System.out.println("Action received in the controller " + ae.getActionCommand());

		JTree tree = getActiveContext().getTree();
		List allSelectedNodes = ((PluginTree)tree).getSelectionWhithoutDescendents();
		DefaultMutableTreeNode lastSelectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

		// manage action received
		String command = ae.getActionCommand();
		// Commands are matched against localized labels, so the first label equal to the command
		// decides the action.
		if (command.equals(mc.resolve("GUI_menu_rename"))){
			doRename(tree);
		} else
			if(command.equals(mc.resolve("GUI_menu_delete"))){

				// cancel the editing before deleting the node otherwise it will
				// cause an exception...

				if (tree.isEditing()){
					tree.cancelEditing();
				}

				deleteNodes(allSelectedNodes);

			} else
				if (command.equals(MessageCatalog.getCurrent().resolve("VEG_button_connect")) || command.equals(mc.resolve("VEG_button_connect"))) {
					tree.cancelEditing();		
					connect(lastSelectedNode);
				} else
					if (command.equals(mc.resolve("GUI_menu_disconnect"))){
						tree.cancelEditing();

						DefaultMutableTreeNode nodeToBeDisconnected = null;

						// A command from a submenu uses the submenu text as the device address;
						// otherwise the selected node is disconnected.
						if (ae.getSource() instanceof JMenuItem && 
								((JMenuItem)ae.getSource()).getAccessibleContext().getAccessibleParent() instanceof JMenu) {


							JMenuItem source =  (JMenuItem)ae.getSource();
							JMenu sourceSubMenu = (JMenu)source.getAccessibleContext().getAccessibleParent();
							String address = sourceSubMenu.getText();
							if (address != null) {
								nodeToBeDisconnected = ((PluginTree)getActiveContext().getTree()).findNodeForAddressInTree(null, address, false);
							} 
						} else {
							nodeToBeDisconnected = lastSelectedNode;
						}

						disconnectAndActivateContext(nodeToBeDisconnected,true);

					} else 
						if (command.equals(MessageCatalog.getCurrent().resolve("GUI_menu_show_home_page"))) {
							fireLaunchWebPageEvent(new EventObject(lastSelectedNode));
						} else 
							if(command.equals(MessageCatalog.getCurrent().resolve("GUI_menu_validate_device"))){
								fireDeviceValidationEvent(new EventObject(lastSelectedNode));  
							} else
								if (command.equals(MessageCatalog.getCurrent().resolve("GUI_menu_show"))) {
									if (ae.getSource() instanceof JMenuItem) {
										JMenuItem source =  (JMenuItem)ae.getSource();
										if (source.getAccessibleContext().getAccessibleParent() instanceof JMenu) {
											JMenu sourceSubMenu = (JMenu)source.getAccessibleContext().getAccessibleParent();
											String address = sourceSubMenu.getText();
											if (address == null) {
												log.warn("The address to show is Null. Exit without warning");
												return;
											} //end of if

											List accessPointList = this.getTreeModel().getAccessPoints();
											AccessPoint foundedAP = null;
											Iterator apIt = accessPointList.iterator();

											while (apIt.hasNext()) {
												foundedAP = (AccessPoint)apIt.next();
												// The first connected access point with this address
												// is revealed and selected; with no match nothing
												// happens.
												if (foundedAP != null && foundedAP.getAddress().equals(address) && foundedAP.isConnected()) {
													((PluginTree)getActiveContext().getTree()).findNodeForAPInTree(null, foundedAP, true);
													return;
												} //end of if

											} // end of while 

										}
									}
								} else
									if (command.equals(mc.resolve("GUI_menu_Cut"))){
										fireCutEventToContext(new EventObject(allSelectedNodes), getActiveContext(), false);
									} else 
										if (command.equals(mc.resolve("GUI_menu_Copy"))){
											fireCopyEventToContext(new EventObject(allSelectedNodes), getActiveContext());
										} else
											if (command.equals(mc.resolve("GUI_menu_Paste"))){
												if (tree.isEditing()){
													tree.cancelEditing();
												}
												doPaste(lastSelectedNode);
											}
	
	}

	private void deleteNodes(List allSelectedNodes) {
		List rejectedNodes = null;

		// A refused confirmation returns before any plugin is asked to veto.
		boolean acceptTheOperation = getActiveContext().getDeleteConfirmation(allSelectedNodes);
		if (!acceptTheOperation) {
			return;
		} //end of if

		// A veto does not stop the operation: it shows a message and only the rejected nodes are
		// dropped from the list.
		try {
			// multiple Delete Vetoes
			this.fireVetoDeleteNodes(new EventObject(allSelectedNodes));
		} catch(MultipleDeleteVetoException ex) {

			log.debug("VETO DETECTED from plugin " + ex.getVetoContexts());
			rejectedNodes = ex.getRejectedNodes();
			MessageDialog.showMessage(ex.getLocalizedMessage(),FrameContext.getCurrent().getFrame(),
					mc.resolve("GUI_msgDlg_foo"),true,
					2);

		}

		// As soon as some plugins fire a exception for stopping the deletion of some nodes, we
		// need to eliminate it/them from the list of nodes to eliminate, ie rejectedNodes...
		if (null != rejectedNodes && rejectedNodes.size() > 0) {
			Iterator nodesIt = rejectedNodes.iterator();
			while (nodesIt.hasNext()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodesIt.next();
				if (allSelectedNodes.contains(node)) {
					// The caller's list is changed in place.
					allSelectedNodes.remove(node);
				} //end of if
			} // end of while 
		} //end of if

		// The delete event comes before the post-delete event, and neither is sent when every node
		// was rejected.
		if (allSelectedNodes != null && allSelectedNodes.size() > 0) {
			this.fireDeleteNodesEvent(new EventObject(allSelectedNodes), getActiveContext());
			this.firePostDeleteEvent(new EventObject(allSelectedNodes));
		} //end of if
	}


	private void doPaste(DefaultMutableTreeNode selectedNode) {
		// multiple Drop Vetoes may be fired ...
		// ie one Veto by plugin ; ideally, The one receiving the event should through
		// a Exception which will be caught. We should catch then the fake exception thrown
		// by all others plugins in order to avoid ui to display deceptive information...
		try {
			// The nodes come from the shared static selection, which must be an ArrayList for this
			// cast.
			ArrayList nodesToDrop = (ArrayList) BasePluginContextAdapter.getSelectedNodes();
			SourceDestinationNodePair sourceDestNodePair= new SourceDestinationNodePair(nodesToDrop, selectedNode);		    
			this.fireDropEvent(new EventObject(sourceDestNodePair),getActiveContext());
		} catch (DropVetoException ex) {
			// On a veto the destination is reset to the source path.
			BasePluginContextAdapter.setPathDestination(BasePluginContextAdapter.getPathSource());
			MessageDialog.showMessage(ex.getMessage(),FrameContext.getCurrent().getFrame(),
					mc.resolve("GUI_msgDlg_notice"),true,
					2);
			return;
		} finally {
			// Post-drop reaches the active context even after a veto and its early return.
			firePostDropToContext(new EventObject(selectedNode), getActiveContext());
		}

	}

	//FIXME: make the PostDrop possible.  i.e.: when we want to mve a NE from A to B folder,
	//       we first want to be sure that the NE was removed from A, before trying to add
	//       into B.  Otherwise, if we tried to drop from A to B it is possible to issue
	//       an exception like "Trying to insert a NE in 2 parents".


	private void doRename(JTree tree){
		TreePath selectedPath = tree.getSelectionPath();
		tree.startEditingAtPath(selectedPath);
	}


	// manage the edition of the groups and devices
	// when stopped is received retur ntha tthe edition is finised manage the situation
	public void editingCanceled(ChangeEvent e){
	}

	public void editingStopped(ChangeEvent e){

		TreeNodeCellEditor nodeEditor = (TreeNodeCellEditor)e.getSource();
		this.fireRenameEvent(new EventObject(nodeEditor));

	}

	private BasePluginContextAdapter returnContextForPath(TreePath path){
		BasePluginContextAdapter context = null;
		if (path != null){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			node.getUserObject();
			BeanContextWrapper wrapper = this.returnWrapperForNode(node);
			context = (BasePluginContextAdapter) wrapper.getBeanContext();
		}
		return context;
	}

	private boolean isRootPath(TreePath path, JTree tree) {
		// The root only counts when it is shown, at row 0.
		return tree.isRootVisible() &&  tree.getRowForPath(path) == 0;
	}


	//Drag and Drop implementation
	public void dragGestureRecognized(DragGestureEvent e) {
		Point ptDragOrigin = e.getDragOrigin();
		JTree dragTree = (JTree)e.getComponent();
		TreePath[] selectedPaths = dragTree.getSelectionPaths();
		ArrayList selectedNodes = new ArrayList();

		TreePath path = dragTree.getPathForLocation(ptDragOrigin.x, ptDragOrigin.y);

		// A drag starts only when nothing is selected or when exactly the pressed node is
		// selected; a multiple selection, or pressing a node outside a single selection, starts no
		// drag.
		if ( selectedPaths == null || ((selectedPaths.length == 1) && selectedPaths[0].equals(path))){ 

			if (path == null){
				return;
			}
			if (isRootPath(path, dragTree)){
				return;
			} else {


				selectedNodes.add(path.getLastPathComponent());

				// Work out the offset of the drag point from the TreePath bounding rectangle origin
				Rectangle raPath = dragTree.getPathBounds(path);
				// Example: a press at (40,25) on a node whose bounds start at (30,20) gives an
				// offset of (10,5); dragOver draws the ghost at the pointer minus this offset.
				_ptOffset.setLocation(ptDragOrigin.x-raPath.x, ptDragOrigin.y-raPath.y);

				// Get the cell renderer (which is a JLabel) for the path being dragged
				JLabel lbl = (JLabel) dragTree.getCellRenderer().getTreeCellRendererComponent(
						dragTree,path.getLastPathComponent(),false, dragTree.isExpanded(path),
						dragTree.getModel().isLeaf(path.getLastPathComponent()),0,false);
				// The label bounds have not been initialized; size the label to the bounds of the rendering cell
				lbl.setSize((int)raPath.getWidth(),(int)raPath.getHeight());

				// Get a buffered image of the selection for dragging a ghost image
				_imgGhost = new BufferedImage((int)raPath.getWidth(),(int)raPath.getHeight(),
						BufferedImage.TYPE_INT_ARGB_PRE);
				Graphics2D g2 = _imgGhost.createGraphics();

				// Ask the cell renderer to paint itself into the BufferedImage
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC,0.5f));
				lbl.paint(g2);

				// Now paint a gradient UNDER the ghosted JLabel text
				// (but not under the icon if any)
				Icon icon = lbl.getIcon();
				// Example: a 16 pixel icon with a 4 pixel gap starts the gradient at x = 20, so
				// the icon keeps no shading.
				int nStartOfText = (icon==null) ? 0 : icon.getIconWidth()+lbl.getIconTextGap();

				// DST_OVER paints only behind the label pixels already drawn, so the gradient sits
				// under the text.
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER,0.5f));
				g2.setPaint(new GradientPaint(nStartOfText,0f,SystemColor.controlShadow,
						dragTree.getWidth(),0f,new Color(255,255,255,0)));
				g2.fillRect(nStartOfText,0,dragTree.getWidth(),_imgGhost.getHeight());
				g2.dispose();

				// set the tree Path selected
				dragTree.setSelectionPath(path);

				//*** Prepare the transferable
				Transferable transferable = new NodeSelection(path);

				e.startDrag(null,_imgGhost,new Point(5,5),transferable,
						getTreeControllerInstance());
				//Cut it, in fact
				fireCutEventToContext(new EventObject(selectedNodes), getActiveContext(), true);
			}
		}
	}

	// called when the drop ends
	// remove the ghost image etc
	public void dragDropEnd(DragSourceDropEvent e){
		DragSourceContext dt = (DragSourceContext)e.getSource();
		JTree overTree = (JTree)(dt.getComponent());
		// Erases the last ghost, clears the drop highlight and ends the drag state.
		overTree.paintImmediately(_raGhost.getBounds());
		paintTreeForDND(overTree, null);
		BasePluginContextAdapter.setDragInProgress(false);
		// TODO: check the final location of the NE to run the detection/connectivity.
		// Fire POST Drop Event to the active context....

	}

	private void connect(DefaultMutableTreeNode node) {
		// Every call starts a new thread; the field keeps only the latest.
		connect = new ConnectThread(node);
		connect.start();    
	}


	public void dragEnter(DragSourceDragEvent e){
	}

	public void dragExit(DragSourceEvent e){
	}

	public void dragOver(DragSourceDragEvent e){
	}

	public void dropActionChanged(DragSourceDragEvent e){    }


	public void dragEnter(DropTargetDragEvent dtde){    }

	//This method is very important and must be optimized for performance,
	//it is called EVERY time the cursor moves.  Everything here is done for
	//every pixel.
	public void dragOver(DropTargetDragEvent e){
		Point pt = e.getLocation();
		//see if still in the same place, if so, don't do anything
		if (pt.equals(_ptLast)) {
			return;
		} else {
			_ptLast = pt;
		}
		DropTarget dt = (DropTarget)e.getSource();
		JTree overTree = (JTree)dt.getComponent();
		// The closest path is used, so a pointer below the last row targets the nearest row; the
		// destination is recorded even when the context later rejects it.
		TreePath path = overTree.getClosestPathForLocation( pt.x, pt.y );
		BasePluginContextAdapter.setPathDestination(path);

		BasePluginContextAdapter contextDrag = this.returnContextForPath(path);
		boolean dragOverAccepted = this.fireDragOverToContext(e, contextDrag);
		if (dragOverAccepted) {
			paintTreeForDND(overTree, path);
		} else {
			paintTreeForDND(overTree, null);
		}
		Graphics2D g2 = (Graphics2D)overTree.getGraphics();
		// Ghost the image at the new Drag Location

		// First have the tree repaint the old image to eliminate it.
		overTree.paintImmediately(_raGhost.getBounds());

		// If drag images are not supported by the OS then just draw the image
		if(!DragSource.isDragImageSupported()){
			// as this is the only way of drawing it has to paint on the next mouse location
			_raGhost.setRect(pt.x-_ptOffset.x, pt.y-_ptOffset.y, _imgGhost.getWidth(), _imgGhost.getHeight());
			g2.drawImage(_imgGhost,AffineTransform.getTranslateInstance(_raGhost.getX(),_raGhost.getY()),null);
		}
	}

	private void paintTreeForDND(JTree overTree, TreePath dragOverPath) {
		TreeNodeCellRenderer renderer = (TreeNodeCellRenderer)overTree.getCellRenderer();
		renderer.setDragOverNode( dragOverPath == null ?
				null : (DefaultMutableTreeNode)dragOverPath.getLastPathComponent() );
		// The row highlighted last time is repainted to clear it before the new one is painted; a
		// null path only clears the highlight and leaves pathToUnselect as it was.
		Rectangle unselectBounds = (pathToUnselect == null) ? null : overTree.getPathBounds( pathToUnselect );
		if (unselectBounds != null) {
			renderer.setBounds( unselectBounds.getBounds());
			overTree.paintImmediately(renderer.getBounds());
		}
		if (dragOverPath != null) {
			renderer.setBounds( overTree.getPathBounds( dragOverPath ) .getBounds());
			overTree.paintImmediately(renderer.getBounds());
			pathToUnselect = dragOverPath;
		}
	} //end of method



	public void dropActionChanged(DropTargetDragEvent dtde){

	}

	public void drop(DropTargetDropEvent e){
		// multiple Drop Vetoes may be fired ...
		// ie one Veto by plugin ; ideally, The one receiving the event should through
		// a Exception which will be caught. We should catch then the fake exception thrown
		// by all others plugins in order to avoid ui to display deceptive information...
		try {
			DefaultMutableTreeNode newParent = (DefaultMutableTreeNode)
			BasePluginContextAdapter.getPathDestination().getLastPathComponent();

			ArrayList nodesToDrop = (ArrayList) BasePluginContextAdapter.getSelectedNodes();

			SourceDestinationNodePair sourceDestNodePair= new SourceDestinationNodePair(nodesToDrop, newParent);

			this.fireDropEvent(new EventObject(sourceDestNodePair),
					this.returnContextForPath(BasePluginContextAdapter.getPathDestination()));
			// The drop is reported complete only when no veto was thrown.
			e.getDropTargetContext().dropComplete(true);
		} catch (DropVetoException ex) {
			BasePluginContextAdapter.setPathDestination(BasePluginContextAdapter.getPathSource());
			MessageDialog.showMessage(ex.getMessage(),FrameContext.getCurrent().getFrame(),
					mc.resolve("GUI_msgDlg_notice"),true,
					2);
			return;
		} finally {
			// Post-drop is sent even after a veto, because finally also runs on the early return.
			firePostDropToContext(e, getActiveContext());
		}
	}

	public void dragExit(DropTargetEvent dte){
	}

	// manage the component event to properly resize the component view in the panel
	// when this one was displayed
	public void componentHidden(ComponentEvent e){
	}

	public void componentMoved(ComponentEvent e){

	}

	public void componentResized(ComponentEvent e){
		((ContextMainPanel)getActiveContext().frameService().getMainPanel(getActiveContext())).getTreeViewPanel();
		lastResizeEvent = e; // save this for later. 
		FrameContext.getCurrent().refreshViewMenu();

	}



	public void componentShown(ComponentEvent e){
	}

	// run after the focus was lost: re-enables the edit menu state of the
	// tree context when the focus left a CustomTree
	private class EditMenuState implements Runnable{
		Object focusSource = null;

		public EditMenuState(Object focusSource){
			this.focusSource = focusSource;
		}

		/**
		 * Runs after the focus change settles, so the focus owner is the component that received
		 * focus.
		 */
		public void run(){
			// only allow the components to enable the SS and MS menu on the focus lost
			// if it is not a JTextField. If it is a JTextfield let enable the EDIT menu
			// on the focus gain
			Component compWithFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

			// The edit state is only re-enabled when focus left a CustomTree, some component now
			// holds the focus and a context was remembered on focus gain.
			if ((focusSource instanceof CustomTree) && (compWithFocus != null) && customTreeContext != null){
				customTreeContext.setSSEditState(true);
				customTreeContext.setMSEditState(true);
			}
		}
	}

	public void focusLost(FocusEvent event){
		Runnable runMethod = new BaseTreeController.EditMenuState(event.getSource());
		SwingUtilities.invokeLater(runMethod);
	}

	public void focusGained(FocusEvent event){
		if (event.getSource() instanceof CustomTree) 
		{
			// The context is remembered here so that focusLost re-enables the same context even if
			// the active one has changed since.
			customTreeContext = getActiveContext();
			// on the focus gain we should disable the edit menu
			customTreeContext.setSSEditState(false);
			customTreeContext.setMSEditState(false);
		}

	
	}

	public void keyPressed(KeyEvent e) {

	}

	public void keyReleased(KeyEvent e) {

		PluginTree tree = (PluginTree) getActiveContext().getTree();

		if (e.getKeyCode() == KeyEvent.VK_DELETE){
			// Delete acts only when the active tree owns the focus, the root is not selected and
			// no selected node is, or contains, a connected access point.
			if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner().equals(tree)){
				List selectedNodes = tree.getSelectionWhithoutDescendents();
				// we must not be allowed to delete something which contains at least one AP connected!
				if (selectedNodes != null 
						&& (!selectedNodes.contains(getTreeModel().getRoot()))
						&& (!containsConnectedAccessPoints(selectedNodes))){
					deleteNodes(selectedNodes);
				}   
			} 
		} else if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK && e.getKeyCode() == KeyEvent.VK_MINUS){
	                int[] nodes = tree.getSelectionRows();
	                for (int i = 0; i < nodes.length; i++) {
				tree.collapseRow(nodes[i]);
	                } //end of for
		} else if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK && e.getKeyCode() == KeyEvent.VK_EQUALS){
			int[] nodes = tree.getSelectionRows();
			for (int i = 0; i<nodes.length; i++) {
				tree.expandRow(nodes[i]);
			} //end of for
		} else if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK && e.getKeyCode() == KeyEvent.VK_8) {
			// Ctrl+8 expands every node from the root; Ctrl+9 below collapses them all.
			tree.expandOrCollapseAllNodes(new TreePath(this.getTreeModel().getRoot()),true);
	        } else if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK && e.getKeyCode() == KeyEvent.VK_9) {
	                tree.expandOrCollapseAllNodes(new TreePath(this.getTreeModel().getRoot()),false);
	        } // end of if-else block

	}

	public void keyTyped(KeyEvent e) {
		// Enter in a text field first writes the field into the selected node's user object, then
		// connects that node.
		if (e.getKeyChar() == KeyEvent.VK_ENTER ) {
			if (e.getComponent() instanceof JTextField) {
				// need to update the node and txChange the User Object in fact
				// in order to suit with the needs of an AccessPoint in the case of 
				// connections involving multiple connections
				getActiveContext().setFieldValue((JTextField)e.getComponent());		
				connect((DefaultMutableTreeNode)getActiveContext().getTree().getLastSelectedPathComponent());
			} //end of if
		} //end of if
	} //end ofmethod

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("leadSelectionPath") && evt.getSource() instanceof PluginTree) {
			PluginTree tree = (PluginTree) evt.getSource();
			if (!tree.equals(getActiveContext().getTree())) {
				// A lead path change in any other tree is copied onto the active tree so both keep
				// the same lead.
				getActiveContext().getTree().setLeadSelectionPath(tree.getLeadSelectionPath());
			} //end of if
		} //end of if
	} //end of method

	/**
	 * A null list gives false; the scan stops at the first connected access point or folder with
	 * connected children, and other user objects are ignored.
	 */
	public static boolean containsConnectedAccessPoints(List treeNodes) {
		boolean retVal = false;
		if (treeNodes != null) {
			Iterator nodesIter = treeNodes.iterator();
			while(nodesIter.hasNext()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodesIter.next();
				if (node.getUserObject() instanceof AccessPoint) {
					// Connected access points and folders with connected children both count.
					AccessPoint ap = (AccessPoint)node.getUserObject();
					if (ap.isConnected()) {
						retVal = true;
						return retVal;
					}
				}
				if (node.getUserObject() instanceof AccessPointFolder) {
					AccessPointFolder apf = (AccessPointFolder)node.getUserObject();
					if (apf.hasConnectedChildren()) {
						retVal = true;
						return retVal;
					} //end of if
				} //end of if
			} //end of while
		} //end of if

		return retVal;
	} //end of method

	/**
	 * Flags recorded at load are cleared first, so nodes no longer selected or expanded are not
	 * saved as such; then the current selection and expansion are stamped onto the user objects
	 * and the root object is written.
	 */
	public void saveTreeExpansion(){
		LocalFileSystemArchive localFile = LocalFileSystemArchive.getCurrent();
//		Returns selected AccessPoints or AccessPointFolders found during the traverseTree method
		List initial = LocalFileSystemArchive.getInitialSelectedNodes();
		Iterator it = initial.iterator();
		while (it.hasNext()){
			Object point = it.next();
			if (point instanceof AccessPoint) {
				AccessPoint ap = (AccessPoint)point;
				ap.setSelected(false);
			} else if (point instanceof AccessPointFolder){
				AccessPointFolder folder = (AccessPointFolder) point;
				folder.setSelected(false);
			}	
		}
//		Returns expanded AccessPointFolders found during the traverseTree method	
		initial = LocalFileSystemArchive.getInitialExpandedNodes();
		it = initial.iterator();
		while (it.hasNext()){
			AccessPointFolder folder = (AccessPointFolder) it.next();
			folder.setExpanded(false);
		}
	

        JTree navigationTree = getActiveContext().getTree();
		Object selectedNodeObject = null;

        TreePath[] currentSelections = navigationTree.getSelectionPaths();

        for (int i = 0; i < currentSelections.length; ++i){
	        TreePath currentSelection = currentSelections[i];
	        if (currentSelection != null){
	            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)currentSelection.getLastPathComponent();
    	        selectedNodeObject = selectedNode.getUserObject();
        	    if (selectedNodeObject instanceof AccessPointFolder){
        	    	AccessPointFolder selectedFolder = (AccessPointFolder) selectedNodeObject;
        	    	selectedFolder.setSelected(true);
            	}
            	if (selectedNodeObject instanceof AccessPoint){
            		AccessPoint selectedAccesPoint = (AccessPoint) selectedNodeObject;
            		selectedAccesPoint.setSelected(true);
            	}
        	}
		}

		
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)navigationTree.getModel().getRoot();
		TreePath rootPath = new TreePath(root);
		AccessPointFolder expandedFolder = null;

		if (rootPath != null) {
            Enumeration expandedDescendantsEnum = navigationTree.getExpandedDescendants(rootPath);
            if (expandedDescendantsEnum != null) {
                while(expandedDescendantsEnum.hasMoreElements()) {
                    TreePath descendantPath = (TreePath)expandedDescendantsEnum.nextElement();
                     if (descendantPath != null) {
                         DefaultMutableTreeNode expandedNode = (DefaultMutableTreeNode)descendantPath.getLastPathComponent();
                         // Every expanded node must hold an AccessPointFolder, or this cast fails.
                         expandedFolder = (AccessPointFolder)expandedNode.getUserObject();
                         expandedFolder.setExpanded(true);
					} 
				} // end of while
			}
		} 

		DefaultMutableTreeNode rootNode = 
			(DefaultMutableTreeNode)navigationTree.getModel().getRoot();
		
		localFile.writeAccessPointSummaryData(rootNode.getUserObject());
		
  }
	
	private void restoreTreeExpansion(JTree navigationTree){

        List currentSelections = new ArrayList();
        List currentExpanded = new ArrayList();
	
        DefaultMutableTreeNode root =  (DefaultMutableTreeNode)navigationTree.getModel().getRoot();
		TreePath rootPath = new TreePath(root); 
		
		// The root's user object must be an AccessPointFolder by this point, not the title string
		// set in the constructor.
		AccessPointFolder rootFolder = (AccessPointFolder) root.getUserObject();
        traverseTree(navigationTree,rootPath,currentSelections,currentExpanded);

		// With nothing else flagged the root is selected whatever its own flag; its flag is only
		// honoured alongside other selections.
		if (!currentSelections.isEmpty()){
			
			if (rootFolder.isSelected()){
				currentSelections.add(this.getPath(root));
			}
	        // Setting the selection fires valueChanged, which activates the matching plugin before
	        // the paths are expanded.
	        navigationTree.setSelectionPaths((TreePath[])(TreePath[])currentSelections.toArray(new TreePath[0]));
		} else {
        	navigationTree.setSelectionPath(new TreePath(root));
	    }


        // traverseTree adds parents before children, so each parent is expanded before its
        // descendants.
        if (!currentExpanded.isEmpty()) {
        	for (int i = 0; i < currentExpanded.size(); i++){
	        	TreePath expanded = (TreePath)currentExpanded.get(i);
    	        if (expanded != null) {
					navigationTree.expandPath(expanded);
        	    }
	        }
		}
    }

    /**
     * Depth first, parent before children; the null replacements stay local, so callers must pass
     * their own lists to see results.
     */
    private void traverseTree(JTree tree, TreePath parent,List currentSelections, List currentExpanded){
        Object selectedNodeObject = null;
        if (currentSelections == null)
            currentSelections = new ArrayList();
        if (currentExpanded == null)
            currentExpanded = new ArrayList();

	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent.getLastPathComponent();
    	if (node.getChildCount() >= 0) {
        	for (Enumeration e = node.children(); e.hasMoreElements();) {
            	DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
	        	selectedNodeObject = n.getUserObject();
        		if (selectedNodeObject instanceof AccessPointFolder){
        			AccessPointFolder selectedFolder = (AccessPointFolder) selectedNodeObject;
        			if (selectedFolder.isExpanded()){
        				currentExpanded.add(this.getPath(n));
        			}
        			if (selectedFolder.isSelected()){
	            		currentSelections.add(this.getPath(n));
        			}
	        	} else if (selectedNodeObject instanceof AccessPoint){
	        	 	AccessPoint selectedAccesPoint = (AccessPoint) selectedNodeObject;
    	        	if (selectedAccesPoint.isSelected()){
        	        	currentSelections.add(this.getPath(n));
            		}
            	}	
        		TreePath path = parent.pathByAddingChild(n);
            	traverseTree(tree, path,currentSelections, currentExpanded);
			}
        }

    }   		
	
	/**
	 * Walks up to the root, then reverses: a node two levels down gives [node, parent, root]
	 * reversed to [root, parent, node]. A null node gives null.
	 */
	public TreePath getPath(TreeNode node) {
      if (node == null) {
          return null;
		}
      List list = new ArrayList();

      // Add all nodes to list
      while (node != null) {
          list.add(node);
          node = node.getParent();
		}
      Collections.reverse(list);

      // Convert array of nodes to TreePath
      return new TreePath(list.toArray());

	} //end of method	

	
 private class ConnectThread extends Thread {

	DefaultMutableTreeNode node = null;
	BeanContextWrapper currentWrapper = null;

	private ConnectThread(DefaultMutableTreeNode node) {
		this.node = node;

		// The wrapper active when the connection is requested is kept so a failed connection can
		// switch back to it; an active context must exist here.
		currentWrapper = FrameContext.getCurrent().getContextWrapper(getActiveContext().getClass().getName(), false);
        } //end of constructor
	
        /**
         * Runs off the event thread while a progress dialog is shown, since activation and
         * connection may take time.
         */
        public void run() {
            ProgressDialog pd = new ProgressDialog(true, false);
            pd.create(-1);
            pd.setLabel("Connecting to device...");
            pd.setDefaultCloseOperation(0);

            try {  

		BasePluginContextAdapter newContext = (BasePluginContextAdapter)fireHandleConectableDevice(new EventObject(node));
		// With no handling plugin the thread returns and finally closes the dialog.
		if (newContext == null){
			log.debug("Didn't find the appropriate context in order to connect this device ");
			return;
		} else {

			BeanContextWrapper newWrapper = FrameContext.getCurrent().getContextWrapper(newContext.getClass().getName(), true);
			activatePluginWrapper(newWrapper); 	
			fireConnectEvent(new EventObject(node), newContext);
			// Added so that the new context LAF is selected
			SwingUtilities.invokeLater(AppWindowRegistry.getLAFUpdater(FrameContext.getCurrent().getFrame()));
			getActiveContext().setContextLAF(AppWindowRegistry.currentLookAndFeel);

		} //end of if else
					
                
            } catch (Exception e) {
                String msg = "Exception occurred when trying to connect";
		log.error(msg + ": " + e);
            	if(pd!=null) {
		    // The dialog is closed before the error message so the message is not left behind it;
		    // pd is set to null so finally does not close it twice.
		    pd.complete();
		    pd = null;
		} //end of if
		// The previously active plugin is restored before the error is shown.
		activatePluginWrapper(currentWrapper);
		MessageDialog.showMessage(msg + "\n" + ((e.getMessage() == null) ? "" : e.getMessage()) , FrameContext.getCurrent().getFrame(), msg, true, 0);	             
	    }finally {
                // closes the progress dialog
                if (pd!=null) {
                    pd.complete();
                    pd = null;
		}
	    }

	} //end of method 
 } 

    private class TreeMouseListener extends MouseAdapter {
	public void mousePressed(MouseEvent e) {
          JTree tree = (JTree)e.getSource();
          final Point p = e.getPoint();
        	if (SwingUtilities.isRightMouseButton(e)) {
        		
                // The active tree's selection is used, even when the click came from another tree.
                TreePath[] selectedPaths = getActiveContext().getTree().getSelectionPaths();
                TreePath path = getActiveContext().getTree().getClosestPathForLocation(p.x, p.y);
                
				if (path == null){
					return;
				} //end if
		
				boolean clickOnSelectedPath = false;
				// check to see if the right clicked path is one of the already selected 
				// path
				for (int i = 0; i < selectedPaths.length; i++){
					if (selectedPaths[i].equals(path)) {
						clickOnSelectedPath = true;
					}
				}
				// Right-clicking outside the current selection replaces it with the clicked path;
				// clicking inside keeps a multiple selection.
				if (!clickOnSelectedPath){
					tree.setSelectionPath(path);
				}

				// Request Additional menu items.

				if (getActiveContext().getTree().getSelectionCount() == 1) {
					// Launch in swing util to ensure that mouse right click occurs when the tree is repainted appropriatly
					// we need to run it one being before the update of the Display of the new clicked path in the Tree...
					Runnable rightClick = new Runnable() {
						public void run() {
						    final BasePluginContextAdapter context = getActiveContext();
                            List items = new ArrayList();
						    if (context.requestsAdditionalItemsFromContexts()){
                                items = firePopupItemRequest(new EventObject((DefaultMutableTreeNode)context.getTree().getLastSelectedPathComponent()));
                            } //end if
                            fireRightClickMouseEvent(e, items, context);
                        }
                    };
                    
					// The popup is queued so it is built after the selection change has activated
					// the plugin and repainted the tree.
					SwingUtilities.invokeLater(rightClick);               
				} else { // multiple Selections Menu
					// Several selected nodes get the multiple selection popup with no extra items
					// requested.
					fireMultipleRightClickMouseEvent(e, getActiveContext());
				} //end ofif

          } //end of if

        }

    }//end of mouse listener inner private class
}
