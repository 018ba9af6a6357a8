package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.custom.tree.TreeTableModelAdapter;
import com.tallato.eem.gui.viewengine.view.PanelBuilder;
import com.tallato.eem.service.client.impl.FrameContext;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.xml.sax.Attributes;

/**
 * The Refresh element.
 *
 */
public class RefreshObject extends ViewObject
    implements Actionable
{
     /**
     * Constructor
     */
    public RefreshObject()
    {
      super();
    }

    /**
     * Constructor from specified Attributes.
     * @param att
     */
    public RefreshObject(Attributes att){
        super(att);
        _targetID = super.getTagValue(_targetIDText);
        _targetType = super.getTagValue(_targetTypeText);
        _clearCachePolicy = super.getTagValue(_clearCachePolicyText);
    }

    /**
     * Set the TargetType for this RefreshObject.
     * @param str TargetType of this RefreshObject.
     */
    public void setTargetType(String str){
        _targetType = str;
    }

    /**
     * Set the TargetID for this RefreshObject.
     * @param str TargetID of this RefreshObject.
     */
    public void setTargetID(String str){
        _targetID = str;
    }

    /**
     * Set the ClearCachePolicy for this RefreshObject.
     * @param str ClearCachePolicy of this RefreshObject.
     */
    public void setClearCachePolicy(String str){
        _clearCachePolicy = str;
    }

    /**
     * Return string form of this Statement.  Used for logging and debugging.
     * @return A string representation of this object.
     */
        public String dump(boolean recurse){
        String str = "Object is of type " + this.getClass().getName() + "\n";
        str+="  Target ID="+((_targetID==null)?"null":_targetID)+"\n";
        str+=super.dump(recurse);
        return str;
    }

    @Override
    public void performAction(ModelViewObject object)
        throws DataSourceException
    {
        if (this.isStandAloneMode())
            return;

        ViewObject callingView = (ViewObject)object.getParent();
        ViewObject targetObject = null;

        if (_targetID != null) {
            // Look for this object in the current Application
            targetObject = null;

            // Walk up the tree to the parent Application
            while(callingView != null && !(callingView instanceof ApplicationObject)){
                callingView = (ViewObject)callingView.getParent();
            }
            ApplicationObject appObj = (ApplicationObject) callingView;

            //Special handling if ID is "screen", needs to manual refresh.
            if (_targetID.equalsIgnoreCase("screen")) {
                appObj.getViewController().doManualRefresh();
                return;
            }

            // Walk over all the view objects in this application, looking for one that has the same ID as this refresh
            Vector viewObjects = appObj.getViewObjectTable();
            for (int i = 0; i < viewObjects.size(); i++)
            {
                ViewObject vo = (ViewObject) viewObjects.elementAt(i);
                String voID = vo.getID();
                if (voID != null)
                {
                    if (voID.equalsIgnoreCase(_targetID))
                    {
                        targetObject = vo;
                        break;
                    }
                }
            }

            //We can do some minimal clean cache efforts when refreshing a table or a panel.
            if (targetObject != null)
            {
                if (targetObject instanceof TableObject) {
                    if (_clearCachePolicy != null)
                    {
                        targetObject.refreshData(false);
                        String tableRef = ((TableObject)targetObject).getTableRef();
                        StringTokenizer tok = new StringTokenizer (tableRef, ".(");
                        String className = tok.nextToken();
                        RecordHandle recHandle = this.getRecordHandle(this.getRefContext());
                        if (_clearCachePolicy.equalsIgnoreCase("class")) {
                            targetObject.getDataSource().discardClassFromTempCache(className, true, targetObject.getTaskID());
                            //Also need to clear out master class instance, which is tracked by a different recordHandle
                            if (recHandle!=null) {
                                String otherclassName = recHandle.getClassName();
                                if (!className.equals(otherclassName))
                                    targetObject.getDataSource().discardClassFromTempCache(otherclassName, true, targetObject.getTaskID());
                            }
                        }
                        else if (_clearCachePolicy.equalsIgnoreCase("instance")) {
                            if (recHandle!=null)
                                targetObject.getDataSource().discardInstanceFromCache(recHandle, targetObject.getTaskID());
                        }
                        //walk up parents to search for a parent details object, then get master objects recordHandle
                        else if (_clearCachePolicy.equalsIgnoreCase("masterInstance")) {
                            ModelViewObject detailObj = targetObject.getParent();
                            while (detailObj!= null && !(detailObj instanceof DetailsObject)) {
                                detailObj = detailObj.getParent();
                            }
                            if (detailObj!=null) {
                                try {
                                    ColumnGroupObject cgo = (ColumnGroupObject)detailObj.getParent();
                                    recHandle = cgo.getDefaultrecordHandleToUse();
                                    if (recHandle!=null)
                                    targetObject.getDataSource().discardInstanceFromCache(recHandle, targetObject.getTaskID());
                                }
                                catch (ClassCastException e) {
                                    //not a master class, nothing for us to do
                                }
                            }
                        }
                    }
                    
                    this.updateTable(targetObject);
                    return;
                    
                } else if (targetObject instanceof PanelObject) {
                    if (_clearCachePolicy != null && _clearCachePolicy.equalsIgnoreCase("class")) {
                        targetObject.refreshData(false);
                    }
                    PanelObject po = (PanelObject)targetObject;
                    (new PanelBuilder()).buildPanel(po, (JPanel)po.getRenderedUIWidget());
                }
            } //_targetId case
        } else if (_targetType != null && _targetType.equalsIgnoreCase("table")) {
            // if no targetID check targetType
            // just search back up the tree to find the calling Object
            ViewObject callingObject = null;

            if (!(callingView instanceof DefineActionObject))
            {
                // search up to parents until find (1) a DefineActionObject for the calling Object
                //   or (2) a TableObject 
                for (callingView = (ViewObject) callingView.getParent(); callingView != null; callingView = (ViewObject) callingView.getParent()) {
                    if (callingView instanceof DefineActionObject)
                    {
                        DefineActionObject dao = (DefineActionObject) callingView;
                        callingObject = dao.getCallingObject();
                        break;
                    }
                    else if (callingView instanceof TableObject)
                    {
                        // the calling object is the object used to store the action that
                        // the TABLE uses to store the action invoke on a a row double click
                        //
                        // in this case, don't have to do anything - the original callingObject
                        // holds the TABLE that we want to refresh
                        //
                        break;
                    }
                }
            }
            else
            {
                DefineActionObject dao = (DefineActionObject) callingView;
                callingObject = dao.getCallingObject();
            }

            // search back up the tree
            // until find a TableObject
            //

            targetObject = null;
            if (callingObject != null)
            {
                targetObject = callingObject;
            }
            else
            {
                targetObject = callingView;
            }

            for (; targetObject != null; targetObject = (ViewObject) targetObject.getParent())
            {
                if (targetObject instanceof TableObject)
                {
                    break;
                }
            }
            this.updateTable(targetObject);
        }
    }

    private void updateTable(ViewObject targetObject) {
        if (targetObject != null && targetObject instanceof TableObject) {
            final TableObject tableObject =
                    (TableObject) targetObject;

            CustomWidget customObject = tableObject.loadCustomClass();

            if (customObject != null) {

                // first, find the Panel Object
                ViewObject ancestor = targetObject;
                for (; ancestor != null; ancestor = (ViewObject) ancestor.getParent()) {
                    if (ancestor instanceof PanelObject) {
                        break;
                    }
                }
                if (ancestor != null){
                    JPanel panel = (JPanel)ancestor.getRenderedUIWidget();
                    if(panel != null) {
                        (new PanelBuilder()).buildPanel(ancestor, panel);
                    }
                }
                return;
            } else {
                if (tableObject.getRenderedUIWidget() == null) {
                    return;
                }
                Runnable refresher = new Runnable() {
                    public void run() {
                        int tRows = 0;
                        try
                        {
                            // Turn cursor to busy to show user something is happening in background
                            FrameContext.getCurrent().setBusyCursor(true);

                            // get the latest data from the datastore
                            // then redisplay in table
                            tableObject.refreshData(false);
                            JTable table = (JTable)
                                    tableObject.getRenderedUIWidget();

                            int selRow = tableObject.getSelectedRow();
                            table.clearSelection();

                            TableObjectModel tableModel = tableObject.getTableObjectModel();
                            tableModel.fireTableChanged(new TableModelEvent(tableModel));

                            if (TableObject.TABLE_TREE.equals(tableObject.getTableType())){
                                JTable theTable = (JTable) tableObject.getRenderedUIWidget();
                                ((TreeTableModelAdapter) (theTable.getModel())).getTreeTableModel().restoreTree();
                            }

                            tRows = table.getRowCount();
                            if (selRow == -1) {
                                return;
                            }

                            if (selRow < tRows) {
                                int row = table.convertRowIndexToView(selRow);
                                if (row != -1) {
                                    table.setRowSelectionInterval(row, row);
                                }
                            }
                            else {
                                return;
                            }
                        }
                        finally {
                            // turn the busy cursor off regardless of what happens
                            FrameContext.getCurrent().setBusyCursor(false);
                        }
                    }
                };
                SwingUtilities.invokeLater(refresher);
            }
        }
    }

    static String _targetIDText = "target-id";
    private String _targetID = null;

    static String _targetTypeText = "target-type";
    private String _targetType = null;

    static String _clearCachePolicyText = "clearCache";
    private String _clearCachePolicy = null;
}
