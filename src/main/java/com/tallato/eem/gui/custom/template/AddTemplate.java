/*
 * Builds a dialog panel for creating a new template record with a name, a description, an optional
 * source template picked from the existing template names, and an optional source DN. buildPanel
 * must run first: it stores the model object and the dialog that the other methods use, creates
 * the fields, and fills the combo box through loadData. The OK button stays disabled until the
 * name holds a non-blank character. sendDataToBox then writes the fields into a new record,
 * commits it, closes the dialog and refreshes the table. Listeners on the source template and
 * source DN keep those two choices mutually exclusive.
 */
package com.tallato.eem.gui.custom.template;

import com.tallato.eem.gui.controls.entry.JMarginTextField;
import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.datasource.TaskIdentityGenerator;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.model.DataContext;
import com.tallato.eem.gui.viewengine.model.DialogObject;
import com.tallato.eem.gui.viewengine.model.RefreshObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;
import com.tallato.eem.gui.viewengine.view.ViewBuilder;
import com.tallato.gui.widgets.dialog.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AddTemplate extends CustomWidget {


    /**
     * Placed first in the template combo box; when it is selected no source template is written,
     * and the DN listener relies on index 0 holding it.
     */
    private static final String NONE = "None";
    private JMarginTextField name;
    private JMarginTextField desc;
    private JComboBox template;
    private JMarginTextField dn;
	private JButton okBut;
	private JButton cancelBut;
	private DialogObject myDialogObj;
    /**
     * Set by buildPanel and read by every other method; its parent is cast to the DialogObject
     * that hosts this panel.
     */
    ModelViewObject mvObject;
 	
    // class to handle text field editing for the templateName
    private class nameDocument extends PlainDocument {
        private static final long serialVersionUID = 1L;
    
        private static final int NAME_LENGTH = 50;
         /**
          * Accepts an insert only if the name stays at most NAME_LENGTH characters, starting with
          * a letter and followed by letters, digits or underscores. A single typed character is
          * checked only by the position test at the end, while a longer pasted string is also
          * checked as a whole. Rejected text is dropped silently and the field is left unchanged.
          */
         public void insertString(int offs, String text,AttributeSet attrs) throws BadLocationException {

	     // don't allow spaces
             if (text.indexOf(' ') != -1) {
                return;
             }


            // Multi-character input must itself start with a letter and contain no illegal
            // character, even when it is inserted in the middle of a name.
            if (text.length() > 1) {


                if ((text.length() > NAME_LENGTH) ||  (!Character.isLetter(text.charAt(0)))) {
                    return;
                }

                // make sure entire string consists only of letters,digits, or undescores
                for (int i = 1, len = text.length(); i < len; i++) {
			if (!Character.isLetterOrDigit(text.charAt(i)) && text.charAt(i) != '_') {
				return;
			}		
		} 
             } 

             // make sure the name will not exceed the allowed length once inserted
            if ((offs + text.trim().length()) > NAME_LENGTH) {
                return;
            }

            // the name must start with a letter; later characters may be letters, digits or underscores
            if ((offs == 0 && Character.isLetter(text.charAt(0))) || 
                    (offs > 0 &&  (Character.isLetterOrDigit(text.charAt(0)) || (text.charAt(0) == '_')))) {
    		super.insertString(offs, text, attrs); 		
            }
	} 
    } 

	/**
	 * Runs from the OK button. It creates a new template record, registers it with the parent view
	 * as the "new" context, fills its fields and commits it. If a data source call throws, the
	 * error is shown over the dialog and the dialog stays open with the entered values; the
	 * finally block clears the busy cursor on both paths.
	 */
	public void sendDataToBox() {
        myDialogObj.setBusyCursor(true);
		
        DataSource ds = mvObject.getDataSource();
 		
		try {
			ViewObject parent = (ViewObject)mvObject.getParent();

			// Every data source call passes the current task id from TaskIdentityGenerator.
			RecordHandle rHandle = ds.createNewRecord("BCM_Set_Template", TaskIdentityGenerator.getCurrent().getTaskId());	
            DataContext dtx = new DataContext(rHandle, ds);
            dtx.setName("new");
            parent.addDefinedContext(dtx); 
            
            // The name is stored trimmed; the description is stored as typed, possibly empty.
            ds.setFieldValue(rHandle, "BCM_Set_Template.Name", name.getText().trim(), TaskIdentityGenerator.getCurrent().getTaskId());
 			ds.setFieldValue(rHandle, "BCM_Set_Template.Description", desc.getText(), TaskIdentityGenerator.getCurrent().getTaskId());
			// The optional fields are written only when set, so the record never receives "None"
			// or an empty DN.
			if (!template.getSelectedItem().equals(NONE)) {
				ds.setFieldValue(rHandle, "BCM_Set_Template.sourceTemplate", template.getSelectedItem(), TaskIdentityGenerator.getCurrent().getTaskId());
			}
			if (dn.getText().length() > 0) {
				ds.setFieldValue(rHandle, "BCM_Set_Template.sourceDN", dn.getText(), TaskIdentityGenerator.getCurrent().getTaskId());
			}

			// Closing and refreshing happen only after the commit succeeds.
			ds.commitNewRecord(rHandle, TaskIdentityGenerator.getCurrent().getTaskId());
            
    	    myDialogObj.setBusyCursor(false);
            closeDialog();				

		    RefreshObject refresh = new RefreshObject();
            refresh.setTargetType("table");
            refresh.performAction(mvObject);            
        }        
		catch(DataSourceException e) {
            MessageDialog.showMessage(e.getDescription(),myDialogObj.getChildDialog(),"Error",true,0);
        }        
        finally {
            myDialogObj.setBusyCursor(false);
        }
    }
	
    private void closeDialog() {
        myDialogObj.closeDialog();
	}
    
    /**
     * Creates the fields, lays them out, and wires the listeners. Returns a BorderLayout panel
     * with the four labelled fields in the center and the OK and Cancel buttons at the bottom
     * right.
     */
    public JPanel buildPanel(ModelViewObject panelObject) {
	    mvObject = panelObject;
        myDialogObj = (DialogObject)mvObject.getParent();
        
        name = new JMarginTextField();
        name.setDocument(new nameDocument());
        // Enables OK when an insert leaves a non-blank name and disables it when a removal leaves
        // it blank, so sendDataToBox is not reached with an empty name.
        name.getDocument().addDocumentListener(new DocumentListener() {
       
            public void changedUpdate(DocumentEvent e) {
                // not necessary
            }
            public void insertUpdate(DocumentEvent e) {
                if (name.getText().trim().length() > 0) {
                    okBut.setEnabled(true);
                } 
            }
            public void removeUpdate(DocumentEvent e) {
                if (name.getText().trim().length() == 0) {
                    okBut.setEnabled(false);
                } 
            }
        });
        
        desc = new JMarginTextField();
        desc.setColumns(18);
	    template = new JComboBox();
	    dn = new JMarginTextField(); 

        // Build Dialog Panel
        JPanel centerPanel = new JPanel();
    
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout gb = new GridBagLayout();
        centerPanel.setLayout(gb);
        
        // Build 1st row
        JLabel gLabel = new JLabel("Name:", JLabel.RIGHT);
	 	// Each row pairs a right-aligned label with gridwidth 1 and a field with gridwidth
	 	// REMAINDER, which ends the row. The same constraints object is reused, so every value is
	 	// set again for each component.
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
        gb.setConstraints(name, gbc);
        centerPanel.add(name);

	    // Build 2nd row
	 	gLabel = new JLabel("Description:", JLabel.RIGHT);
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
        gb.setConstraints(desc, gbc);
        centerPanel.add(desc);

	    // Build 3rd row
	 	gLabel = new JLabel("Source template:", JLabel.RIGHT);
	 	gbc.insets = new Insets(4,4,0,4);
    	gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gb.setConstraints(gLabel,gbc);
        centerPanel.add(gLabel);

	 	gbc.insets= new Insets(4,0,0,6);

	    gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(template, gbc);
        centerPanel.add(template);

	    // Build 4 row
	 	gLabel = new JLabel("Source DN:", JLabel.RIGHT);
		gbc.insets = new Insets(4,4,0,4);
    	gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gb.setConstraints(gLabel,gbc);
        centerPanel.add(gLabel);

	 	gbc.insets= new Insets(4,0,0,6);

	    gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(dn, gbc);
        centerPanel.add(dn);

	 	
	 	// Build Button Panel (OK, Cancel)
        // Build OK Button
	    okBut = new JButton("OK");
        // Stays disabled until the name listener sees a non-blank name.
        okBut.setEnabled(false);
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
		
		
	    // The combo box is filled before its selection listener is attached, so the initial
	    // selection made while items are added does not run that listener.
	    loadData();
		// Choosing a real source template clears and locks the DN field, and choosing None makes
		// it editable again. Clearing the DN fires its remove listener, which re-enables this
		// combo box.
		template.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) { 
				if (template.getSelectedItem().equals(NONE)) {
					dn.setEditable(true);
				}
				else {
					dn.setText("");
					dn.setEditable(false);
				}
			}      
       });

		dn.getDocument().addDocumentListener(new DocumentListener() {
       
            public void changedUpdate(DocumentEvent e) {
                // not necessary
            }
            public void insertUpdate(DocumentEvent e) {
                handledDNChange();
            }

			// A non-empty DN forces the combo box back to None and disables it; an empty DN
			// enables it again.
			private void handledDNChange() {
                if (dn.getText().length() == 0) {
                    template.setEnabled(true);
                } 
                else {
					template.setSelectedIndex(0);
					template.setEnabled(false);
				}

			}
            public void removeUpdate(DocumentEvent e) {
				handledDNChange();
            }
        });

	
        JPanel addPanel = new JPanel(new BorderLayout());
	    addPanel.add("Center",centerPanel);
	    addPanel.add("South",buttonPanel);
    
	    return addPanel;
        
    }
	
	/**
	 * Adds None first, then the name of each existing template record in the order the data source
	 * returns them. A null table adds nothing. A DataSourceException is ignored, leaving only the
	 * items added before it.
	 */
	private void loadData() {
    	DataSource ds  = mvObject.getDataSource();
		try {
			template.addItem(NONE);
			RecordHandle rh[] = ds.getTable(null,"BCM_Set_Template", TaskIdentityGenerator.getCurrent().getTaskId());	
			for (int i = 0; rh != null && i < rh.length; i++) {
				template.addItem(ds.getFieldValue(rh[i],"BCM_Set_Template.Name", TaskIdentityGenerator.getCurrent().getTaskId()).getDataValue());
			}

		}        		
		catch(DataSourceException e) {
 		}

	}
}
