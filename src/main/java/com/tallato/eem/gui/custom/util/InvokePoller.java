/*
 * Invokes a method on the record bound to the action object, waits for the job it starts to
 * finish, then refreshes the screen. All three steps run in that order on one background thread. A
 * DataSourceException from any step skips the steps after it and is shown in an error dialog. The
 * busy cursor is cleared in every case.
 */
package com.tallato.eem.gui.custom.util;

import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.model.InvokeObject;
import com.tallato.eem.gui.viewengine.model.RefreshObject;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.gui.widgets.dialog.MessageDialog;

public class InvokePoller extends CustomWidget implements Actionable {

    @Override
    public Actionable getCustomAction (ModelViewObject actionObject) {
        return this;
    }

    @Override
    public void performAction (final ModelViewObject mvObject) throws DataSourceException {
        FrameContext.getCurrent().setBusyCursor(true);
        new Thread(new Runnable() {
            @Override
			public void run() {
              try {
                  // The record handle is chosen by the parent from this object's ref-context.
                  RecordHandle rh = mvObject.getParent().getRecordHandle(mvObject.getRefContext());
                  InvokeObject invokeAction = new InvokeObject();
                  // The method to call comes from the "method-ref" tag.
                  String methodRef = mvObject.getTagValue("method-ref");
                  invokeAction.setDataSource(mvObject.getDataSource());
                  invokeAction.setMethod(methodRef);
                  invokeAction.setRecordHandle(rh);
                  invokeAction.performAction(mvObject);
            
                  // The new poller reads its polling method from the "polling-method-ref" tag and
                  // polls the same record handle. This performAction joins the poller thread, so
                  // the refresh below waits until polling has ended.
                  ProgressPollerWidget progressPoller = new ProgressPollerWidget();
                  progressPoller.performAction(mvObject, rh);
                  
                  // Reached only when both the invoke and the poll returned without throwing. A
                  // failed poll surfaces as a DataSourceException and so skips the refresh.
                  RefreshObject refresh = new RefreshObject();
                  refresh.setTargetID("screen");
                  refresh.performAction(mvObject);
              } catch (DataSourceException e) {
                  MessageDialog.showMessage(e.getDescription(), FrameContext.getCurrent().getFrame(), "Error", true, 0);
              } finally {
                  FrameContext.getCurrent().setBusyCursor(false);
              }
            }
          }).start();
    }
}
