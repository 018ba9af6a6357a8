/*
 * Offers the installed Swing look and feels that report support on this platform in a combo box,
 * and switches to the chosen one. The constructor fills the combo box from the filtered infos
 * array in the same order, so a combo index is also an index into infos. apply passes the selected
 * entry's class name to AppWindowRegistry and records the switch in rollbackWhenCancel.
 * setLookAndFeel instead switches by display name directly through UIManager.
 */
package com.tallato.eem.gui.preferences;

import com.tallato.eem.gui.controls.TextPanel;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class LookAndFeelPanel extends JPanel
{
    /**
     * Built on the first getInstance call and reused afterwards, so the selection persists between
     * uses of the page.
     */
    private static LookAndFeelPanel theInstance;
    private UIManager.LookAndFeelInfo[] infos;
    private JComboBox _lfChoice;
    private JCheckBox _prefCheck;
    private boolean _useDefaults = true;
    /**
     * Set true by apply after it switches look and feel; only setRollbackWhenCancel clears it.
     */
    private boolean rollbackWhenCancel = false;
    
    public static LookAndFeelPanel getInstance()
    {
        if(theInstance == null) theInstance = new LookAndFeelPanel();
        return (theInstance);
    }

    private LookAndFeelPanel()
    {
        String full = "Select Look And Feel";
        TextPanel tp = new TextPanel();
        tp.setText(full);
        JPanel jp = new JPanel();
        jp.setLayout(new BorderLayout());
        infos = getSupportedLookAndFeels();
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(10, 10, 10, 10));
        String curLAF = UIManager.getLookAndFeel().getName();
        _lfChoice = new JComboBox();
        add(BorderLayout.NORTH, tp);
        jp.add(BorderLayout.NORTH, _lfChoice);
        for(int i = 0; i < infos.length; i++)
        {
            String ss = infos[i].getName();
            _lfChoice.addItem(ss);
            // Preselects the active look and feel; if it is not among the supported ones, the
            // combo box keeps its first entry.
            if(ss.equals(curLAF))
            {
                _lfChoice.setSelectedItem(ss);
            }
            add(BorderLayout.CENTER, jp);
        }         
    }   
    
    private UIManager.LookAndFeelInfo[] getSupportedLookAndFeels() 
    {
	// Each class is instantiated by reflection so its isSupportedLookAndFeel can be asked; one
	// that fails to load or construct is silently dropped, and the rest keep their installed
	// order.
	UIManager.LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
	Vector v = new Vector();
	for (int i = 0; i<infos.length; i++) 
	{
	    String classname = infos[i].getClassName();
	    try 
	    {
		Class theClass = Class.forName (classname);
		LookAndFeel lnf = (LookAndFeel)theClass.newInstance();
		if(lnf.isSupportedLookAndFeel()) 
	        {
		    v.addElement(infos[i]);
		}
	    } catch (Exception x) {}
	}
	UIManager.LookAndFeelInfo[] supported = new UIManager.LookAndFeelInfo[v.size()]; 
	v.copyInto(supported);
	return supported;
    } 
    public void apply()
    {
        String curLAF = UIManager.getLookAndFeel().getName(); //get the name of current LAF.
        String newLAF = (String)_lfChoice.getSelectedItem();    //get the name of selected LAF.
        
        // Names are compared, so reselecting the active one does nothing and leaves
        // rollbackWhenCancel unchanged.
        if (!newLAF.equals(curLAF)){
            int ndx = _lfChoice.getSelectedIndex();
            AppWindowRegistry.updateLookAndFeel(infos[ndx].getClassName());
            rollbackWhenCancel = true;                        //Set the change status as true.
        }
    }
    public void setLookAndFeel(String laf)
    {            
        for(int j=0;j<infos.length; j++)
        {
            String ss = infos[j].getName();
            // An unknown name changes nothing; a failure while setting is ignored and leaves the
            // combo box as it was, and only this panel's component tree is refreshed.
            if(ss.equals(laf))
            {
                try
                {
                    UIManager.setLookAndFeel(infos[j].getClassName());
                    SwingUtilities.updateComponentTreeUI(this);
                    _lfChoice.setSelectedItem(laf);
                }
                catch(Exception ex) {}           
            }
        }
    }
      
    public void cancelChanges(){ 
    }
    public String getName()
    {
        return("Look and Feel");
    }
    
    public boolean useDefaults()
    {
        return(_useDefaults);
    }
    
    public void useDefaults(boolean flag)
    {
        _useDefaults = flag;
    }
    
    /**
     * @return the rollbackWhenCancel
     */
    public boolean isRollbackWhenCancel() {
        return rollbackWhenCancel;
    }

    /**
     * @param rollbackWhenCancel the rollbackWhenCancel to set
     */
    public void setRollbackWhenCancel(boolean rollbackWhenCancel) {
        this.rollbackWhenCancel = rollbackWhenCancel;
    }
}
