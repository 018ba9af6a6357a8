/*
 * Builds a modal "Preferences" dialog that is shared as one instance and shows a tabbed pane of
 * preference panels. OK and Apply push each panel's edits through its apply() method. Cancel hides
 * the dialog and resets the auto refresh or SNMP panel if that tab is the one selected. _tab is
 * only created in getApplicationPane, so addTab, getSelectedTab and the Cancel branch need that
 * method to have run first.
 */
package com.tallato.eem.gui.preferences;

import com.tallato.gui.widgets.dialog.ApplicationDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PreferencesDialog extends ApplicationDialog
{
    public static final String okText     = "OK";
    public static final String cancelText = "Cancel";
    public static final String applyText  = "Apply";
    /**
     * Shared instance; whichever of getCurrent or open creates it fixes the owner, and later calls
     * ignore the owner they pass.
     */
    static PreferencesDialog theInstance = null;
    private LookAndFeelPanel _lfPanel;
    private NetworkElementsPanel _nePanel;
    private ToolsLaunchPanel _tlPanel;
    private ColorFontPanel  _cfPanel;
    private AutoRefreshPanel _arPanel;
    private SnmpSettingsPanel _ssPanel;
    public JTabbedPane _tab;
    
    /**
     * Unlike open, this returns the instance without showing it, creating it with no owner if
     * needed.
     */
    public static PreferencesDialog getCurrent() {
        if (theInstance == null)
            theInstance = new PreferencesDialog( null );
        
        return theInstance;
    }

    public static PreferencesDialog open(JFrame owner)
    {
        if (theInstance == null) {
            theInstance = new PreferencesDialog( owner  );            
        }
        
        theInstance.makeVisible ();
        return theInstance;
    }
    
    public boolean useHelp()
    {
        return(true);
    }
    public String getHelpId()
    {
        return("PreferencesDialog");
    }
    protected PreferencesDialog(JFrame owner)
    {
        super(owner, "Preferences", true);
    }
    public void buttonPressed(String name)
    {
        // Button labels are matched against the constants above, so the labels from
        // getButtonLabels must use the same strings; the null checks skip any panel that was never
        // assigned.
        if(name.equals(applyText) || name.equals(okText))
        {
            if(_lfPanel != null)
            {
                _lfPanel.apply();
            }
            if(_cfPanel != null)
            {
                _cfPanel.apply();
            }
            if(_nePanel != null)
            {
                _nePanel.apply();
            }
            if(_tlPanel != null)
            {
                    _tlPanel.apply();
            }
            if ( _arPanel != null )
            {
                _arPanel.apply();
            }
            if ( _ssPanel != null )
            {
                _ssPanel.apply();
            }
            if(name.equals(okText))
            {
                setVisible(false); 
            }
        }
        if(name.equals(cancelText))
        {
            setVisible(false);  
            // Only the panel on the currently selected tab is reset, and only for these two tabs.
            if ( _tab.getSelectedComponent() == _arPanel)
                _arPanel.setDefault();

            // Discard unapplied edits on the SNMP tab.
            if ( _tab.getSelectedComponent() == _ssPanel )
                _ssPanel.setDefault();
        }
    }
    
    public Component getSelectedTab()
    {
        return _tab.getSelectedComponent();
    }

    public void addTab(JPanel pt, String title)
    {
        _tab.add(pt, title);
    }
    
    /**
     * Each call makes a new tabbed pane and replaces _tab, but the panels come from getInstance,
     * so the same panel objects are added again.
     */
    public Container getApplicationPane()
    {
        JPanel app_pnl = new JPanel();
        app_pnl.setLayout(new BorderLayout());
        _tab = new JTabbedPane();
        app_pnl.add(BorderLayout.CENTER, _tab);
        _lfPanel = LookAndFeelPanel.getInstance();
        _tab.add(_lfPanel, "Look & Feel");
        _nePanel = NetworkElementsPanel.getInstance();
        // These two panels get this dialog as their caller.
        _nePanel.setCaller(this);
        _tab.add(_nePanel, "Network Elements");
        _tlPanel = ToolsLaunchPanel.getInstance();
        _tlPanel.setCaller(this);
        _tab.add(_tlPanel, "Tools Launch");
        _arPanel = AutoRefreshPanel.getInstance();
        _tab.add (_arPanel,"Auto Refresh");

        _ssPanel = SnmpSettingsPanel.getInstance();
        _tab.add (_ssPanel, "SNMP");
        return(app_pnl);
    }
    protected String[] getButtonLabels()
    {
        // Buttons appear as OK, Apply, Cancel, then the inherited help label.
        return new String[] {okText, applyText, cancelText, _helpText };
    }
}
