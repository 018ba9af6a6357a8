/*
 * Models a tabbed panel in the view tree, built from XML tag attributes, and holds its tab
 * placement, table span IDs and selected tab index. Placement read through getTabPlacement is
 * limited to four upper-case values. addChildProperty passes the call down to direct children of
 * known view types. refreshView rebuilds the Swing panel with TabbedPanelBuilder and swaps it into
 * its parent, which is either a JTabbedPane or a GridBagLayout container. isInVisibleHierarchy
 * narrows the inherited visibility when the panel sits beneath a table.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.view.TabbedPanelBuilder;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.xml.sax.Attributes;

public class TabbedPanelObject extends ViewObject
{
    /**
     * Attribute key looked up in the constructor to read the placement.
     */
    static String _tabPlacementText = "tab-placement";

	/**
	 * The placement of the tabs of the Tab Panel
	 */
    private String _tabPlacement = "TOP";

    static String _tableSpanIDsText = "table-span-ids";

    /**
     * List of table span panel IDs
     */
	private String _tableSpanIDs = null;
    
	private int _selectedTab = 0;
	
    /**
     * Default constructor.
     */
    public TabbedPanelObject()
    {
        super();
    }
    
    /**
     * Constructor that takes an attribute and saves it
     * @param att - The attribute.
     */
       
    public TabbedPanelObject(Attributes att)
    {
        super(att);
        
        // Either value may be null when its attribute is absent; the getters below turn null into
        // a default.
        _tabPlacement = (String) getTagValue(_tabPlacementText);
        _tableSpanIDs = (String) getTagValue(_tableSpanIDsText);
    }
    
   
    /**
	 * Gets the placement of the Tabbed Panel. Defaults to TOP if none specified 
	 * explicitly, or if not recognized
	 * @return - orientation of tabs
	 */
	public String getTabPlacement()
	{
		// If orientation was not specified, default to "TOP"
		if ( _tabPlacement == null ) {
			_tabPlacement = "TOP";
        } else if ( !_tabPlacement.equalsIgnoreCase("TOP") && 
                !_tabPlacement.equalsIgnoreCase("BOTTOM") &&
                !_tabPlacement.equalsIgnoreCase("LEFT") &&
                !_tabPlacement.equalsIgnoreCase("RIGHT") ) {

        	// An unrecognised value such as "center" is overwritten with "TOP"; a recognised
        	// mixed-case value such as "left" is kept as stored and returned upper-cased as
        	// "LEFT".
        	_tabPlacement = "TOP";
		}
		
		return _tabPlacement.toUpperCase();
	}
	
	
	/**
	 * Gets the table-span-ids property, the Table span panel IDs
	 * @return - the table span IDs property
	 */
	public String getTableSpanIDs()
	{
		// Null is replaced by an empty string and stored, so callers never receive null.
		if ( _tableSpanIDs == null ) {
			_tableSpanIDs = "";
        }
		return _tableSpanIDs;
	}
	
	public int getSelectedTab()
    {
        return _selectedTab;
    }


    public void setSelectedTab( int _selectedTab )
    {
        this._selectedTab = _selectedTab;
    }

  
	public void addChildProperty()
   {
       Vector v = this.getChildren();
       // Children of any other type are skipped; nested tabbed panels are handled by recursing
       // into the same method.
       for (int i=0; i< v.size(); i++) 
       {		
           ViewObject to = (ViewObject) v.elementAt(i);
           
           
           if (to instanceof FieldObject) 
           {
               FieldObject fo = (FieldObject) to;	
			   fo.addChildProperty();

           }
           else if (to instanceof SectionObject) 
           {
               SectionObject so = (SectionObject) to;	
			    so.addChildProperty();
           }
           else if (to instanceof PanelObject) 
           {
               PanelObject po = (PanelObject) to;	
			    po.addChildProperty();
           }
           else if (to instanceof TabbedPanelObject) 
 		   {
 	            TabbedPanelObject po = (TabbedPanelObject) to;	
 	 	        po.addChildProperty();
 		   }
           else if (to instanceof SplitPanelObject) 
    		   {
    	            SplitPanelObject po = (SplitPanelObject) to;	
    	 	        po.addChildProperty();
    		   }           
       }
		
	}
	
    public String dump( boolean recurse )
    {
        String str = "Object is of type "+this.getClass().getName() + "\n";
        
       
        // Prints the stored raw value, which may differ from getTabPlacement's result until that
        // getter has normalised it.
        if ( _tabPlacement != null ) str += "   Tab Placement="+_tabPlacement+"\n";
        
        str += super.dump(recurse);

        return str; 
    }
    
    public synchronized void refreshView() {
        
        // A panel that was never rendered has nothing to replace.
        JComponent existing = (JComponent) getRenderedUIWidget();
        if(existing == null)
            return;
        Container con = existing.getParent();

        JPanel newPanel = new TabbedPanelBuilder().buildTabPanels( this );
        
        // When the builder returns null, the existing widget stays in place.
        if (newPanel != null)
        {
            if (con instanceof JTabbedPane) 
            {
            	JTabbedPane tabby = (JTabbedPane)con;
                
                int tabCount = tabby.getTabCount();
                
                for(int i = 0 ; i < tabCount ; i++){
                    Component tab = tabby.getComponentAt(i);
                    // The tab holding the old widget keeps its title and position: the tab is
                    // removed, the new panel is inserted at the same index and then selected. If
                    // no tab matches, nothing is swapped.
                    if(tab.equals(existing)){
                        // The new widget is recorded first so that a later refresh finds it as the
                        // existing one.
                        setRenderedUIWidget(newPanel);
                        String title = tabby.getTitleAt(i);
                        tabby.remove(i);
                        tabby.insertTab(title, null, newPanel, null, i);
                        tabby.setSelectedIndex(i);
                        return;
                    }
                }
                    
            }
            else
            {
                //Need to remove and re-add this element
                GridBagLayout gbl = (GridBagLayout)con.getLayout();
                // The constraints are read before removal, because removing the component also
                // drops its entry from the layout.
                GridBagConstraints gbc = gbl.getConstraints(existing);
                setRenderedUIWidget(newPanel);
                
                con.remove(existing);
                gbc.anchor = GridBagConstraints.NORTHWEST;// PLACE IT LEFT TOP
                con.add(newPanel, gbc);
                // Lays out the container again so the replacement panel is shown.
                con.validate();
            }
        }
        
    }
    
    /**
     * True when any ancestor, at any depth, is a TableObject.
     */
    public boolean isInDetailsPanel(){
        ModelViewObject tp = getParent();
        while(tp != null){
            if(tp instanceof TableObject){
                return true;
            }
            tp = tp.getParent();
        }
        return false;
    }
    
    public boolean isInVisibleHierarchy(){
        
        boolean isVisible = super.isInVisibleHierarchy();
        
        if(isVisible && isInDetailsPanel()){
            
            ModelViewObject tp = getParent();
            while(tp != null){
                // The nearest DetailsObject ancestor is used, and the search then carries on
                // upward from it to the nearest TableObject. For example, master index 2 with
                // selected row 2 stays visible, while selected row 3 hides it. With no table
                // above, currentIndex stays -1.
                if(tp instanceof DetailsObject){
                    int originalIndex = ((DetailsObject)tp).getMasterIndex();
                    
                    int currentIndex = -1;
                    
                    while(tp != null){
                        if(tp instanceof TableObject){
                            currentIndex = ((TableObject)tp).getSelectedRow();
                            break;
                        }
                        tp = tp.getParent();
                    }
                    
                    isVisible = originalIndex == currentIndex;
                    
                    // Only the first DetailsObject is checked; with none at all, the inherited
                    // visibility is returned unchanged.
                    break;
                }
                
                tp = tp.getParent();
            }
            
            
        }

        return isVisible;
        
    }
    

}
