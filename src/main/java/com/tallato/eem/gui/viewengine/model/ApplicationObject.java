/*
 * Models the root of a view tree: it holds a flat table of view objects, selection IDs, the
 * controller, dialogs it must close, and a refresh ID shared by all instances. dumpXML writes an
 * XML declaration and a Config element stamped with the current date and, when connected, the
 * selected session address. It then resolves the target node with getViewObject, writes an
 * optional error-report header, and picks the nodes to export with getRelevantChildren (using
 * findAppObjects and getPanelObjects). Each chosen node writes itself, with its own slice of the
 * progress range. cleanup hides and disposes registered dialogs and every dialog listed by
 * ApplicationDialog.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.client.plugin.Connectable;
import com.tallato.eem.gui.controller.ViewController;
import com.tallato.eem.gui.viewengine.view.ScaledProgress;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.client.plugin.GenericContext;
import com.tallato.gui.widgets.dialog.ApplicationDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;

import org.xml.sax.Attributes;

public class ApplicationObject extends ViewObject
{

	/**
	 * Flat lookup table searched by getViewObject, in order, with a case-insensitive ID match.
	 */
	private Vector _viewObjectTable = new Vector();
	/**
	 * Attribute tag name the constructor reads to set _applyButton.
	 */
	static String _applyButtonText = "apply-button";
	private boolean _applyButton = false;
	private String _selectedPanelObjectID = null;
	private OutputStream _xmlErrorStream = null;

	public static String _currentlyDumpingXMLforScreen = "";
	
	private boolean _refreshInProgress = false;
	
	/**
	 * Static, so every ApplicationObject shares it, even though setCurrentRefreshID is an instance
	 * method.
	 */
	private static String currentRefreshID = null;

	public ApplicationObject()
	{
	}

	public ApplicationObject(Attributes att)
	{
		super(att);
		// Reads the flag through the inherited getBooleanTagValue after super(att) has taken in
		// the attributes.
		_applyButton = getBooleanTagValue(_applyButtonText);
	}
	
	public OutputStream getXMLErrorStream()
	{
		return _xmlErrorStream;
	}
	
	public void setXMLErrorStream(OutputStream xmlStream)
	{
		_xmlErrorStream = xmlStream;
	}
	

	public boolean isApplyButton()
	{
		return _applyButton;
	}

	public void setApplyButton(boolean _applyButton)
	{
		this._applyButton = _applyButton;
	}


	public Vector getViewObjectTable()
	{
		return _viewObjectTable;
	}

	public void setViewObjectTable(Vector viewObjectTable)
	{
		_viewObjectTable = viewObjectTable;
	}

	public String getSelectedPanelObjectID()
	{
		return _selectedPanelObjectID;
	}
	public void setSelectedPanelObjectID(String selectedPanelObjectID)
	{
		_selectedPanelObjectID = selectedPanelObjectID;
	}

	private String _selectedTreeNodeObjectID = null;
	public String getSelectedTreeNodeObjectID()
	{
		return _selectedTreeNodeObjectID;
	}
	public void setSelectedTreeNodeObjectID(String selectedTreeNodeObjectID)
	{
		_selectedTreeNodeObjectID = selectedTreeNodeObjectID;
	}

	
	public boolean isRefreshInProgress()
	{
		return _refreshInProgress;
	}

	public void setRefreshInProgress(boolean _refreshInProgress)
	{
		this._refreshInProgress = _refreshInProgress;
	}


	private ViewController _controller;

	public ViewController getViewController()
	{
		return _controller;
	}
	public void setViewController(ViewController controller)
	{
		_controller = controller;
	}
	

	public String dump(boolean recurse)
	{

		String str = "Object is of type " + this.getClass().getName() + "\n";
		str += "   Apply Button=" + _applyButton + "\n";
		str += super.dump(recurse);
		return str;

	}
	
	//This method will check in which state the app was. If it was in stand alone mode, then it will
	//export the xml with out ip address. Otherwise it will first get the selected session address
	//and then will export the xml with that address as an attribute of the Config element
	public void dumpXML(String viewObjectID, OutputStream outStream, boolean dataOnly, ScaledProgress prog) throws IOException
	{
		writeToStream(outStream,"<?xml version='1.0'?>\n");
		String ip = null;
		Date currentdate = new Date();
	
		//if not in standalone mode, get the current ip
		if (!isStandAloneMode() && FrameContext.getCurrent() != null){			
			GenericContext context = com.tallato.eem.service.client.impl.FrameContext.getCurrent().getCurrentContext();
			
			if(context instanceof Connectable){
				Connectable connectable = (Connectable)context ;
				ip = connectable.getSelectedSessionAddress(); 
			}
		}
		//if ip not retrieved write without ip address
		if(ip == null){
			writeToStream(outStream," <Config createdOn=\""+currentdate+"\">\n");
		}else{
			writeToStream(outStream," <Config createdOn=\""+currentdate+"\""+" ip=\""+ip+"\">\n");	
		}
	
		// A null or unmatched ID yields this object, so the whole application is exported.
		ViewObject masterObject = getViewObject(viewObjectID);		
		// Uses the same ip and date as the Config tag, so the report header matches the XML it
		// goes with.
		initXMLErrorStream(masterObject,ip,currentdate);     		
        ScaledProgress subProg = null;
		Vector children = getRelevantChildren(masterObject);
		int size = children.size();
		for (int i=0; i<size; i++) {
			if (prog != null) {
		    	// Splits 0..100 evenly per child; for example, with 4 children, child 1 gets 25 to
		    	// 50. With no children the loop never runs and only the final 100 is set.
		    	double min = ((double)100/size)*i;
		    	double max = ((double)100/size)*(i+1);
		    	subProg = new ScaledProgress(prog, min, max);
			}

			// Checked before each child is written. Returning here leaves Config unclosed and the
			// progress not set to 100.
			if (getViewController().isOperationCancelled()) {
				return;
			}
			
			ViewObject child = (ViewObject)children.elementAt(i);
			// Only these three types are exported; any other node in the list is skipped. Tables
			// are written with a one-space indent, the others with two.
			if(child instanceof PanelObject){					
				PanelObject  po = (PanelObject)child;							
				po.dumpXML(outStream,"  ",true, dataOnly, subProg);
			}else if(child instanceof TreeNodeObject){
				TreeNodeObject to = (TreeNodeObject)child;
				to.dumpXML(outStream,"  ",true, dataOnly, subProg);
			}else if(child instanceof TableObject){	
				TableObject to = (TableObject)child;
				to.dumpXML(outStream," ",true, dataOnly, subProg);
			}
		}
		writeToStream(outStream," </Config>\n");
		
		if (prog != null) {
			prog.setValue(100);
		}
	}

	
	/**
	 * Walks the same nodes that dumpXML would export for this ID and gathers the children-to-skip
	 * lists from tree nodes only; duplicates are kept.
	 */
	public List prepareXMLDump(String selectedNode) {
		List toSkip = new ArrayList();
		
		ViewObject masterObject = getViewObject(selectedNode);
		List children = getRelevantChildren(masterObject);
		Iterator it = children.iterator();
		while (it.hasNext()) {
			Object child = it.next();
			if (child instanceof TreeNodeObject) {
				toSkip.addAll(((TreeNodeObject) child).getChildrenToSkip());
			}
		}
		return toSkip;
	}
	
	private void initXMLErrorStream(ViewObject masterObject,String ip,Date currentDate)throws IOException
	{
		OutputStream errStream = getXMLErrorStream();
		if (errStream==null){
			return;
		}
		String reportOn = "PV Sanity Test Report ";
		if (ip!=null){
			reportOn += "for "+ip;
		}
		// getViewObject returns this object only when no table entry matched, so this branch means
		// the whole application.
		if (masterObject instanceof ApplicationObject)
		{
			reportOn += " Run on All nodes";			
		}else{
			// A missing title is replaced by a fixed marker so the header line is always complete.
			String title = masterObject.getTitle();
			if (title==null){
				title="TITLE_NOT_DEFINED";
			}
			reportOn += " Run on node with title=" + title;
		}
		reportOn += " at "+currentDate;

		writeToStream(errStream,reportOn+"\r\n\r\n");
		// Column header for '@'-separated report rows.
		String str = "Screen@Provider@Layer@Data-Reference@Error Description\r\n";
		writeToStream(errStream,str);
	}
	

	public ViewObject getViewObject(String viewObjectID)
	{
		ViewObject parentObject = null;			
		if(viewObjectID != null) {
			Vector viewObjects = getViewObjectTable();
			for(int i = 0 ; i <viewObjects.size(); i++)
			{						
				ViewObject vo=(ViewObject)viewObjects.elementAt(i);								
				String voID = vo.getID();
				if(voID != null && voID.equalsIgnoreCase(viewObjectID))
				{
					parentObject = vo;
					break;
				}
			}
		}
		
		//if no matching object was found, fall back to the application itself
		if(parentObject == null){  
			parentObject = this;
		}
		return parentObject;
	}
	
	/**
	 * Returns the parent itself if it is a panel, then each direct panel child in order, and
	 * recurses into application, split-panel and tabbed-panel children. Panels nested inside a
	 * PanelObject child are not searched further.
	 */
	private Vector getPanelObjects(ViewObject parentObject)
	{
		Vector panelChildren = new Vector();
		if(parentObject != null)
		{
			if(parentObject instanceof PanelObject){
				panelChildren.addElement(parentObject);
			}
			Vector children = parentObject.getChildren();
			int childrenCount = children.size();
			for(int i=0;i<childrenCount; i++)
			{
				ViewObject child = (ViewObject)children.elementAt(i);
				if(child instanceof PanelObject){
					panelChildren.addElement(child);
				}else if (child instanceof ApplicationObject || child instanceof SplitPanelObject || 
						child instanceof TabbedPanelObject){
					panelChildren.addAll(getPanelObjects(child));
				}
			}
		}
		return panelChildren;
	}
	
	/**
	 * Scans the application's direct children in order. Tree browsers add their root node if it is
	 * non-null, and tree nodes are added directly. The first panel, tabbed or split container
	 * found adds its panels and ends the scan, so later children are never looked at.
	 */
	private Vector findAppObjects() {
		Vector mainUIObjects = new Vector();
		Vector children = getChildren();
		int childrenCount = children.size();

		for (int i = 0; i < childrenCount; i++) {
			ViewObject child = (ViewObject) children.elementAt(i);
			if (child instanceof TabbedPanelObject || child instanceof PanelObject ||
					child instanceof SplitPanelObject) {
				mainUIObjects.addAll(getPanelObjects(child));
				break;
			} else if (child instanceof TreeBrowserObject) {
				TreeBrowserObject treeBrowserObj = (TreeBrowserObject) child;
				TreeNodeObject nodeObject = null;
				nodeObject = treeBrowserObj.getTreeNodeObject();
				if (nodeObject != null)
					mainUIObjects.addElement(nodeObject);
			} else if (child instanceof TreeNodeObject){
					mainUIObjects.addElement(child);
			} 
		}
		return mainUIObjects;
	}
	
	
	/**
	 * Maps the export target to the nodes to write: the application uses findAppObjects, a tree
	 * browser its root node, a tree node or table itself, and a panel-like container its panels.
	 * Any other type yields null.
	 */
	private Vector getRelevantChildren(ViewObject master) {
		Vector masterChildren = null;
		if (master instanceof ApplicationObject) {
			masterChildren = findAppObjects();
		} else if (master instanceof TreeBrowserObject) {
			masterChildren = new Vector();
			TreeBrowserObject treeBrowserObj = (TreeBrowserObject) master;
			TreeNodeObject nodeObject = null;
			nodeObject = treeBrowserObj.getTreeNodeObject();
			if (nodeObject != null)
				masterChildren.addElement(nodeObject);
		} else if (master instanceof TreeNodeObject){
				masterChildren = new Vector();
				masterChildren.addElement(master);
		} else if(master instanceof SplitPanelObject || master instanceof TabbedPanelObject ||
				master instanceof PanelObject){
			masterChildren = getPanelObjects(master);
		} else if (master instanceof TableObject) {
			masterChildren = new Vector();
			masterChildren.addElement(master);
		}
		return masterChildren;
	}
	
	
	public void setCurrentRefreshID(String s)
	{
		currentRefreshID = s;
	}
	public static String getCurrentRefreshID()
	{
		return currentRefreshID;
	}
	public static void clearCurrentRefreshID()
	{
		currentRefreshID = null;
	}
	
	private Object basePropertyPanel = null;
	
	public void setBasePropertyPanel(Object panel)
	{
		basePropertyPanel = panel;
	}
	
	public Object getBasePropertyPanel()
	{
		return basePropertyPanel;
	}
	
	/**
	 * Dialogs to close in cleanup; registerOpenDialog keeps entries unique by equals.
	 */
	private Vector openDialogs = new Vector();
	
	public void unregisterOpenDialog(Object dialog)
	{
		openDialogs.remove(dialog);
	}
	
	public void registerOpenDialog(Object dialog)
	{
		if (!openDialogs.contains(dialog)) {
			openDialogs.addElement(dialog);
		}
	}
	
	/**
	 * Runs the superclass cleanup first. Entries that are not JDialog are ignored, and the global
	 * ApplicationDialog list is also closed even if those dialogs were never registered here.
	 */
	public void cleanup()
	{
		super.cleanup();
		
		for (int i = 0; i < openDialogs.size(); i++) {
			Object dialog = openDialogs.elementAt(i);
			if (dialog instanceof JDialog) {
				((JDialog)dialog).setVisible(false);
				((JDialog)dialog).dispose();
			}
		}
		
		Enumeration appsDialogs = com.tallato.gui.widgets.dialog.ApplicationDialog.getApplicationDialogs();
		if (appsDialogs != null) {
			while (appsDialogs.hasMoreElements()) {
				JDialog diag = (JDialog)appsDialogs.nextElement();
				diag.setVisible(false);
				diag.dispose();
			}
		}
		
	}
}
