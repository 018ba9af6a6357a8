/*
 * Runs a server method for a row of a tree table in a background thread, waits on its progress,
 * then refreshes two tables. performAction first finds the enclosing tree table and derives a
 * progress key from the row's record key. It asks for confirmation when the tree model reports
 * sets tied to that key. The worker thread invokes the method, polls progress under the same key
 * and refreshes the targets, with the busy cursor set before the thread starts and cleared in the
 * thread's finally block.
 */
package com.tallato.eem.gui.custom.template;

import com.tallato.eem.gui.custom.util.ProgressPollerWidget;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.custom.tree.TreeTableModelAdapter;
import com.tallato.eem.gui.viewengine.model.InvokeObject;
import com.tallato.eem.gui.viewengine.model.RefreshObject;
import com.tallato.eem.gui.viewengine.model.TableObject;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.gui.widgets.dialog.MessageDialog;

import java.util.StringTokenizer;

import javax.swing.JTable;

public class ButtonInvokePoller extends CustomWidget  implements Actionable {

    /**
     * Returns this object, so its own performAction handles the action.
     */
    public Actionable getCustomAction(ModelViewObject actionObject) {
		return this;
    }

    public void performAction(final ModelViewObject mvObject) throws DataSourceException {
        ModelViewObject v = mvObject.getParent();

        // Walks up the ancestors to the nearest object whose class is exactly TableObject and
        // whose table type is TABLE_TREE; subclasses are skipped. If none is found, the action
        // does nothing.
        for (; (v != null) && (v.getClass() != TableObject.class  ||
            !TableObject.TABLE_TREE.equals(((TableObject) v).getTableType())); 
            v = v.getParent());


        if (v == null) {
            return;
        }
        
        // get the actual UI widget for this model object
        JTable myTable = (JTable)((TableObject)v).getRenderedUIWidget();
        // Unwraps the JTable's model adapter to reach the ModelTreeTable, which reports whether
        // sets are tied to a key.
        ModelTreeTable treeModel = (ModelTreeTable)((TreeTableModelAdapter)myTable.getModel()).getTreeTableModel();

        final RecordHandle rh = mvObject.getParent().getRecordHandle(mvObject.getRefContext());
    	String key = rh.getFirstKey();

	    // Keep only the part of the key before the first '-'
		if (key.indexOf('-') != -1) {
			// For example, the key "ABC-2" becomes "ABC", and a key without '-' is used whole. The
			// result serves both as the key for the set check and as the progress key.
			key = key.substring(0, key.indexOf('-'));
        }


        final String tempKey = key;
        if (treeModel.hasSetsAssociated(tempKey)) {
            // Cancelling the warning stops the action before anything runs or the cursor changes.
            MessageDialog msgDialog = MessageDialog.showMessage(ModelTreeTable.SET_WARNING, FrameContext.getCurrent().getFrame(), "Warning", true, 2, false, true);
            if (msgDialog.isDialogCanceled()) {
                return;
            }
        }

        FrameContext.getCurrent().setBusyCursor(true);
        new Thread(new Runnable() {
            public void run(){
                try{
                    InvokeObject invokeAction = new  InvokeObject(mvObject.getAttributes());
                    String methodRef = mvObject.getTagValue("method-ref");
                    invokeAction.setDataSource(mvObject.getDataSource());
                    invokeAction.setMethod(methodRef);
                    invokeAction.setRecordHandle(rh);
                    invokeAction.performAction(mvObject);
                    // Poll for the progress of the previously started action. 
                    ProgressPollerWidget progressPoller = new ProgressPollerWidget();
                    progressPoller.setProgressKey(tempKey);
                    progressPoller.setStaticCall(true);
                    progressPoller.performAction(mvObject, rh);
                    // Refresh the first target (clearing the master instance cache) and then the second target
                    String refreshTarget = mvObject.getTagValue("refresh-targets");
                    // refresh-targets must hold at least two comma-separated target ids; only the
                    // first two are used.
                    StringTokenizer rtok = new StringTokenizer(refreshTarget, ",");
                    String firstTable = rtok.nextToken();
                    String secondTable = rtok.nextToken();

                    RefreshObject refresh = new RefreshObject();
                    refresh.setTargetID(firstTable);
                    refresh.setClearCachePolicy("masterInstance");
                    refresh.performAction(mvObject);
                    refresh = new RefreshObject();
                    refresh.setTargetID(secondTable);
                    refresh.setClearCachePolicy("none");
                    refresh.performAction(mvObject);
                }    
                catch(DataSourceException e) {
                    MessageDialog.showMessage(e.getDescription(),FrameContext.getCurrent().getFrame(),"Error",true,0);
                }
                finally {        
                    FrameContext.getCurrent().setBusyCursor(false);
                }
    	    }
        }).start();
    }   
}
