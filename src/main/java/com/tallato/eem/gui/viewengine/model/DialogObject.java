package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.events.RefreshViewLambdaEvent;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.util.GlassBusyPanel;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.CouldNotEvaluateConditionException;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.view.DialogBuilder;
import com.tallato.eem.gui.viewengine.view.ViewBuilder;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.xml.sax.Attributes;

//----------------------------------------------------------------------
// DialogObject Class 
//----------------------------------------------------------------------
/** Model object that represents a Dialog */ 
public class DialogObject extends ViewObject implements Actionable {


    static String _titleText = "title";
    private String _title = null;
    private JComponent firstComponent = null;


    static String _updateText = "update";
    private String _update = null;

    static String _parentObjectIDText = "parent-object-id";
    private String _parentObjectID = null;

    public Hashtable explicitData = new Hashtable();

    private String _clearCachePolicy = "none";
    static String _clearCacheText = "clearCache";

    // flag to indicate when a dialog should be refreshed in-place rather than to
    // construct the dialog from scratch.
    // when set to true (in the value object tree) the very next call to
    // refreshView() will cause the dialog to be refreshed in place.
    public boolean refreshParentInPlace= false;

    //------------------------------------------------------------------
    // DialogObject - default constructor
    //------------------------------------------------------------------
    /** Default constructor */
    public DialogObject() { super(); }

    //------------------------------------------------------------------
    // DialogObject - constructor
    //------------------------------------------------------------------
    /** Constructor
     * @param att a single reference to the table of attriburtes
     */
    public DialogObject(Attributes att) 
    {
    super(att);

    _title = getTagValue(_titleText);
    _update = getTagValue(_updateText);
    _parentObjectID = getTagValue(_parentObjectIDText);

    String clearCachePolicy = getTagValue(_clearCacheText);
    if ( clearCachePolicy != null ) {
        _clearCachePolicy = clearCachePolicy;
    }

    } // End of Dialog constructor


    /**
     *  @return A hashtable which contains explicit data reference/value pairs that are passed
     *  into the dialog when it was invoked.
     */
    public Hashtable getExplicitData() {
        return explicitData;
    }

        /**
         * This method can be overridden to provide different Busy-waiting panels besides
         * the GlassBusyPanel.
         * @return A 'blank' busy-waiting JPanel.
         */
        public JPanel getGlassBusyPanel() {
                return new GlassBusyPanel();
        }

        /**
         * This will set the busy waiting glass over the present cursor. Set busy to true use the busy-cursor,
         * or false to revert to the old cursor.
         * @param busy Set busy to true use the busy-cursor, or false to resume regular activity
         */
        public void setBusyCursor(final boolean busy) {
                final JDialog diag = getChildDialog();
                if (diag != null && diag.getGlassPane() instanceof GlassBusyPanel) {
                        if (!SwingUtilities.isEventDispatchThread()) {
                                SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                                setBusyCursor(busy);
                                        }
                                });
                                return;
                        }
                        ((GlassBusyPanel)diag.getGlassPane()).setBusy(busy);
                }
        }

    //------------------------------------------------------------------
    // closeDialog
    //------------------------------------------------------------------
    /** Close the dialog (i.e. hide it and dispose of it). */
    public void closeDialog() {
    JDialog myDialog = getChildDialog();
    if ( myDialog != null ) {
        myDialog.setVisible(false);
        myDialog.dispose();
    }
    }


    /** Indicate whether or not the dialog's update mode is "explicit" */
    public boolean isUpdateExplicit()
    {
    boolean explicitUpdate = false;
    if ((_update != null) && _update.equalsIgnoreCase("explicit"))
        explicitUpdate = true; 

    return explicitUpdate;
    }          


    /** Return the parent object-id of this dialog. */
    public String getParentObjectID()
    {
    return _parentObjectID;
    }          


    //------------------------------------------------------------------
    // dump
    //------------------------------------------------------------------
    /** Create a string of this object */
    public String dump(boolean recurse)
    {
    String result = "Object is of type "+ this.getClass().getName() +"\n";

    result = result + "   Title=" + _title + "\n";

    result = result + super.dump(recurse);
    return result;
    }


    //------------------------------------------------------------------
    // performAction
    //------------------------------------------------------------------
    /** This method is called by one of the GUI components 
     *  such as a button that has been clicked.
     *  @param obj The object that was clicked.
     */
    public void performAction(ModelViewObject obj) {
    if ( !isStandAloneMode() ) {
        refreshView();
    }
    } // end of performAction

    public JComponent getFirstComponent() {
        return firstComponent;
    }

    public void setFirstComponent(JComponent firstComponent) {
        this.firstComponent = firstComponent;
    }

    //------------------------------------------------------------------
    // refreshData2
    //------------------------------------------------------------------
    /** Refresh the GUI data */
    public synchronized void refreshData2(final boolean refreshDataSource) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                JDialog newDialog = new DialogBuilder().buildDialog(getThis());
                DialogObject.this.log.debug("DialogObject refreshData2 is to build the dialog");
                getThis().setChildDialog(newDialog);
            }
        }, "DialogBuilder-"+ViewBuilder.nextThreadNumber());
        thread.start();
    }
    
    public synchronized void refreshView() {
        refreshView(true);
    }



    //------------------------------------------------------------------
    // refreshView
    //------------------------------------------------------------------
    /** Refresh the GUI data */
    public synchronized void refreshView(boolean puntTheData) {
        // as a special audit, check the condition before
        // trying to refresh the object.
        boolean conditionEvaluatedAndIsValid = false;
        try {
             conditionEvaluatedAndIsValid = this.isConditionValid();
        }
        catch (CouldNotEvaluateConditionException e2) {
            conditionEvaluatedAndIsValid = false;
        }
        if ( conditionEvaluatedAndIsValid == false ) {
            return;
        }

    // clear the explicit data and punt the cached data before rebuilding.
    if ( puntTheData ) {
        explicitData = new Hashtable();
        puntData(true);
    }

        // the following flag is used to indicate that the dialog
        //  must be refreshed 'in place' rather than be recreated
        //  from scratch.
        if ( refreshParentInPlace == true ) {
            this.refreshViewInPlace();
            refreshParentInPlace = false;
        } else {
            // build the actual dialog component.
            JDialog newDialog = new DialogBuilder().buildDialog(this);
            setChildDialog(newDialog);
        }

    } // End of refreshView method


    public void refreshViewInPlace() {
        // update the values of all the field children in place.
        Vector fieldChildren = getFieldObjects(this);
        for ( int i=0; i<fieldChildren.size(); i++ ) {
            FieldObject field = (FieldObject) fieldChildren.elementAt(i);
            updateFieldObjectInPlace(field);
        }
    }
    private void updateFieldObjectInPlace(FieldObject fieldObj) {

        //------------------------------------------
        // get the data for the field
        //------------------------------------------
        try {
        Object foValue = fieldObj.getDataFieldValue();

        // get the UI value widget.
        JComponent compField = fieldObj.getRenderedUIWidget();

        // set the data in the field
        ViewBuilder.setDataInUIWidget(compField, foValue, false);

        } catch (DataSourceException e1) {
            log.error("Unable to get value (during refresh) for the field with field-ref"+fieldObj.getFieldRef());
        }

    }

    // this will return all the child fields under this object.
    private Vector getFieldObjects(ViewObject parentObject) {
        Vector panelChildren = new Vector();
        if ( parentObject == null ) {
            return panelChildren;
        }

        // recursively fill up 'panelChildren' 
        // with any FieldObjects that fall under this.
        if ( parentObject instanceof FieldObject ) {
            panelChildren.addElement(parentObject);
        }

        Vector children = parentObject.getChildren();
        int childrenCount = children.size();
        for (int i=0; i<childrenCount; i++) {
            ViewObject child = (ViewObject)children.elementAt(i);            
            if ( child instanceof FieldObject ) {
                panelChildren.addElement(child);
            } else if ( (child instanceof PanelObject) 
                        || (child instanceof SectionObject) ) {
                panelChildren.addAll(getFieldObjects(child));
            }
        }

        return panelChildren;
    }


    //------------------------------------------------------------------
    // refreshData
    //------------------------------------------------------------------
    /** Refresh the GUI data
     * @return true if refreshed
     */
    public synchronized boolean refreshData(RefreshViewLambdaEvent event, final boolean refreshDataSource) {
    if ( event == null ) return false;
    RecordHandle eventHandle = event.getInstance();
    String effect = event.getEffect();

    if (eventHandle == null) {
        return false;
    }

    try {
        if (getRefContext() != null) {
        RecordHandle myHandle = getRecordHandle(getRefContext());

        // If the instances don't match, dont refresh the Dialog
        if (!effect.equals("system") && !myHandle.equals(eventHandle) && !effect.startsWith("class") && !effect.equals("instance")) {
            return false;
        }
        Thread thread = new Thread(new Runnable() {
                public void run() {
                    JDialog newDialog = new DialogBuilder().buildDialog(getThis());
                    getThis().setChildDialog(newDialog);
                }
            }, "DialogBuilder-"+ViewBuilder.nextThreadNumber());
        thread.start();
        } else {
        Thread thread = new Thread(new Runnable() {
                public void run() {
                    JDialog newDialog = new DialogBuilder().buildDialog(getThis());
                    getThis().setChildDialog(newDialog);
                }
            }, "DialogBuilder-"+ViewBuilder.nextThreadNumber());
        thread.start();
        return true;
        }
    } catch (DataSourceException e) {
        return false;
    }
    return false;
    }
    
    private DialogObject getThis() {
        return this;
    }

    public boolean shouldClearCache() {
        return !_clearCachePolicy.equalsIgnoreCase("none");
    }

} // End of DialogObject
