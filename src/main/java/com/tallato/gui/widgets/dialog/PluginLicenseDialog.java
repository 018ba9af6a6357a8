package com.tallato.gui.widgets.dialog;

import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.client.impl.PluginLicenseValidator;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.branding.BrandingLoader;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * A dialog with a table for viewing and entering plugin license key(s)
 */
public class PluginLicenseDialog extends ApplicationDialog implements KeyListener {

	public static void showLicenseKeys() {

		initializeLogging();
		theInstance = new PluginLicenseDialog();
		theInstance.makeVisible();
	}

	private static PluginLicenseDialog theInstance;

	private static EEMLoggerI log = null;

	static String okText = "OK";
	static String cancelText = "Cancel";

	private JTable table;
	
	String _version;
	
	private static Vector pluginIDs = new Vector();

	private PluginLicenseDialog() {
		super(null, "License " + BrandingLoader.getCurrent().getShortName() + " " + BrandingLoader.getCurrent().getVersion());
		initializeLogging();
	}

	/**
	 * A private routine to intialize the EEM logger class.
	 */
	private static void initializeLogging() {

		if (log == null) {
			log = LogService.getCurrentService().getEEMLogger(PluginLicenseDialog.class.getName());
		}
	}
	
	/**
	 * A class helper to form the labels of the buttons described above.
	 * 
	 * @return buttons an array of button labels.
	 */
	protected String[] getButtonLabels() {
		return new String[] { okText, cancelText };
	}
	  
	
	/**
	 * A class helper to respond to the main view selection button.
	 * 
	 * @param name
	 *            of button selected.
	 */
	public void buttonPressed(String name) {

		if (name.equals(okText)) {
			dialogOkButtonPressed();
		}
		else if (name.equals(cancelText)) {
			setVisible(false);
		}
	}
	
	/**
	 * Shows this dialog when the event comes from a menu item.
	 * 
	 * @param menuEvent
	 *            the menu event from the menu.
	 */
	public void actionPerformed(ActionEvent menuEvent) {

		super.actionPerformed(menuEvent);

		Object source = menuEvent.getSource();

		if (source != null) {

			if (source instanceof MenuItem) {
				makeVisible();
			}
		}
	}
	
	public void keyTyped(KeyEvent event) { }
	public void keyReleased(KeyEvent event) { }
	
	public void keyPressed(KeyEvent event) {
		
	}

	/**
	 * A class helper to return a <code>JPanel</code> representing the guts
	 * of this dialog.
	 * 
	 * @return the <code>JPanel</code> to be placed in the dialog's center.
	 */
	public Container getApplicationPane() {

		JPanel mainPanel = new JPanel();
		
		Hashtable licenses = PluginLicenseValidator.getCurrent().getLicenses();
		
		Hashtable names = PluginLicenseValidator.getCurrent().getNames();
		
		if (pluginIDs == null) {
			pluginIDs = new Vector();
		}
		
		Vector columnNames = new Vector();
		columnNames.addElement("Plugin");
		columnNames.addElement("License");			
		
		int tableRowCount = licenses.size();
		
		if (licenses.containsKey("AccessPointPluginMode")) {
			tableRowCount--;
		}

		table = new JTable(new DefaultTableModel(columnNames, tableRowCount));
		
		Enumeration keys = licenses.keys();
		
		int row = -1;
		
		while (keys.hasMoreElements()) {
			
			String key  = (String)keys.nextElement();
			
			if (key.equals("AccessPointPluginMode")) {
				continue;
			}
			
			String pluginName = (String)names.get(key);
			String license = (String)licenses.get(key);
			
			table.setValueAt(pluginName, ++row,0);
			table.setValueAt(license, row, 1);
			
			if (!pluginIDs.contains(key)) {
				pluginIDs.addElement(key);
			}

		}
		
		JScrollPane tableScroller = new JScrollPane(table);

		table.doLayout();

		mainPanel.setBorder(new EmptyBorder(10, 10, 5, 5));
		mainPanel.setLayout(new BorderLayout());
		
		mainPanel.add(tableScroller, BorderLayout.NORTH);
		
		return mainPanel;
	}

	/**
	 * Validates the licenses entered in the table and, if all are valid,
	 * stores them and closes the dialog; otherwise selects the invalid row.
	 */
	protected void dialogOkButtonPressed() {
		
		Vector pluginNames = new Vector();
		Vector lics = new Vector();

		stopAllCellEditing();
		for (int i=0; i < table.getRowCount(); i++) {
			String plug = (String)table.getValueAt(i, 0);
			String license = (String)table.getValueAt(i, 1);
			
			pluginNames.addElement(plug);			
			lics.addElement((String)(license == null ? "" : license));
		}					
		
		int invalidRow = checkLicenses(pluginNames, pluginIDs, lics);				
		
		if (invalidRow < 0) {
			FrameContext.getCurrent().updateLicensedApps();
			setVisible(false);
		}
		else {

			Toolkit.getDefaultToolkit().beep();

			table.changeSelection(invalidRow, 1, true, false);
		}
	}
	
	private void stopAllCellEditing() {
		
		for (int i=0; i < table.getRowCount(); i++) {
			for (int j=0; j < table.getColumnCount(); j++) {
				TableCellEditor editor = table.getCellEditor(i, j);
				editor.stopCellEditing();
			}
		}
	}
	
	private int checkLicenses(Vector pluginNames, Vector pluginIDs, Vector licenses) {		
		
        String name = null;
        String license = null;
        String id = null;
		
		for (int i=0; i < pluginNames.size(); i++) {
			name = (String)pluginNames.elementAt(i);
			license = (String)licenses.elementAt(i);
			id = (String)pluginIDs.elementAt(i);
			
			// empty licenses are skipped
			if (license != null && license.length() != 0
					&& !PluginLicenseValidator.getCurrent().isValid(name, id, license)) {
				return i;
			}
		}
		
		PluginLicenseValidator.getCurrent().updateLicenses(pluginIDs, pluginNames, licenses);
					
		return -1;
	}
	
}
