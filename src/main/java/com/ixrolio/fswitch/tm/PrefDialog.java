/*
 * Implements a preferences dialog for discovery, map, SNMP and TFTP settings. Each time it is
 * shown, `setVisible` loads the current values from `TMDiscover`, `Spring`, `Node`, the
 * `TopologyManager` and `SnmpSession` into the widgets. `apply` validates the widgets and writes
 * them back to those same places. `actionPerformed` routes every button press by the first letter
 * of the button's label, so Ok and Apply reach `apply` while Cancel just hides the dialog. Widgets
 * sit in parallel arrays whose indexes match their label arrays, and the code reads them back by
 * fixed index with casts.
 */
package com.ixrolio.fswitch.tm;

import com.ixrolio.fswitch.lib.BrowserFrame;
import com.ixrolio.fswitch.lib.graph.GraphView;
import com.ixrolio.fswitch.lib.graph.Spring;
import com.ixrolio.fswitch.lib.snmp.SnmpIpAddress;
import com.ixrolio.fswitch.lib.snmp.SnmpSession;
import com.ixrolio.fswitch.lib.ui.DialogKeyListener;
import com.ixrolio.fswitch.lib.ui.DialogUtil;
import com.ixrolio.fswitch.lib.ui.FieldPanel;
import com.ixrolio.fswitch.lib.ui.RadioButtonPanel;
import com.ixrolio.fswitch.lib.ui.Util;
import com.tallato.eem.service.client.plugin.GenericContextAdapter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class PrefDialog extends JDialog implements ActionListener
{
    /**
     * The first letters A, O, C and H select the branch in `actionPerformed`, together with R from
     * the "Restrict Discovery..." button, so every button label must start with a distinct letter.
     */
    static final String[] _ButtonLabels = { "Apply", "Ok", "Cancel", "Help..." };

    /**
     * Each entry labels the component at the same index in `_discoveryValue`; a null entry is a
     * row with no label text.
     */
    static final String[]  _DiscoveryLabels = {
        "Seed Address(es):", 
        "MaxHops:",
        null // "Restrict Discovery..." button, created in the constructor
    };

    JComponent[] _discoveryValue;

    /**
     * Six entries, matched one-to-one by `_mapValue[0]` to `_mapValue[5]`; the two trailing nulls
     * are the two auto-save and auto-layout check boxes.
     */
    static final String[] _MapLabels = { "Layout:", "Show Device by:",
        null, // "Trim HostName Domains" check box, created in the constructor
        "Non-highlighted are:", null,  null
}; 
    /**
     * The position of each name is the index that `RadioButtonPanel.getSelected` returns, which
     * `apply` compares with `Node._ByName`.
     */
    static final String[] _ByName = {  "HostName", "SysName", "IP Address" };
    static final String[] _NonHighlight = { "Dimmed", "Invisible" };
    JComponent[] _mapValue;

    JSlider     _layoutIterations;

    static final String[]  _SnmpLabels = {
        "Retry Count:", "Timeout:", "Max Outstanding Requests:",
        null
};
    JComponent[] _snmpValue;

    static final String[]  _TftpLabels = {
        "TFTP Server:"
};
    JComponent[] _tftpValue;

    TopologyManager       _tm;

    DiscoverSubnetDialog _discoverSubnetDialog;

    GenericContextAdapter context;

    // ---- Constructors

    public PrefDialog(GenericContextAdapter gca, TopologyManager tm)
    {
        super(  gca.frameService().getFrame(), gca.frameService().getFrame().getTitle()+" - Preferences");
        context = gca;
        _tm = tm;

        _discoveryValue = new JComponent[ _DiscoveryLabels.length ];
        _discoveryValue[0] = new FieldPanel(15, new JLabel(" (comma separated)") );
        _discoveryValue[1] = new FieldPanel(3, 1, 20, null);
        JButton b = new JButton( "Restrict Discovery...");
        b.addActionListener(this);
        _discoveryValue[2] = b; 
        
        JLabel[] dLabels = DialogUtil.buildLabels( _DiscoveryLabels );
        JPanel discoveryPanel = DialogUtil.buildPanel( dLabels, _discoveryValue );
        discoveryPanel.setBorder(
            BorderFactory.createTitledBorder("Discovery"));

        _mapValue = new JComponent[ _MapLabels.length ];
        JPanel sp = new JPanel();
        sp.add( new JLabel("faster") );
        // Slider range 1 to 1000 with a start of 500; its value becomes `Spring`'s maximum loop
        // count, so the left end is labelled faster and the right end better.
        _layoutIterations = new JSlider(1, 1000, 500);
        sp.add( _layoutIterations );
        sp.add( new JLabel("better") );        
        _mapValue[0] = sp;
        _mapValue[1] = new RadioButtonPanel(_ByName);
        ((RadioButtonPanel)_mapValue[1]).getButton(0).addActionListener(new ShowDevListener());
        _mapValue[2] = new JCheckBox("Trim HostName Domains", true);
        _mapValue[3] = new RadioButtonPanel(_NonHighlight);
        _mapValue[4] = new JCheckBox("Automatically Save on Exit", true);
        _mapValue[5] = new JCheckBox("Automatically Relayout after discovery", true);
        JLabel[] mLabels = DialogUtil.buildLabels( _MapLabels );
        JPanel mapPanel = DialogUtil.buildPanel( mLabels, _mapValue );
        mapPanel.setBorder(
            BorderFactory.createTitledBorder("Map"));

        _snmpValue = new JComponent[_SnmpLabels.length];
        _snmpValue[0] =  new FieldPanel(2, 0, 5, null);
        _snmpValue[1] =  new FieldPanel(3, 3, 10, "secs");
        _snmpValue[2] =  new FieldPanel(3, 20, 250, null);
        _snmpValue[3] =  new JCheckBox("Trace");
           	
        JLabel[] sLabels = DialogUtil.buildLabels( _SnmpLabels );
        JPanel snmpPanel = DialogUtil.buildPanel( sLabels, _snmpValue );
        snmpPanel.setBorder(
            BorderFactory.createTitledBorder("SNMP"));

        _tftpValue = new JComponent[ _TftpLabels.length ];
        _tftpValue[0] = new JTextField();

        JLabel[] tLabels = DialogUtil.buildLabels( _TftpLabels );
        JPanel tftpPanel = DialogUtil.buildPanel( tLabels, _tftpValue );
        tftpPanel.setBorder(
            BorderFactory.createTitledBorder("TFTP"));

        // The SNMP "Max Outstanding Requests:" label sets the width for the first label of every
        // panel, so the four titled sections line up.
        Dimension longest = sLabels[2].getPreferredSize();
        dLabels[0].setPreferredSize( longest );
        mLabels[0].setPreferredSize( longest );
        tLabels[0].setPreferredSize( longest );

        Box fields = new Box(BoxLayout.Y_AXIS);
        fields.add( discoveryPanel );
        fields.add( mapPanel );
        fields.add( snmpPanel );
        fields.add( tftpPanel );

        DialogUtil.buildDialog(
            this, context.frameService().getFrame(), fields, DialogUtil.buildButtons(_ButtonLabels, this));

        new DialogKeyListener(this);
    }

    class ShowDevListener implements ActionListener { 
        public void actionPerformed(ActionEvent e) {
            JToggleButton b = (JToggleButton)e.getSource();
            if( b.getText().equals("HostName" ))
                JOptionPane.showMessageDialog(null, "Show Device by HostName will be a lengthy process.", getTitle(),  JOptionPane.WARNING_MESSAGE);
        }
    }
    /**
     * Overridden so that each showing reloads the widgets from the live settings; edits left from
     * an earlier Cancel are therefore discarded.
     */
    public void setVisible( boolean visible )
    {
        if( visible ) {
            ((FieldPanel)_discoveryValue[0]).getField().grabFocus();
            ((FieldPanel)_discoveryValue[0]).setText( TMDiscover.getSeeds() );
            ((FieldPanel)_discoveryValue[1]).setText( String.valueOf(TMDiscover.getMaxHops()) );
            _layoutIterations.setValue( Spring.getMaxLoop() );
            ((RadioButtonPanel)_mapValue[1]).setSelected( Node._ByName );
            ((JCheckBox)_mapValue[2]).setSelected( Node._TrimDomains );
            ((RadioButtonPanel)_mapValue[3]).setSelected(_tm.getNonHighLight());
            ((JCheckBox)_mapValue[4]).setSelected( _tm._autoSave );
            ((JCheckBox)_mapValue[5]).setSelected( _tm._autoLayout );

            ((FieldPanel)_snmpValue[0]).setText
                (Integer.toString(_tm.getSession().getRetries()));
            
            ((FieldPanel)_snmpValue[1]).setText
                (Integer.toString(_tm.getSession().getTimeout()/1000));

            ((FieldPanel)_snmpValue[2]).setText
                (Integer.toString(_tm.getSession().getMaxQueueSize()));

            ((JCheckBox)_snmpValue[3]).setSelected(SnmpSession.isTrace());

            ((JTextField)_tftpValue[0]).setText( _tm._tftpServer );
        }
        // Hiding also passes through here but skips the reload; `actionPerformed` hides with
        // `super.setVisible(false)` directly.
        super.setVisible(visible);
    }

    public void actionPerformed(ActionEvent e)
    {
        try {
            // A source that is not a `JButton` throws a `ClassCastException`, which the catch
            // below reports like any other error.
            switch( ((JButton)e.getSource()).getText().charAt(0) ) {

            case 'O':   // Ok
                // Ok closes the dialog only when `apply` succeeds, so a bad field keeps the dialog
                // open for correction.
                if(apply()) super.setVisible(false);
                break;
                
            case 'A':   // Apply
                apply();
                break;
                
            case 'C':   // Cancel
                super.setVisible(false); // cancel
                break;

            case 'R':
                if(_discoverSubnetDialog == null) {
                    _discoverSubnetDialog = new DiscoverSubnetDialog(context.frameService().getFrame());
                }
                _discoverSubnetDialog.setVisible(true);
                break;

            case 'H':   // Help
                BrowserFrame.helpAction( this, "preferences" );
                break;
            }
        } catch( Exception ex ) {
            Util.errorMessage( this, ex );
        }
        // `apply` sets a wait cursor and never restores it itself, so the cursor is reset here
        // after every action, failed ones included.
        setCursor( Cursor.getDefaultCursor() );
    }

    /**
     * Returns true once every field is stored. On the first exception it shows the failing field's
     * label together with the exception message and returns false. Settings handled before the
     * failing field keep their new values.
     */
    boolean apply() throws Exception
    {
        boolean updateGraph = false;
        setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
        String currentField = _DiscoveryLabels[0];
        try{
            // The TFTP address is checked first, before anything changes, so an invalid address
            // rejects the whole apply; the value itself is stored only at the end.
            currentField = _TftpLabels[0];
            String tftpServer = ((JTextField)_tftpValue[0]).getText();
            tftpServer = tftpServer.trim();
            // An empty entry skips the parse, so a blank field is accepted and stored as an empty
            // server.
            if( tftpServer.length() > 0 )
                SnmpIpAddress.parse( tftpServer );

            currentField = _DiscoveryLabels[0];
            TMDiscover.setSeed(((FieldPanel)_discoveryValue[0]).getText());

            currentField = _DiscoveryLabels[1];
            TMDiscover.setMaxHops(((FieldPanel)_discoveryValue[1]).getInt());

            Spring.setMaxLoop( _layoutIterations.getValue() );

            int byName = ((RadioButtonPanel)_mapValue[1]).getSelected();
            boolean trimDomain =  ((JCheckBox)_mapValue[2]).isSelected();
            // The graph is changed only when the naming mode or the domain trimming differs from
            // the current setting, which avoids a needless redraw.
            if( byName != Node._ByName || trimDomain != Node._TrimDomains) {
                _tm.setByName(((RadioButtonPanel)_mapValue[1]).getSelected());                                               
                Node._TrimDomains =  trimDomain;
                updateGraph = true;
                TopologyManager._Instance.informMgrs( 2 );
            }

            int nonHighLight = ((RadioButtonPanel)_mapValue[3]).getSelected();
            // Compared with `GraphView`'s own current value rather than the value shown when the
            // dialog opened.
            if (nonHighLight != GraphView.getNonHighLight()) {
                GraphView.setNonHighLight(nonHighLight);
                updateGraph = true;
            }

            _tm._autoSave = ((JCheckBox)_mapValue[4]).isSelected();
            _tm._autoLayout = ((JCheckBox)_mapValue[5]).isSelected();
            
            // Each SNMP value is written both to the static `SnmpSession` field and to the
            // manager's live session.
            currentField = _SnmpLabels[0];
            int retries =  ((FieldPanel)_snmpValue[0]).getInt();
            SnmpSession._Retries = retries;
            _tm.getSession().setRetries(retries);

            currentField = _SnmpLabels[1];
            // Seconds are converted to milliseconds, e.g. an entry of 3 gives 3000.
            int timeout = ((FieldPanel)_snmpValue[1]).getInt()*1000;
            SnmpSession._Timeout = timeout;
            _tm.getSession().setTimeout(timeout);
            
            currentField = _SnmpLabels[2];
            int maxQueueSize = ((FieldPanel)_snmpValue[2]).getInt();
            SnmpSession._MaxQueueSize = maxQueueSize;
            _tm.getSession().setMaxQueueSize(maxQueueSize);

            SnmpSession.setTrace(((JCheckBox)_snmpValue[3]).isSelected()); 

            currentField = _TftpLabels[0];
            _tm._tftpServer = tftpServer;

            // A single redraw covers both the naming change and the highlight change.
            if(updateGraph) _tm._graphView.update();

            return true;

        } catch( Exception ex ) {
            // The label already ends with a colon, so the message reads like "MaxHops:" followed
            // by the exception's message.
            Util.errorMessage(this, currentField + ex.getMessage());
        }
        return false;
    }
}
