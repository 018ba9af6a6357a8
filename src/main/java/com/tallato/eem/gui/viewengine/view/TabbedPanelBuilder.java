package com.tallato.eem.gui.viewengine.view;

import com.tallato.eem.gui.viewengine.custom.CouldNotEvaluateConditionException;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.model.ApplicationObject;
import com.tallato.eem.gui.viewengine.model.DetailsObject;
import com.tallato.eem.gui.viewengine.model.PanelObject;
import com.tallato.eem.gui.viewengine.model.SplitPanelObject;
import com.tallato.eem.gui.viewengine.model.TabbedPanelObject;
import com.tallato.eem.gui.viewengine.model.TableObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedPanelBuilder extends ViewBuilder
{
  public static final String PANEL_PROPERTY = "panelObject";
  private static final String SELECTED_PANEL = "selectedPanel";
  private ApplicationObject _applicationObject = null;
  
  public TabbedPanelBuilder()
  {
  }
  
  /**
   * Returns null when no child panel passes its condition. Otherwise the panel is also stored as
   * the object's rendered widget.
   */
  public JPanel buildTabPanels(TabbedPanelObject tabbedPanelObj)
  {
    // Find the application object that owns this object.
    
    ViewObject ancestor = (ViewObject)tabbedPanelObj.getParent();
    
    // The application object is only looked up while it is still null. A builder that is reused
    // keeps the first one it found.
    while (ancestor != null && _applicationObject == null)
    {
      if (ancestor instanceof ApplicationObject)
        _applicationObject = (ApplicationObject)ancestor;                 
      else
        ancestor = (ViewObject)ancestor.getParent();
    }
     
    // The desired layout that is used for display is:              
    //  _________________________________                
    // | [ Title ]                       |
    // |---------------------------------|
    // |                                 |
    // | [ Tabbed Panel ]                |
    // |                                 |
    // |_________________________________|
    
    JPanel panel = new JPanel();
    panel.setBorder(new EmptyBorder(0,0,0,0));
    
    GridBagLayout gbl = new GridBagLayout();    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    
    panel.setLayout(gbl);
    final String title = tabbedPanelObj.getDisplayTitle();
        
    if (title != null && title.trim().length() > 0)
    {
      // These insets stay in gbc and are reused for the tabbed pane in the second row.
      gbc.insets = getPanelLabelInsets();
            
      JLabel titleLabel = new JLabel(title);
      Font font = titleLabel.getFont();
      titleLabel.setFont(font.deriveFont(Font.BOLD));
      gbl.setConstraints(titleLabel, gbc);
      
      panel.add(titleLabel);
    }
    else    
      gbc.insets = getFieldInsets();  

    JTabbedPane tabbedPanel = new JTabbedPane(getTabPlacement(tabbedPanelObj));
   
    tabbedPanelObj.addChildProperty();
    Vector allChildren = tabbedPanelObj.getChildren();
    int allChildCount = allChildren.size();
    Vector children = new Vector();
        
    // We only care about panel types.
    for (int i = 0; i < allChildCount; i++)
    {
      ViewObject tabObj = (ViewObject)allChildren.elementAt(i);
      // Only panels and split panels become tabs. A condition that cannot be evaluated hides the
      // tab, the same as a false one.
      if (tabObj instanceof PanelObject || tabObj instanceof SplitPanelObject)
      {  
        // condition might depend on another view object
        boolean conditionEvaluatedAndIsValid  = false;
        try 
        {
          conditionEvaluatedAndIsValid = tabObj.isConditionValid();
        }        
        catch (CouldNotEvaluateConditionException e)
        {
          conditionEvaluatedAndIsValid = false;
        }
        if (conditionEvaluatedAndIsValid)
        {
          children.addElement(tabObj);
        }
      }
    }
    
    int childCount = children.size();

    if (childCount > 0)
    {
      // Add all of the panels - even though we don't know their contents,
      // we can use their titles.

      for (int i = 0; i < childCount; i++)
      {
        ViewObject tabObj = (ViewObject)children.elementAt(i);
        if (tabObj instanceof PanelObject || tabObj instanceof SplitPanelObject)
        {
          // Each visible child gets one disabled placeholder tab with no component, so tab index i
          // matches children index i until the background build changes them.
          tabbedPanel.addTab(tabObj.getDisplayTitle(), null);
          tabbedPanel.setEnabledAt(i, false);
        }
      }

      int selectedTab = tabbedPanelObj.getSelectedTab();

      // A stored selection past the end falls back to the first tab. For example, with 3 visible
      // tabs a stored 4 becomes 0.
      if (selectedTab >= childCount)
          selectedTab = 0; // Default to the first tab.
          
      ViewObject firstTabObj = (ViewObject)children.elementAt(selectedTab);

      // Determine the hops to the root node.
      int hopsToRoot = 0;
      // Counts the ancestors of the selected tab. Tab, then tabbed panel, then a root with no
      // parent gives 2.
      ModelViewObject parent = firstTabObj.getParent();

      while (parent != null)
      {
        hopsToRoot++; 
        parent = parent.getParent();
      }

      // Build the tab contents in the background.
      Thread t = new SuccessivePanelBuilder(tabbedPanel, children, selectedTab, hopsToRoot);

      addToThreadTable(t, false);
      
      tabbedPanel.addChangeListener(new TabChangeListener(tabbedPanelObj));
      // Seeds the previous panel so the first tab change has something to sync table selections
      // from.
      tabbedPanel.putClientProperty(SELECTED_PANEL, firstTabObj);
    }

    if (tabbedPanel.getTabCount() == 0)
    {
      // If we're not displaying any tabs, don't bother returning the panel.
      return null;
    }

    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
    
    gbl.setConstraints(tabbedPanel, gbc);
    panel.add(tabbedPanel);
    tabbedPanelObj.setRenderedUIWidget(panel);

    return panel;
  }

  /**
   * Matching ignores case. Any value other than BOTTOM, LEFT or RIGHT gives TOP.
   */
  private int getTabPlacement(TabbedPanelObject tabbedPanelObj)
  {
    String tabPlacement = tabbedPanelObj.getTabPlacement();

    if (tabPlacement.equalsIgnoreCase("BOTTOM"))
    {
      return SwingConstants.BOTTOM;
    }
    else if (tabPlacement.equalsIgnoreCase("LEFT"))
    {
      return SwingConstants.LEFT;
    }
    else if (tabPlacement.equalsIgnoreCase("RIGHT"))
    {
      return SwingConstants.RIGHT;
    }
    else
    {
      return SwingConstants.TOP;
    }
  }

  /**
   * Builds the selected tab first behind a progress dialog, then the rest in order. stopBuilding()
   * ends the build between tabs.
   */
  class SuccessivePanelBuilder extends Thread
  {
    private JTabbedPane _tabbedPanel = null;
    private Vector _children = null;
    private int _selectedTab = -1;
    private boolean keepRunning = true;
    private int _depth = 0;

    // Make the thread names distinct.
    
    SuccessivePanelBuilder(JTabbedPane tabbedPanel, Vector children, int selectedTab, int depth)
    {
      super("SuccessivePanelBuilder-" + nextThreadNumber());

      _tabbedPanel = tabbedPanel;
      _children = children;
      _selectedTab = selectedTab;
      _depth = depth;
    } // End of constructor
    
    public void stopBuilding()
    {
      keepRunning = false;
    } //  End of stopBuilding()

    public int getDepthInTree()
    {
      return _depth;
    } // End of getDepthInTree()

    public void run()
    {
      try
      {
        JComponent jcomp = null;

        // This is the currently selected tab. Since it's the one in front of
        // the user, it should be populated first.

        ViewObject firstTabObj = (ViewObject)_children.elementAt(_selectedTab);

        if (keepRunning && (firstTabObj instanceof PanelObject || firstTabObj instanceof SplitPanelObject))
        {                    
          // Display a progress dialog.
          ProgressDialog pd = null;
          
          try
          {
            pd = new ProgressDialog(false, false);
            pd.create(-1);
            
            if (firstTabObj instanceof PanelObject)
            {
              PanelObject po = (PanelObject)firstTabObj;
              jcomp = (new PanelBuilder()).buildPanel(po);
            }
            else if (firstTabObj instanceof SplitPanelObject)
            {
              SplitPanelObject spo = (SplitPanelObject)firstTabObj;
              jcomp = (new SplitPanelBuilder()).buildSplitPanels(spo);
            }
            
            // Replace the placeholder tab with the built component.
            _tabbedPanel.remove(_selectedTab);

            if (jcomp != null)
            {
              try
              {                
                _tabbedPanel.insertTab(firstTabObj.getDisplayTitle(), null, jcomp, null, _selectedTab);
                jcomp.putClientProperty(PANEL_PROPERTY, firstTabObj);
                _tabbedPanel.setSelectedIndex(_selectedTab);
                _applicationObject.setSelectedPanelObjectID(firstTabObj.getID());               
              }
              catch(IndexOutOfBoundsException e)
              {
                // Be silent because if we've been re-expanded, then incorrect 
                // index values are thrown!
              }
            }
            else 
            {
             // A tab that builds to nothing stays removed, and -1 means the loop below skips no
             // child.
             _tabbedPanel.setSelectedIndex(-1);
             _selectedTab = -1;              
            }
          }
          finally
          {
            // The progress dialog is always completed, even if building throws.
            if (pd != null)
              pd.complete();
          }
        } 
            
         // Populate the other tabs.
        
        int tabCount = 0;
        
        for (int i = 0; keepRunning && i < _children.size(); i++)
        {
          // Skip the currently displayed tab.
          if (i == _selectedTab)
           tabCount++;
          else
          {
            ViewObject to = (ViewObject)_children.elementAt(i);
            
            if (to instanceof PanelObject || to instanceof SplitPanelObject)
            {            
              if (to instanceof PanelObject)
              {
                PanelObject po = (PanelObject)to;
                jcomp = (new PanelBuilder()).buildPanel(po);
              }
              else if (to instanceof SplitPanelObject)
              {
                SplitPanelObject spo = (SplitPanelObject)to;
                jcomp = (new SplitPanelBuilder()).buildSplitPanels(spo);
              }
              
              if (jcomp != null)
              {
                try
                {
                  // tabCount is the index in the tabbed pane, which can fall behind i after a tab
                  // is removed. Say there are four children, the selected one is 1, and child 2
                  // builds to null: tab 2 is removed, so child 3 is then placed at tab index 2.
                  _tabbedPanel.setComponentAt(tabCount, jcomp);
                  _tabbedPanel.setToolTipTextAt(tabCount, null);
                  _tabbedPanel.setEnabledAt(tabCount, true);
                  tabCount++;
                  jcomp.putClientProperty(PANEL_PROPERTY, to);                 
                }
                catch(IndexOutOfBoundsException e)
                {
                  // Be silent because if we've been re-expanded, then incorrect 
                  // index values are thrown!
                  break;
                }
              }
              else
              {
                try
                {
                  _tabbedPanel.remove(tabCount);
                }
                catch(IndexOutOfBoundsException e)
                {
                  // Be silent because if we've been re-expanded, then incorrect 
                  // index values are thrown!
                }
              }
            } // end of if ViewObject instanceof PanelObject
          } // end of if not currently displayed tab
        } // end of for all children
      }
      finally
      {
        // The thread is always unregistered, even if building throws.
        removeFromThreadTable(this);
      }
    } // End of run()
  } // End of class SuccessivePanelBuilder

  /**
   * This class is used to handle panel display when tabs are selected.
   */
  private class TabChangeListener implements ChangeListener
  {
    private TabbedPanelObject _tabbedPanelObj = null;
    
    TabChangeListener(TabbedPanelObject _tabbedPanelObj)
    {
      this._tabbedPanelObj = _tabbedPanelObj;
    } // End of constructor
                                  
    /**
     * Whenever a new tab is selected, we want to inform the MO Table that it
     * needs to display details for the currently selected row.
     *
     * @param e ChangeEvent.
     */
    public void stateChanged(ChangeEvent e)
    {
      JTabbedPane tabbedPanel = (JTabbedPane)e.getSource();      

      int selectedIndex = tabbedPanel.getSelectedIndex();

      // With no selection, 0 is stored so the next build starts on the first tab.
      if (selectedIndex != -1)
        _tabbedPanelObj.setSelectedTab(selectedIndex);
      else
        _tabbedPanelObj.setSelectedTab(0);

      JComponent selectedComponent = (JComponent)tabbedPanel.getSelectedComponent();
     
      // Placeholder tabs have no component and no PANEL_PROPERTY, so nothing else happens until a
      // tab has been built.
      if (selectedComponent == null)
        return;

      ViewObject currentSelPanelObj = (ViewObject)selectedComponent.getClientProperty(PANEL_PROPERTY);
      
      if (currentSelPanelObj == null)
        return;
            
      _applicationObject.setSelectedPanelObjectID(currentSelPanelObj.getID());
               
      // Check if we have a TabbedPanel with tables that have their row
      // selections spanned (i.e. linked together).

      String tableSpanIDs = _tabbedPanelObj.getTableSpanIDs();

      if (tableSpanIDs.trim().length() > 0)
      {
        // Keep track of the last selected tab panel.

        Object lastSelPanelObj = tabbedPanel.getClientProperty(SELECTED_PANEL);
        TableObject lastSelectedTableObject = null;
        TableObject currentSelectedTableObject = null;

        // Selections are only synced between two plain panels. Split panels are skipped.
        if (lastSelPanelObj instanceof PanelObject && currentSelPanelObj instanceof PanelObject)
        {
          lastSelectedTableObject = getSpanTableObject((PanelObject)lastSelPanelObj);
          currentSelectedTableObject = getSpanTableObject((PanelObject)currentSelPanelObj);
        }

        if (lastSelectedTableObject != null && currentSelectedTableObject != null)
        {

          JTable lastuiTable = (JTable)lastSelectedTableObject.getRenderedUIWidget();
          JTable currentuiTable = (JTable)currentSelectedTableObject.getRenderedUIWidget();
          ListSelectionModel lastuiTablerowSm = lastuiTable.getSelectionModel();
          ListSelectionModel currentuiTablerowSm = currentuiTable.getSelectionModel();

          int rowToDisplay = -1;

          if (!lastuiTablerowSm.isSelectionEmpty() )
          {
            int maxSelectedRow = lastuiTablerowSm.getMaxSelectionIndex();
            int minSelectedRow = lastuiTablerowSm.getMinSelectionIndex();

            // Only a single selected row is carried over. An empty or multi-row selection clears
            // the other table.
            if (minSelectedRow == maxSelectedRow)
              rowToDisplay = minSelectedRow;
          }

          // If we have only one row selected, then try to select the
          // same row in the other JTable.

          if (rowToDisplay != -1)
          {       
            // The row goes through the model index and then into the other table's view, so
            // differently sorted tables still select the same model row.
            int selectedModelRow = lastuiTable.convertRowIndexToModel(rowToDisplay);

            // If the table has a details tabbed panel, clear the current
            // selection when any of its tabs is disabled.
            if (currentSelectedTableObject.hasDetails())
            {
              DetailsObject detailObj = (DetailsObject)(currentSelectedTableObject.getCurrentColumnGroupObject().getDetailsObject());
              if (detailObj.getPanelObject() instanceof TabbedPanelObject)
              {
                JPanel detailTabPanel = (JPanel)detailObj.getPanelObject().getRenderedUIWidget();
                if (detailTabPanel != null && detailTabPanel.getComponents().length > 0 &&
                    detailTabPanel.getComponent(0) instanceof JTabbedPane)
                {
                  JTabbedPane detailTabs = (JTabbedPane)detailTabPanel.getComponent(0);

                  // if any tab is disabled, can't select any table row because
                  // that 'should be' empty so simulate a clear selection and
                  // NOT update the table selection for prev tab
                  if (detailTabs != null)
                  {
                    int tabs = detailTabs.getTabCount();
                    for (int i=0; i<tabs; i++)
                    {
                      if (detailTabs.isEnabledAt(i) == false)
                      {
                        currentuiTable.clearSelection();
                        break;
                      }
                    }
                  }
                }
              }
            }

            int viewRow = currentuiTable.convertRowIndexToView(selectedModelRow);

            currentuiTablerowSm.setLeadSelectionIndex(viewRow);
            currentuiTable.changeSelection(viewRow, 0, false, false);            

            // Scroll the table row into view.

            Rectangle r = currentuiTable.getCellRect(viewRow, 0, false);
            currentuiTable.scrollRectToVisible(r);
          }
          else
          {
            currentuiTablerowSm.clearSelection();
          }

        }

        tabbedPanel.putClientProperty(SELECTED_PANEL, currentSelPanelObj);
      }
    } // End of stateChanged()

    /**
     * Looks for a table that is grid span enabled and returns it.
     * @param panelObject the panel whose children are searched
     * @return TableObject
     */
    private TableObject getSpanTableObject(PanelObject panelObject)
    {
      TableObject tableObject = null;

      Vector children = panelObject.getChildren();
      int childrenCount = children.size();

      String tableSpanIDs = _tabbedPanelObj.getTableSpanIDs();

      for (int i = 0; i < childrenCount; i++)
      {
        ViewObject child = (ViewObject)children.elementAt(i);
        String childID = child.getID();
        
        if (childID != null)
        {
          if (child instanceof TableObject)
          {          
            // Check if the table can be spanned.
            if (tableSpanIDs.indexOf(childID) != -1)
            {
              tableObject = (TableObject)child;
              break;
            }           
          }        
        }
      }

      return tableObject;
    } // End of getSpanTableObject()
  } // End of inner class
} // End of class
