/*
 * Saves the edits to the current row of a tree table, runs the record class's "updateSets" method,
 * waits on a progress poller for that job, and then refreshes the table. performAction first finds
 * the nearest TableObject ancestor. If the row's key has sets associated with it, the user must
 * confirm a warning before anything else happens. The remaining steps run on a background thread
 * in this order: update, invoke, poll, optional cache discard, refresh. Any DataSourceException
 * stops the chain and is shown in an error dialog, and the busy cursor is cleared in finally.
 */
package com.tallato.eem.gui.custom.util;

import com.tallato.eem.gui.custom.template.ModelTreeTable;
import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.custom.tree.TreeTableModelAdapter;
import com.tallato.eem.gui.viewengine.model.RefreshObject;
import com.tallato.eem.gui.viewengine.model.TableObject;
import com.tallato.eem.gui.viewengine.model.UpdateActionObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.gui.widgets.dialog.MessageDialog;

import javax.swing.JTable;

public class UpdatePoller extends CustomWidget implements Actionable {

	@Override
	public Actionable getCustomAction(ModelViewObject actionObject) {
		return this;
	}

	@Override
	public void performAction(final ModelViewObject mvObject)
			throws DataSourceException {
		ModelViewObject ancestor = mvObject.getParent();
		// The climb stops only at the exact class TableObject, not at a subclass.
		while (ancestor != null && ancestor.getClass() != TableObject.class) {
			ancestor = ancestor.getParent();
		}
		if (ancestor == null) {
			return;
		}
		final JTable myTable = (JTable) ((TableObject) ancestor)
				.getRenderedUIWidget();
		// The table's model is cast to TreeTableModelAdapter, and its wrapped model to
		// ModelTreeTable.
		ModelTreeTable treeModel = (ModelTreeTable) ((TreeTableModelAdapter) myTable
				.getModel()).getTreeTableModel();

		final RecordHandle curRec = mvObject.getDefaultRecordHandle();

		// Cancelling the warning returns before the busy cursor is set and before anything is
		// saved.
		if (treeModel.hasSetsAssociated(curRec.getFirstKey())) {
			MessageDialog msgDialog = MessageDialog.showMessage(
					ModelTreeTable.SET_WARNING, FrameContext.getCurrent()
							.getFrame(), "Warning", true, // NOI18N
					2, false, true);
			if (msgDialog.isDialogCanceled())
				return;
		}

		FrameContext.getCurrent().setBusyCursor(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UpdateActionObject updateAction = new UpdateActionObject();
					// The update skips its own refresh because the table is refreshed at the end,
					// after polling.
					updateAction.setRefresh(false);
					updateAction.setDataSource(mvObject.getDataSource());
					updateAction.performAction(mvObject);

					// The method name is the record's class name plus ".updateSets". For example,
					// "Host" becomes "Host.updateSets".
					String method = curRec.getClassName();
					method = method.concat(".updateSets");

					DataFieldInfo[] dataInfo = mvObject.getDataSource()
							.getMethodParameters(curRec, method);

					mvObject.getDataSource().invokeMethod(curRec, method,
							dataInfo, ((ViewObject) mvObject).getTaskID());

					ProgressPollerWidget progressPoller = new ProgressPollerWidget();
					// The progress key is the first key up to its first '-'. For example, "42-7"
					// becomes "42". The polls then run with a null record handle.
					String key = curRec.getFirstKey();
					if (key.indexOf('-') != -1)
						key = key.substring(0, key.indexOf('-'));
					progressPoller.setProgressKey(key);
					progressPoller.setStaticCall(true);
					// The one-argument form picks its handle from "ref-context" or the default,
					// and blocks until polling ends. A failed poll throws, which skips the steps
					// below.
					progressPoller.performAction(mvObject);

					// if all operations were successful proceed to delete the
					// dirty info
					// and call targeted refreshes if needed

					String refreshTarget = mvObject
							.getTagValue("refresh-targets");
					// The temporary cache for this task is discarded only when the
					// "refresh-targets" tag is present.
					if (refreshTarget != null) {
						mvObject.getDataSource().discardTempCache(
								((ViewObject) mvObject).getTaskID());
					}

					RefreshObject refresh = new RefreshObject();
					refresh.setTargetType("table");
					refresh.performAction(mvObject);

				} catch (DataSourceException e) {
					MessageDialog.showMessage(e.getDescription(),
							FrameContext.getCurrent().getFrame(), "Error",
							true, 0);
				} finally {
					FrameContext.getCurrent().setBusyCursor(false);
				}
			}

		}).start();
	}
}
