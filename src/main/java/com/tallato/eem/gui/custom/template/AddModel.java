/*
 * Dialog panel that lets the user pick a model type not yet linked to the current set template,
 * then creates that link. buildPanel stores the view object and its parent dialog, lays out a
 * label, a combo box and OK/Cancel buttons, and fills the combo through loadData. OK runs
 * sendDataToBox, which does its checks on the calling thread and then, on a background thread,
 * creates and commits a BCM_Model_Set_Template record, invokes its updateSets method, starts
 * progress polling, closes the dialog and refreshes the table. buildPanel must run first, because
 * it sets mvObject and myDialogObj, which every other method reads.
 */
package com.tallato.eem.gui.custom.template;

import com.tallato.eem.gui.custom.util.ProgressPollerWidget;
import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.custom.tree.TreeTableModelAdapter;
import com.tallato.eem.gui.viewengine.model.DialogObject;
import com.tallato.eem.gui.viewengine.model.RefreshObject;
import com.tallato.eem.gui.viewengine.model.TableObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;
import com.tallato.eem.gui.viewengine.view.ViewBuilder;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.gui.widgets.dialog.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class AddModel extends CustomWidget {

	private JComboBox modelCombo;
	private JButton okBut;
	private JButton cancelBut;
	/**
	 * Parent of mvObject, cast in buildPanel; used for the busy cursor, as the owner of error
	 * messages and to close the dialog.
	 */
	private DialogObject myDialogObj;
    /**
     * Set in buildPanel; supplies the data source, the task ID and the template record handle.
     */
    private ViewObject mvObject;
 	
	public void sendDataToBox() {	
        
        RecordHandle tempRh = null;
        try {
            ModelViewObject v = mvObject.getParent();

            
            // Climbs the parent chain to the first node whose exact class is TableObject; a
            // subclass of TableObject would not match, because getClass is compared directly.
            for (; (v != null) && (v.getClass() != TableObject.class);
                    v = v.getParent());

            
            // With no enclosing table the method returns silently and nothing is created.
            if (v == null) {
                return;
            }
            
            // get the actual UI widget for this model object
            JTable myTable = (JTable)((TableObject)v).getRenderedUIWidget();
            // Assumes the table's model is a TreeTableModelAdapter wrapping a ModelTreeTable; any
            // other model throws ClassCastException here.
            ModelTreeTable treeModel = (ModelTreeTable)((TreeTableModelAdapter)myTable.getModel()).getTreeTableModel();

            // The default record is the template being edited; its first key drives both the set
            // check and the progress key.
            tempRh = mvObject.getDefaultRecordHandle();
        
            // If sets already exist for this template, the user is warned, and cancelling the
            // warning stops before any record is written.
            if (treeModel.hasSetsAssociated(tempRh.getFirstKey())) {
				MessageDialog msgDialog = MessageDialog.showMessage(ModelTreeTable.SET_WARNING, FrameContext.getCurrent().getFrame(), "Warning", true, 2, false, true);
				if (msgDialog.isDialogCanceled()) {
					return;
				}
			}
        }       
        catch(DataSourceException e) {
            MessageDialog.showMessage(e.getDescription(),myDialogObj.getChildDialog(),"Error",true,0);       
            return;
        }


        // Final copy so that the anonymous Runnable can capture the template handle.
        final RecordHandle curRec = tempRh;

        // Busy cursor goes on before the thread starts; the finally block below turns it off on
        // every outcome.
        myDialogObj.setBusyCursor(true);
        new Thread(new Runnable() {
            public void run(){
                try{
                    DataSource ds = mvObject.getDataSource();
                    
                    // Create the model row in the Model_Set_Template table with all necessary info
                    Object tempName = ds.getFieldValue(curRec, "BCM_Set_Template.Name", mvObject.getTaskID()).getDataValue();
                    // The new record takes its Name from the template and its Model from the combo
                    // selection, and is only persisted by commitNewRecord.
                    RecordHandle newRh = ds.createNewRecord("BCM_Model_Set_Template",  mvObject.getTaskID());
                    ds.setFieldValue(newRh, "BCM_Model_Set_Template.Name", tempName, mvObject.getTaskID());
                    ds.setFieldValue(newRh, "BCM_Model_Set_Template.Model", modelCombo.getSelectedItem(), mvObject.getTaskID());
                    ds.commitNewRecord(newRh, mvObject.getTaskID());

                    // Call the method to update the sets
                    String method = "BCM_Model_Set_Template.updateSets";
                    // Parameter definitions are fetched from the data source and passed back
                    // unchanged to invoke updateSets on the new record.
                    DataFieldInfo[] dataInfo = mvObject.getDataSource().getMethodParameters(newRh, method);
                    mvObject.getDataSource().invokeMethod(newRh, method, dataInfo,  mvObject.getTaskID());
           
               
                    ProgressPollerWidget progressPoller = new ProgressPollerWidget();
                    String key = curRec.getFirstKey();
		            // Progress key is the template key cut at its first hyphen, e.g. "42-7"
		            // becomes "42"; a key without a hyphen is used whole.
		            if (key.indexOf('-') != -1) {
			            key = key.substring(0, key.indexOf('-'));
                    }
                    progressPoller.setProgressKey(key);
                    progressPoller.setStaticCall(true); 
                    progressPoller.performAction(mvObject);

                    myDialogObj.setBusyCursor(false);
                    closeDialog();				

				    // Refresh runs after the dialog closes, targeting tables, so the listing can
				    // show the new model.
				    RefreshObject refresh = new RefreshObject();
                    refresh.setTargetType("table");
                    refresh.performAction(mvObject);
                }     
                catch(DataSourceException e) {
                    // On failure the dialog stays open with the error shown over it.
                    MessageDialog.showMessage(e.getDescription(),myDialogObj.getChildDialog(),"Error",true,0);
                }
                finally {
                    myDialogObj.setBusyCursor(false);
                }
	    }}).start();
    }   
	
    private void closeDialog() {
        myDialogObj.closeDialog();
	}
    
    public JPanel buildPanel(ModelViewObject panelObject) {
	    // panelObject must be a ViewObject whose parent is a DialogObject, or these casts throw.
	    mvObject = (ViewObject)panelObject;
        myDialogObj = (DialogObject)mvObject.getParent();
    
	    modelCombo = new JComboBox();
	 
         
        // Build Dialog Panel
        JPanel centerPanel = new JPanel();
    
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout gb = new GridBagLayout();
        centerPanel.setLayout(gb);
        
        // Build 1st row
        JLabel gLabel = new JLabel("Type:", JLabel.RIGHT);
	 	// Label cell: right-anchored with no fill; the combo cell that follows takes the rest of
	 	// the row and stretches horizontally.
	 	gbc.insets = new Insets(4,4,0,4);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gb.setConstraints(gLabel,gbc);
        centerPanel.add(gLabel);

	 	gbc.insets= new Insets(4,0,0,6);

	    gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(modelCombo, gbc);
        centerPanel.add(modelCombo);

	 	// Build Button Panel (OK, Cancel)
        // Build OK Button
	    okBut = new JButton("OK");
		okBut.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
     		   sendDataToBox();		 
			}      
       });
	    
		// Build Cancel Button
		cancelBut = new JButton("Cancel");
		cancelBut.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {      
                closeDialog();
			}      
       });
     
        // Add the buttons into an array to force them to be same size
	    Component [] butComps = new Component[2];
	    butComps[0] = okBut;
	    butComps[1] = cancelBut;
	    ViewBuilder.matchBothWidth(butComps, 0, 21);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,4,4));
	    buttonPanel.add(okBut);
		buttonPanel.add(cancelBut);	
		
		
	    // Called after okBut exists, because loadData may disable it when no types are left.
	    loadData();
        JPanel addPanel = new JPanel(new BorderLayout());
	    addPanel.add("Center",centerPanel);
	    addPanel.add("South",buttonPanel);
    
	    return addPanel;
        
    }
	
	// Load all model types not yet assigned into drop down 
	private void loadData() {
    	DataSource ds  = mvObject.getDataSource();
		try {
           
            ModelViewObject v = mvObject.getParent();

            
            for (; (v != null) && (v.getClass() != TableObject.class);
                    v = v.getParent());

            
            if (v == null) {
                return;
            }
            
            // get the actual UI widget for this model object
            JTable myTable = (JTable)((TableObject)v).getRenderedUIWidget();
            ModelTreeTable treeModel = (ModelTreeTable)((TreeTableModelAdapter)myTable.getModel()).getTreeTableModel();

        
			// Get a list of Types
			RecordHandle newRh = ds.createNewRecord("BCM_Model_Set_Template",  mvObject.getTaskID());
            // A scratch record is created only to read the allowed values of the Model field, and
            // it is deleted again below.
            DataFieldInfo info = ds.getFieldDefinition(newRh, "BCM_Model_Set_Template.Model", mvObject.getTaskID());
			Object [] dataValues = info.getDefinedValueSet();

			// Get list of assigned types
			ArrayList<String> assignedModels = treeModel.getAssignedModels();

			// Add all Types not assigned to the combo box
            for (int i = 0; i < dataValues.length; i++) {
                // contains uses equals, so a defined value is hidden only if it equals an assigned
                // model string.
                if (!assignedModels.contains(dataValues[i])) {
					modelCombo.addItem(dataValues[i]);
				}
			}
			ds.deleteInstance(newRh, mvObject.getTaskID());
			
			// Every defined type is already assigned: the user is told, and the combo and OK are
			// disabled, leaving only Cancel.
			if (modelCombo.getItemCount() == 0) {
		        MessageDialog.showMessage("All models types have been added to this template.", myDialogObj.getChildDialog(),"Error",true,0);
				modelCombo.setEnabled(false);
				okBut.setEnabled(false);
			}
		}
		catch (DataSourceException e) {
			// Any data source error leaves the dialog usable only for Cancel.
			MessageDialog.showMessage(e.getDescription(), myDialogObj.getChildDialog(),"Error",true,0);
			modelCombo.setEnabled(false);
			okBut.setEnabled(false);
		}       		
		
	}


}
