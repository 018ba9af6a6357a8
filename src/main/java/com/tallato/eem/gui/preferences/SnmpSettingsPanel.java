/*
 * Edits two integer SNMP settings, held in the system properties lambda.snmp.timeout and
 * lambda.snmp.retry, through bounded spinners. The constructor and setDefault read the properties
 * into the spinners, and apply writes the spinner values back as strings; nothing is stored until
 * apply is called.
 */
package com.tallato.eem.gui.preferences;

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
 * Edits the SNMP timeout and retry count, which are kept as system properties.
 */
public class SnmpSettingsPanel extends JPanel {
    private static SnmpSettingsPanel theInstance = null;
    private JSpinner timeoutField = null;
    private JSpinner retryField = null;
    private static EEMLoggerI log = null;
    
    public static SnmpSettingsPanel getInstance() {
        if ( theInstance == null )
            theInstance = new SnmpSettingsPanel();
        return theInstance;
    }
    
    private void initializeLogging() {
        if ( log == null )
            log = LogService.getCurrentService().getEEMLogger( getClass().getName() );
    }
    
    private SnmpSettingsPanel() {
        initializeLogging();
        GridBagLayout gbl = new GridBagLayout();
        setLayout( gbl );
        setBorder( new EmptyBorder( 10, 10, 10, 10 ) );
        // Initial values come from the current system properties.
        int timeout = Integer.parseInt(System.getProperty("lambda.snmp.timeout"));
        int retry = Integer.parseInt(System.getProperty("lambda.snmp.retry"));
        // Both properties must hold integers, with the timeout in 3 to 30 and the retry count in 0
        // to 5, or parsing or the spinner model throws and the panel is not built.
        timeoutField = new JSpinner(new SpinnerNumberModel(timeout, 3, 30, 1));
        addField("Timeout interval (seconds)", timeoutField);
        retryField = new JSpinner(new SpinnerNumberModel(retry, 0, 5, 1));
        addField( "Retry Count", retryField );
    }
    
    /**
     * Each call adds one row: the right-aligned label takes a relative cell with no extra width,
     * and the field ends the row with weightx 1 so it absorbs any spare width.
     */
    private void addField(String lbl, JComponent field)
    {
        JLabel label = new JLabel(lbl, SwingConstants.RIGHT);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 10, 5, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        add(label, gbc);
        gbc.weightx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(field, gbc);
    }
    
    public void apply() {
        // Store the edited values back into the system properties.
        System.setProperty("lambda.snmp.timeout", timeoutField.getValue().toString()); 
        System.setProperty("lambda.snmp.retry", retryField.getValue().toString());
    }

    /**
     * Discards unapplied edits by reloading the properties; for example, if the timeout was moved
     * from 10 to 20 without apply, it shows 10 again. A property value outside the spinner range
     * makes setValue throw.
     */
    public void setDefault() {
        // Reset the fields to the current system properties.
        timeoutField.setValue(new Integer(System.getProperty("lambda.snmp.timeout")));
        retryField.setValue(new Integer(System.getProperty("lambda.snmp.retry")));      
    }    
    
    public String getName() {
        return "Snmp Settings";
    }

}
