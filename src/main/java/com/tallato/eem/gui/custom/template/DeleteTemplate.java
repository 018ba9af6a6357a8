/*
 * Deletes the selected nodes from the tree model of the enclosing table and, if any were removed,
 * refreshes the table. performAction climbs from the action object to its nearest TableObject
 * ancestor, then runs the deletion on a new thread and keeps the busy cursor on until that thread
 * ends.
 */
package com.tallato.eem.gui.custom.template;

import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.custom.tree.TreeTableModelAdapter;
import com.tallato.eem.gui.viewengine.model.RefreshObject;
import com.tallato.eem.gui.viewengine.model.TableObject;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.gui.widgets.dialog.MessageDialog;

import javax.swing.JTable;

public class DeleteTemplate extends CustomWidget implements Actionable {

    @Override
    public Actionable getCustomAction (ModelViewObject actionObject) {
        return this;
    }
    
    @Override
    public void performAction (final ModelViewObject mvObject) throws DataSourceException {
        ModelViewObject ancestor = mvObject.getParent();
        // The test is on the exact class, so a subclass of TableObject does not stop the climb.
        while (ancestor != null && ancestor.getClass() != TableObject.class) {
        	ancestor = ancestor.getParent();
        }
        // With no table ancestor there is nothing to delete from, so the call returns before the
        // busy cursor is touched.
        if (ancestor == null) {
        	return;
        }
        final JTable myTable = (JTable) ((TableObject)ancestor).getRenderedUIWidget();

        // The cursor is turned on here, on the calling thread, and turned off by the finally block
        // on the worker thread, even when the deletion throws.
        FrameContext.getCurrent().setBusyCursor(true);
        new Thread(new Runnable() {
            @Override
			public void run() {
                ModelTreeTable treeModel = (ModelTreeTable)((TreeTableModelAdapter)myTable.getModel()).getTreeTableModel();
            try {
                boolean nodesDeleted = treeModel.deleteSelectedNodes();
                // Refresh only when deleteSelectedNodes reports that something was removed.
                if (nodesDeleted) {
                    RefreshObject refresh = new RefreshObject();
                    refresh.setTargetType("table");
                    refresh.performAction(mvObject);
                }
           } catch (DataSourceException e) {
               // The error is shown here rather than thrown because performAction has already
               // returned by the time the worker fails.
               MessageDialog.showMessage(e.getDescription(), FrameContext.getCurrent().getFrame(), "Error", true, 0);
           } finally {
               FrameContext.getCurrent().setBusyCursor(false);
           }
         }
        }).start();
    }
}
