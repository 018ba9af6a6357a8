/*
 * Models a split panel built from XML attributes. It keeps an orientation and relies on ViewObject
 * for its children, its parent and its rendered widget. addChildProperty forwards the call down to
 * known child types. refreshView rebuilds the JSplitPane through SplitPanelBuilder and swaps it
 * into the parent container in place of the old widget. isInVisibleHierarchy adds a check for
 * panels nested under a table: the enclosing details' master index must match the table's selected
 * row.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.view.SplitPanelBuilder;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.xml.sax.Attributes;

public class SplitPanelObject extends ViewObject
{
    static String _orientationText = "orientation";

	/**
	 * The orientation of the SplitPanel
	 */
    private String _orientation = null;
    
    /**
     * Default constructor.
     */
    public SplitPanelObject()
    {
        super();
    }
    
    /**
     * Constructor that takes an attribute and saves it
     * @param att - The attribute.
     */
       
    public SplitPanelObject(Attributes att)
    {
        super(att);
        
        // Read once at construction and may stay null; the default is applied only in
        // getOrientation.
        _orientation = (String) getTagValue(_orientationText);
    }
    
   
    /**
	 * Gets the orientation of this split panel. Defaults to Horizontal if none specified 
	 * explicitly
	 * @return - the orientation attribute
	 */
	public String getOrientation()
	{
		// If no orientation was specified, or if the orientation is not recognized, return "Horizontal"
		if ( _orientation == null )
			return "Horizontal";
		// The match ignores case, but the stored text is returned unchanged. "vertical" comes back
		// as "vertical", so callers should compare ignoring case. "Diagonal" falls back to
		// "Horizontal".
		if ( !_orientation.equalsIgnoreCase("Horizontal") && !_orientation.equalsIgnoreCase("Vertical") )
			return "Horizontal";
		
		return _orientation;
	}
	
	public void addChildProperty()
	{
		Vector v = this.getChildren();
		// Only direct children are visited; deeper levels are reached through each child's own
		// addChildProperty. Children of any other type are skipped.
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
        
       
        // Prints the raw stored value, not the defaulted one, and omits the line when nothing was
        // given.
        if ( _orientation != null ) str += "   Orientation="+_orientation+"\n";
        
        str += super.dump(recurse);

        return str; 
    }
    
    public synchronized void refreshView() {
        
        JComponent existing = (JComponent) getRenderedUIWidget();
        // If nothing has been rendered yet, there is nothing to replace.
        if(existing == null)
            return;
        Container con = existing.getParent();
        
        // If the builder returns null, the old widget and the rendered reference are both left as
        // they were.
        JSplitPane newPanel = new SplitPanelBuilder().buildSplitPanels( this );
        
        if (newPanel != null)
        {
            if (con instanceof JTabbedPane) 
            {
            	JTabbedPane tabby = (JTabbedPane)con;
                
                int tabCount = tabby.getTabCount();
               
                // If the old widget is not found among the tabs, nothing is replaced and the
                // rendered widget reference keeps the old panel.
                for(int i = 0 ; i < tabCount ; i++){
                    Component tab = tabby.getComponentAt(i);
                    if(tab.equals(existing)){
                        setRenderedUIWidget(newPanel);
                        String title = tabby.getTitleAt(i);
                        // The selection is captured before removal, because removing the tab
                        // changes the selected index.
                        boolean wasSelected = tabby.getSelectedIndex() == i;
                        tabby.remove(i);
                        // The new panel goes back in at the same index with the saved title. The
                        // icon and tooltip are passed as null.
                        tabby.insertTab(title, null, newPanel, null, i);
                        if (wasSelected)
                            tabby.setSelectedIndex(i);
                        
                        return;
                        
                    }
                }
                    
            }
            else
            {
                //Need to remove and re-add this element
                GridBagLayout gbl = (GridBagLayout)con.getLayout();
                // Any parent that is not a JTabbedPane must use GridBagLayout, or the cast throws.
                // The constraints are read before the removal so the new panel takes the old grid
                // cell.
                GridBagConstraints gbc = gbl.getConstraints(existing);
                setRenderedUIWidget(newPanel);
                
                con.remove(existing);
                gbc.anchor = GridBagConstraints.NORTHWEST;// PLACE IT LEFT TOP
                con.add(newPanel, gbc);
                // Re-lays out the container so the swapped panel appears.
                con.validate();
            }
        }

     

    }
    
    public boolean isInDetailsPanel(){
        ModelViewObject tp = getParent();
        // Checks every ancestor up to the root, not just the direct parent.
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
        
        // Visibility is only narrowed, never granted: the check runs only when the base result is
        // true and a TableObject ancestor exists.
        if(isVisible && isInDetailsPanel()){
            
            ModelViewObject tp = getParent();
            while(tp != null){
                if(tp instanceof DetailsObject){
                    int originalIndex = ((DetailsObject)tp).getMasterIndex();
                    
                    int currentIndex = -1;
                    
                    // The search for a table starts at the details object and continues upward. If
                    // no table lies above it, currentIndex stays -1.
                    while(tp != null){
                        if(tp instanceof TableObject){
                            currentIndex = ((TableObject)tp).getSelectedRow();
                            break;
                        }
                        tp = tp.getParent();
                    }
                    
                    // For example, a master index of 2 and a selected row of 2 keep the panel
                    // visible, while a selected row of 3 hides it. Only the nearest DetailsObject
                    // is considered.
                    isVisible = originalIndex == currentIndex;
                    
                    break;
                }
                
                tp = tp.getParent();
            }
            
            
        }

        return isVisible;
        
    }
    
    

}
