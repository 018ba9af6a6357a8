package com.tallato.eem.gui.preferences;

import com.tallato.eem.service.client.impl.ClientState;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Panel for changing the auto-refresh settings
 */

public class AutoRefreshPanel extends JPanel {

	private static AutoRefreshPanel theInstance = null;
	private JSpinner intervalField = null;
	private JSpinner expiryField = null;

	private static EEMLoggerI log = null;

	public static AutoRefreshPanel getInstance() {
		if (theInstance == null) {
			theInstance = new AutoRefreshPanel();
		}
		return theInstance;
	}
	
	private void initializeLogging() {
	    if (log == null) {
		log = LogService.getCurrentService().getEEMLogger(
			getClass().getName());
	    }
	}

	private AutoRefreshPanel() {
		
		initializeLogging();
		
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		
		setBorder(new EmptyBorder(10, 10, 10, 10));

		int interval = Integer.parseInt(ClientState.getCurrent().get("refreshInterval"));
		int expiry = Integer.parseInt(ClientState.getCurrent().get("refreshExpiry"));


		// Field for the interval.
		intervalField = new JSpinner(new SpinnerNumberModel(interval,5,60,1));
		addField("Auto-refresh interval (seconds)", intervalField);

		// Field for the expiry period.
		expiryField = new JSpinner(new SpinnerNumberModel(expiry,5,3600,1));
		addField("Auto-refresh duration (seconds)", expiryField);
	}

	/**
	 * Add a field
	 * 
	 * @param lbl
	 *            the label text of the field
	 * @param field
	 *            the component to input data into the field
	 * 
	 */
	private void addField(String lbl, JComponent field) {
		JLabel label = new JLabel(lbl, SwingConstants.RIGHT);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 10, 5, 10);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		add(label, gbc);

		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(field, gbc);
	}

	// Save any options changed in the current session.
	public void apply() {
		
		ClientState.getCurrent().set("refreshInterval", intervalField.getValue().toString());			
		ClientState.getCurrent().set("refreshExpiry", expiryField.getValue().toString());
	
		ClientState.getCurrent().writeSession(ClientState.getCurrent().get("userID"));
	}

	/**
	 * Revert to defaults set for user
	 * 
	 */
	public void setDefault() {		
			intervalField.setValue(new Integer(ClientState.getCurrent().get("refreshInterval")));
			expiryField.setValue(new Integer(ClientState.getCurrent().get("refreshExpiry")));
		}

	/*
	 * Get the name of the panel for labelling purposes
	 */
	public String getName() {
		return "Auto Refresh Details";
	}
}
