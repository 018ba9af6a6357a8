/*
 * Shows a modal dialog with two sortable tables, the sets available to the current template record
 * and the sets assigned to it, and lets the user move rows between them before submitting the net
 * change through the data source. performAction loads icons, builds the panel and opens the
 * dialog. When the window opens, loadData runs on a background thread and fills the current row
 * lists and the original key lists. handleMove shifts the selected rows and records a key as
 * pending only when it differs from its original side. handleOK sends the pending keys, polls
 * progress, closes the dialog and refreshes the template table.
 */
package com.tallato.eem.gui.custom.template;

import com.tallato.eem.data.pub.DataEntryKey;
import com.tallato.eem.gui.controls.table.DefaultComparator;
import com.tallato.eem.gui.custom.util.ProgressPollerWidget;
import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.util.Center;
import com.tallato.eem.gui.util.GlassBusyPanel;
import com.tallato.eem.gui.util.ImageLoader;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.model.ApplicationObject;
import com.tallato.eem.gui.viewengine.model.RefreshObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;
import com.tallato.eem.gui.viewengine.view.ProgressDialog;
import com.tallato.eem.gui.viewengine.view.ViewBuilder;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.gui.widgets.dialog.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A custom widget to display and manage the set assignments for the specified
 * template.
 */
@SuppressWarnings("serial")
public class ShufflePanel extends CustomWidget implements Actionable {

	/**
	 * Shared by all instances and created lazily by the first call to performAction.
	 */
	protected static EEMLoggerI log;
	/**
	 * Set by performAction; every data source lookup, including the live cell values in RowData,
	 * goes through it, so nothing here works before performAction runs.
	 */
	private ViewObject myViewObj;
	/**
	 * Template record whose sets are shown; it is the target of every getTable and invokeMethod
	 * call here.
	 */
	private RecordHandle curRec;

	/**
	 * Shows the assigned sets ("Assigned Sets" label) and sits on the right of the dialog.
	 */
	private JTable availTable;
	/**
	 * Shows the available sets, including a Template column, and sits on the left of the dialog.
	 */
	private JTable unavailTable;
	/**
	 * Modal dialog whose glass pane is a GlassBusyPanel; loadData and handleOK cast the glass pane
	 * to that type, so it must not be replaced.
	 */
	private JDialog myDialog;
	/**
	 * Loaded once in performAction; IconComparator compares rows against these fields by identity.
	 */
	private Icon newIcon;
	private Icon warningIcon;
	private Icon removeIcon;

	/**
	 * Keys of sets moved into the assigned table that were not there at load; sent as the first
	 * parameter of updateAssignments.
	 */
	private Vector<String> newAssignList = new Vector<String>();
	/**
	 * Keys of originally assigned sets moved out to the available table; sent as the second
	 * parameter of updateAssignments.
	 */
	private Vector<String> newUnassignList = new Vector<String>();

	/**
	 * Held by reference as the model list of availTable, so changes made by handleMove show once
	 * updateTables fires.
	 */
	private ArrayList<RowData> curAssignList = new ArrayList<RowData>();
	private ArrayList<RowData> curUnassignList = new ArrayList<RowData>();

	/**
	 * Keys as loaded; handleMove checks them to tell a real change from a move back to a set's
	 * original side.
	 */
	private ArrayList<String> origAssignList = new ArrayList<String>();
	private ArrayList<String> origUnassignList = new ArrayList<String>();

	public ShufflePanel() {
	}

	/**
	 * Orders the icon column: rows without an icon come first, and equal icons tie. The new icon
	 * sorts before the warning icon, and any other pair of distinct icons returns 1. For example,
	 * null against removeIcon gives -1.
	 */
	private class IconComparator implements Comparator<RowData> {
		public int compare(RowData o1, RowData o2) {
			Icon i1 = o1.getIcon();
			Icon i2 = o2.getIcon();

			if (i1 == null && i2 == null) {
				return 0;
			} else if (i1 == null) {
				return -1;
			} else if (i2 == null) {
				return 1;
			}

			if (i1 == i2) {
				return 0;
			}

			if (i1 == newIcon && i2 == warningIcon) {
				return -1;
			} else {
				return 1;
			}
		}

	}

	/**
	 * One table row wrapping a record handle. Cell values are fetched from the data source on
	 * every getValueAt call, not cached. The icon and tooltip mark a pending change.
	 */
	private class RowData {
		private RecordHandle rec;
		private String[] fieldRefs;
		private String indexRef;
		private String toolTip;
		private Icon icon;

		public RowData(RecordHandle r, String f[], String index) {
			rec = r;
			fieldRefs = f;
			indexRef = index;
		}

		public void setIcon(Icon i) {
			icon = i;
		}

		public Icon getIcon() {
			return icon;
		}

		public void setToolTip(String t) {
			toolTip = t;
		}

		public String getToolTip() {
			return toolTip;
		}

		/**
		 * Reads the key field named by indexRef; returns "" when the field is absent or the lookup
		 * throws. This key is what the new and original lists hold.
		 */
		public String getIndexValue() {
			try {
				DataFieldInfo fieldInfo = myViewObj.getDataSource()
						.getFieldValue(rec, indexRef, myViewObj.getTaskID());

				if (fieldInfo == null) {
					return "";
				}

				return fieldInfo.getDataValue().toString();
			} catch (DataSourceException e) {
				return "";
			}
		}

		/**
		 * Column 4 maps to fieldRefs[3], the currentTemplate field; rows built with only three
		 * field refs give "".
		 */
		public String getTemplateValue() {
			return getValueAt(4).toString();
		}

		/**
		 * Column 0 is drawn from the row itself by IconCellRenderer, so it has no value here.
		 * Other columns shift down by one into fieldRefs; for example, column 2 reads
		 * fieldRefs[1], the DN field. Columns past the refs give "", and lookup failures give
		 * null.
		 */
		public Object getValueAt(int columnIndex) {
			if (columnIndex == 0) {
				return null;
			}

			columnIndex--;
			if (columnIndex >= fieldRefs.length) {
				return "";
			}

			try {
				DataFieldInfo fieldInfo = myViewObj.getDataSource()
						.getFieldValue(rec, fieldRefs[columnIndex],
								myViewObj.getTaskID());

				if (fieldInfo == null) {
					return null;
				}

				return fieldInfo.getDataValue();
			} catch (DataSourceException e) {
				return null;
			}
		}

		/**
		 * Rows are equal when their keys match and are non-empty; a row with an empty key is never
		 * equal to any row. ArrayList.remove in handleMove relies on this.
		 */
		@Override
		public boolean equals(Object other) {
			if (other instanceof RowData) {
				String index = getIndexValue();
				if (index.length() > 0) {
					return index.equals(((RowData) other).getIndexValue());
				}
			}

			return false;
		}
		
		/**
		 * Hashes the same key that equals compares.
		 */
		@Override
		public int hashCode() {
			return getIndexValue().hashCode();
		}

	}

    /**
     * Column 0 values are the RowData objects themselves, so this renderer draws the row's
     * pending-change icon and tooltip.
     */
    private class IconCellRenderer extends DefaultTableCellRenderer {
        /** Serial Version ID */
		private static final long serialVersionUID = 1L;

		public IconCellRenderer() {
    	}

        public Component getTableCellRendererComponent(
                JTable table,
	            Object value,
	            boolean isSelected,
	            boolean hasFocus,
	            int row,
    	        int column) {
	        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	        RowData rowD = (RowData)value;
	        setIcon(rowD.getIcon());
	        setToolTipText(rowD.getToolTip());
	        return this;
	    }

        /**
         * Left empty so no text from the row's toString appears beside the icon.
         */
        protected void setValue(Object value) {
    	}

    }

	/**
	 * Shows the cell text as a tooltip only when it is wider than its column, so clipped values
	 * can be read by hovering.
	 */
	private class CellRenderer extends DefaultTableCellRenderer {
		/** Serial Version ID */
		private static final long serialVersionUID = 1L;

		public CellRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

			TableColumnModel tm = table.getColumnModel();
			if (getPreferredSize().getWidth() > tm.getColumn(column).getWidth()) {
				setToolTipText(value.toString());
			} else {
				setToolTipText(null);
			}

			return this;
		}
	}

	/**
	 * Read-only model over a RowData list. setData swaps the list without firing an event, so
	 * callers must follow it with updateTables.
	 */
	private class ShuffleTableModel extends AbstractTableModel {
		/** Serial Version ID */
		private static final long serialVersionUID = 1L;
		private ArrayList<RowData> list = new ArrayList<RowData>();
		private String[] cols;

		public ShuffleTableModel(String c[]) {
			cols = c;
		}

		public String getColumnName(int column) {
			return cols[column];
		}

		/**
		 * The returned classes serve only as keys for choosing the renderers registered in
		 * buildPanel: RowData for the icon column and CellRenderer for the rest.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return RowData.class;
			}

			return CellRenderer.class;
		}

		public void setData(ArrayList<RowData> l) {
			list = l;
		}

		public int getColumnCount() {
			return cols.length;
		}

		public int getRowCount() {
			return list.size();
		}

		public RowData getData(int rowIndex) {
			return list.get(rowIndex);
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return list.get(rowIndex);
			}

			return list.get(rowIndex).getValueAt(columnIndex);
		}
	}

	/**
	 * Runs on a background thread started by windowOpened, with the glass pane busy and a progress
	 * dialog showing. The assigned sets are read first. createUnassignedList is invoked before the
	 * unassigned association is read, because that call builds the table.
	 */
	private void loadData() {
		((GlassBusyPanel) myDialog.getGlassPane()).setBusy(true);

		ProgressDialog progDiag = new ProgressDialog(true, false, myDialog);
		progDiag.create(-1);

		// Drops cached records of both classes so the getTable calls below read fresh data.
		myViewObj.getDataSource().discardClassFromTempCache(
				"BCM_CoreTelephony_Set_Shadow", true, 0);
		myViewObj.getDataSource().discardClassFromTempCache(
				"BCM_Unassigned_Set", true, 0);

		// Clears all six lists so each load starts with no pending changes.
		newAssignList.clear();
		newUnassignList.clear();

		curAssignList.clear();
		origAssignList.clear();
		curUnassignList.clear();
		origUnassignList.clear();

		String assignFieldRefs[] = {
				"BCM_CoreTelephony_Set_Shadow.setName",
				"BCM_CoreTelephony_Set_Shadow.setDN",
				"BCM_CoreTelephony_Set_Shadow.Model" };
		try {
			// Get the sets currently assigned to the template
			progDiag.setLabel("Retrieving assigned sets...");
			RecordHandle assignedRh[] = myViewObj.getDataSource().getTable(
					curRec,
					"BCM_SetTemplate_Association(theTemplate).AssociatedSet",
					null, myViewObj.getTaskID());

			for (int j = 0; assignedRh != null && j < assignedRh.length; j++) {
				// Information-only records are left out of both the tables and the original key
				// lists.
				if (!assignedRh[j].isForInformationOnly()) {
					RowData row = new RowData(assignedRh[j], assignFieldRefs,
							"BCM_CoreTelephony_Set_Shadow.coretel_Set_key");
					curAssignList.add(row);

					DataFieldInfo keyInfo = myViewObj.getDataSource()
							.getFieldValue(
									assignedRh[j],
									"BCM_CoreTelephony_Set_Shadow.coretel_Set_key",
									myViewObj.getTaskID());
					origAssignList.add(keyInfo.getDataValue().toString());
				}
			}

			progDiag.setLabel("Retrieving unassigned sets...");
			// Create the list of unassigned sets
			DataFieldInfo dataInfo[] = myViewObj.getDataSource()
					.getMethodParameters(curRec,
							"BCM_Set_Template.createUnassignedList");
			// Must precede the getTable call below, which reads the list this call creates.
			myViewObj.getDataSource().invokeMethod(curRec,
					"BCM_Set_Template.createUnassignedList", dataInfo,
					myViewObj.getTaskID());

			// Then get the list
			String unAssignFieldRefs[] = { "BCM_Unassigned_Set.Name",
					"BCM_Unassigned_Set.SetDN", "BCM_Unassigned_Set.Model",
					"BCM_Unassigned_Set.currentTemplate" };

			RecordHandle unAssignedRh[] = myViewObj
					.getDataSource()
					.getTable(
							curRec,
							"BCM_Set_Template_Unassigned_Set_Association(Template).Set",
							null, myViewObj.getTaskID());

			for (int j = 0; unAssignedRh != null && j < unAssignedRh.length; j++) {
				if (!unAssignedRh[j].isForInformationOnly()) {
					RowData row = new RowData(unAssignedRh[j],
							unAssignFieldRefs,
							"BCM_Unassigned_Set.CoreTel_Set_Key");
					curUnassignList.add(row);

					DataFieldInfo keyInfo = myViewObj
							.getDataSource()
							.getFieldValue(
									unAssignedRh[j],
									"BCM_Unassigned_Set.CoreTel_Set_Key",
									myViewObj.getTaskID());
					origUnassignList.add(keyInfo.getDataValue().toString());
				}
			}

			((ShuffleTableModel) availTable.getModel()).setData(curAssignList);
			((ShuffleTableModel) unavailTable.getModel())
					.setData(curUnassignList);

			// Called from the loader thread, so the repaint is re-posted to the event thread.
			updateTables();
		} catch (DataSourceException dex) {
			// Data source errors are shown over the dialog; the finally block clears the progress
			// and busy state either way.
			MessageDialog.showMessage(dex.getDescription(), myDialog, "Error",
					true, 0);
		} finally {
			progDiag.setLabel("");
			progDiag.complete();
			((GlassBusyPanel) myDialog.getGlassPane()).setBusy(false);
		}
	}

	/**
	 * Sorts the icon column with IconComparator and every other column with DefaultComparator,
	 * starting ascending by Name (column 1). Sorting on updates keeps the order as rows move.
	 * Selected rows are view indexes, so handleMove converts them to model indexes.
	 */
	private void setUpRowSorter(JTable table) {
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table
				.getModel());

		TableColumnModel tm = table.getColumnModel();
		int columns = tm.getColumnCount();

		// Icon column needs special comparator
		sorter.setComparator(0, new IconComparator());

		DefaultComparator comparator = new DefaultComparator();
		for (int i = 1; i < columns; i++) {
			sorter.setComparator(i, comparator);
		}

		table.setRowSorter(sorter);

		Vector<RowSorter.SortKey> sortKeys = new Vector<RowSorter.SortKey>();
		sortKeys.addElement(new RowSorter.SortKey(1, SortOrder.ASCENDING));
		sorter.setSortKeys(sortKeys);

		sorter.setSortsOnUpdates(true);
	}

	/**
	 * Discards the cached classes, then re-posts itself onto the event thread when called from
	 * elsewhere. It starts destroyUnassignedList, which pairs with createUnassignedList in
	 * loadData, and then hides, unregisters and disposes the dialog. The unregister pairs with
	 * registerOpenDialog in performAction.
	 */
	private void closeDialog() {
		myViewObj.getDataSource().discardClassFromTempCache(
				"BCM_CoreTelephony_Set_Shadow", true, 0);
		myViewObj.getDataSource().discardClassFromTempCache(
				"BCM_Unassigned_Set", true, 0);

		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					closeDialog();
				}
			});

			return;
		}

		// Runs off the event thread so the dialog closes without waiting; any failure is ignored.
		new Thread(new Runnable() {
			public void run() {
				try {
					DataFieldInfo dataInfo[] = myViewObj
							.getDataSource()
							.getMethodParameters(curRec,
									"BCM_Set_Template.destroyUnassignedList");
					myViewObj
							.getDataSource()
							.invokeMethod(curRec,
									"BCM_Set_Template.destroyUnassignedList",
									dataInfo, myViewObj.getTaskID());
				} catch (DataSourceException e) {
				} catch (Exception e) {
				}
			}
		}).start();

		myDialog.setVisible(false);
		((ApplicationObject) myViewObj.getApplicationObject())
				.unregisterOpenDialog(myDialog);
		myDialog.dispose();
	}

	/**
	 * With no pending change it just closes. Otherwise a background thread sends both key lists to
	 * updateAssignments, polls progress, closes the dialog and refreshes the template table. On a
	 * data source error the dialog stays open with a message.
	 */
	private void handleOK() {
		if (newAssignList.size() == 0 && newUnassignList.size() == 0) {
			closeDialog();
			return;
		}

		new Thread(new Runnable() {
			public void run() {
				try {
					((GlassBusyPanel) myDialog.getGlassPane()).setBusy(true);

					DataFieldInfo dataInfo[] = myViewObj
							.getDataSource()
							.getMethodParameters(curRec,
									"BCM_Set_Template.updateAssignments");
					// Parameter 0 takes the added keys and parameter 1 the removed keys.
					dataInfo[0].setDataValue(newAssignList);
					dataInfo[1].setDataValue(newUnassignList);

					myViewObj.getDataSource().invokeMethod(curRec,
							"BCM_Set_Template.updateAssignments", dataInfo,
							myViewObj.getTaskID());

					ProgressPollerWidget progressPoller = new ProgressPollerWidget(
							"BCM_Set_Template.getProgress");

					// The progress key is the record's first key up to its first '-'; for example
					// "12-3" becomes "12", and a key without '-' is used whole.
					String key = curRec.getFirstKey();
					if (key.indexOf('-') != -1) {
						key = key.substring(0, key.indexOf('-'));
					}

					progressPoller.setProgressKey(key);

					progressPoller.setStaticCall(true);
					progressPoller.performAction(myViewObj, curRec);

					// The status text is cleared again in the finally block.
					FrameContext.getCurrent().setStatus("Retrieving data...");
					closeDialog();

					// Refresh the template table
					RefreshObject refresh = new RefreshObject();
					refresh.setTargetType("table");
					refresh.performAction(myViewObj);

				} catch (DataSourceException e) {
					MessageDialog.showMessage(e.getDescription(), myDialog,
							"Error", true, 0);
				} finally {
					FrameContext.getCurrent().setStatus("");
					((GlassBusyPanel) myDialog.getGlassPane()).setBusy(false);
				}
			}
		}).start();
	}

	/**
	 * Serves both directions. curData is the source list, otherData the destination, newData the
	 * destination's pending keys, newOtherData the source's pending keys, and origData the
	 * destination's original keys. The clone keeps model indexes from the selection valid while
	 * curData shrinks. Example: an assigned set moved to available is not in origUnassignList, so
	 * it joins newUnassignList with the remove icon. Moved back, it is in origAssignList and is
	 * skipped, then it is found in newUnassignList, removed, and its icon cleared.
	 */
	private void handleMove(
		JTable tableList,
		ArrayList<RowData> curData,
		ArrayList<RowData> otherData,
		Vector<String> newData,
		Vector<String> newOtherData,
		ArrayList<String> origData) {

		int rows[] = tableList.getSelectedRows();

		@SuppressWarnings("unchecked")
		ArrayList<RowData> tempCurData = (ArrayList<RowData>) curData.clone();
		for (int i = 0; i < rows.length; i++) {
			int modelIndex = tableList.convertRowIndexToModel(rows[i]);

			RowData rowData = tempCurData.get(modelIndex);
			otherData.add(rowData);
			curData.remove(rowData);

			String indexValue = rowData.getIndexValue();
			if (!origData.contains(indexValue)) {
				newData.add(indexValue);
				// The identity check tells which direction this move is going.
				if (newData == newAssignList) {
					// A set that already has a template gets the warning icon, because the move
					// takes it from that template.
					if (rowData.getTemplateValue().length() > 0) {
						rowData.setIcon(warningIcon);
						rowData.setToolTip("Set currently assigned to "
								+ rowData.getTemplateValue());
					} else {
						rowData.setIcon(newIcon);
						rowData.setToolTip("Adding set assignment");
					}
				} else {
					rowData.setIcon(removeIcon);
					rowData.setToolTip("Removing set assignment");
				}
			}

			// A key pending on the source side means this move undoes it, so the pending entry and
			// its marker are dropped.
			if (newOtherData.indexOf(indexValue) != -1) {
				newOtherData.remove(indexValue);
				rowData.setIcon(null);
				rowData.setToolTip(null);
			}
		}

		updateTables();
	}

	/**
	 * Fires a whole-table change on each table so the re-sorting sorter picks up moved rows. The
	 * change must run on the event thread, so calls from worker threads re-post.
	 */
	private void updateTables() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateTables();
				}
			});

			return;
		}

		availTable.tableChanged(new TableModelEvent(availTable.getModel()));
		unavailTable.tableChanged(new TableModelEvent(unavailTable.getModel()));

	}

	/**
	 * Returns itself so the view engine calls performAction on this widget.
	 */
	public Actionable getCustomAction(ModelViewObject actionObject) {
		return this;
	}

	/**
	 * Builds two tables alike except for their columns and widths. Available sits on the left, the
	 * move buttons in the middle, and assigned on the right. ">>" moves selected available sets to
	 * assigned and "<<" moves them back.
	 */
	public JPanel buildPanel() {
		availTable = new JTable();
		availTable.setShowGrid(false);
		availTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		availTable
				.setPreferredScrollableViewportSize(new Dimension(330, 400));
		availTable.setDefaultRenderer(CellRenderer.class, new CellRenderer());
		availTable.setDefaultRenderer(RowData.class, new IconCellRenderer());

		String assignColumns[] = { "", "Name", "DN", "Model" };
		availTable.setModel(new ShuffleTableModel(assignColumns));

		TableColumnModel tm = availTable.getColumnModel();
		// The columns exist only once the model is set, so the width must be set after setModel.
		tm.getColumn(0).setPreferredWidth(30);
		availTable.setTableHeader(getToolTipTableHeader(availTable));

		// The sorter is built from the table's current model, so it must come after setModel.
		setUpRowSorter(availTable);

		JPanel availPanel = new JPanel(new BorderLayout(4, 4));
		availPanel.add(BorderLayout.NORTH, new JLabel("Assigned Sets"));
		availPanel.add(BorderLayout.CENTER, new JScrollPane(availTable));

		unavailTable = new JTable();
		unavailTable.setShowGrid(false);
		unavailTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		unavailTable.setPreferredScrollableViewportSize(new Dimension(360, 400));
		unavailTable.setDefaultRenderer(CellRenderer.class, new CellRenderer());
		unavailTable.setDefaultRenderer(RowData.class, new IconCellRenderer());

		String unAssignColumns[] = { "", "Name", "DN", "Model", "Template" };
		unavailTable.setModel(new ShuffleTableModel(unAssignColumns));

		tm = unavailTable.getColumnModel();
		tm.getColumn(0).setPreferredWidth(30);
		unavailTable.setTableHeader(getToolTipTableHeader(unavailTable));

		setUpRowSorter(unavailTable);

		JPanel unavailPanel = new JPanel(new BorderLayout(4, 4));
		unavailPanel.add(BorderLayout.NORTH, new JLabel("Available Sets"));
		unavailPanel.add(BorderLayout.CENTER, new JScrollPane(unavailTable));

		JButton unAssignBut = new JButton("<<");
		unAssignBut.addActionListener(new ActionListener() {

			// Move the selected assigned sets to the available list
			public void actionPerformed(ActionEvent e) {
				// The destination's original list is passed as origData, which is origUnassignList
				// here.
				handleMove(availTable, curAssignList, curUnassignList,
						newUnassignList, newAssignList, origUnassignList);
			}

		});

		JButton assignBut = new JButton(">>");
		assignBut.addActionListener(new ActionListener() {

			// Move the selected available sets to the assigned list
			public void actionPerformed(ActionEvent e) {
				handleMove(unavailTable, curUnassignList, curAssignList,
						newAssignList, newUnassignList, origAssignList);
			}

		});

		JPanel buttonPanel = new JPanel();
		BoxLayout box = new BoxLayout(buttonPanel, BoxLayout.Y_AXIS);
		buttonPanel.setLayout(box);
		buttonPanel.add(assignBut);
		buttonPanel.add(Box.createRigidArea(new Dimension(0, 4)));
		buttonPanel.add(unAssignBut);

		JButton okBut = new JButton("OK");
		okBut.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				handleOK();
			}
		});

		JButton cancelBut = new JButton("Cancel");
		cancelBut.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}

		});

		ViewBuilder.matchBothWidth(new Component[] { okBut, cancelBut },
				0, 21);

		JPanel okButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,
				4, 4));
		okButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
		okButtonPanel.add(okBut);
		okButtonPanel.add(cancelBut);

		JPanel middle = new JPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		GridBagLayout gb = new GridBagLayout();
		middle.setLayout(gb);
		// Both table panels take all spare space, while the button column keeps its preferred
		// size.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gb.setConstraints(unavailPanel, gbc);
		middle.add(unavailPanel);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 4, 0, 4);
		gb.setConstraints(buttonPanel, gbc);
		middle.add(buttonPanel);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.fill = GridBagConstraints.BOTH;
		gb.setConstraints(availPanel, gbc);
		middle.add(availPanel);

		middle.setBorder(BorderFactory.createEmptyBorder(10, 6, 2, 6));
		JPanel shufflePanel = new JPanel(new BorderLayout());
		shufflePanel.add("Center", middle);
		shufflePanel.add("South", okButtonPanel);

		return shufflePanel;
	}

	/**
	 * Header whose tooltip shows the column name only when the header renderer's preferred width
	 * exceeds the column width. Points past the last column give index -1 and no tooltip.
	 */
	private JTableHeader getToolTipTableHeader(JTable t) {
		JTableHeader toolTipHeader = new JTableHeader(t.getColumnModel()) {
			private static final long serialVersionUID = 1L;

			public String getToolTipText(MouseEvent e) {
				Point p = e.getPoint();
				int index = (columnModel.getColumnIndexAtX(p.x));
				if (index == -1) {
					return null;
				}

				TableColumn tc = columnModel.getColumn(index);
				if (((JComponent) getDefaultRenderer()).getPreferredSize()
						.getWidth() > tc.getWidth()) {
					return tc.getHeaderValue().toString();
				} else {
					return null;
				}
			}
		};

		return toolTipHeader;
	}

	// **********************************************************************
	// Perform Action
	// **********************************************************************
	public void performAction(ModelViewObject mvObject)
			throws DataSourceException {

		// The logger is created once and then shared by later instances.
		if (log == null) {
			log = LogService.getCurrentService().getEEMLogger(
					this.getClass().getName());
		}

		myViewObj = (ViewObject) mvObject;

		// Icons are loaded only on an instance's first call.
		if (newIcon == null) {
			InputStream iconStream = myViewObj.getResourceLoader().getResource(
					"phone_corp_green19x16.png");
			newIcon = ImageLoader.getIcon(iconStream);

			iconStream = myViewObj.getResourceLoader().getResource(
					"phone_corp_yellow19x16.png");
			warningIcon = ImageLoader.getIcon(iconStream);

			iconStream = myViewObj.getResourceLoader().getResource(
					"phone_corp_red19x16.png");
			removeIcon = ImageLoader.getIcon(iconStream);
		}

		curRec = myViewObj.getDefaultRecordHandle();

		// The text after the first '=' of the device key names the dialog; for example
		// "name=Sales" gives "Set Assignments for Sales", and with no '=' only the prefix remains.
		String deviceKey = ((DataEntryKey) curRec.getActualHandle())
				.getDeviceKey();

		String dialogTitle = "Set Assignments for ";
		int index = deviceKey.indexOf('=');
		if (index != -1) {
			dialogTitle = dialogTitle.concat(deviceKey.substring(index + 1));
		}

		JPanel p = buildPanel();

		// Modal, so setVisible(true) at the end blocks until the dialog closes; the data therefore
		// loads from windowOpened on its own thread.
		myDialog = new JDialog(FrameContext.getCurrent().getFrame(), true);
		myDialog.setTitle(dialogTitle);
		myDialog.setGlassPane(new GlassBusyPanel());
		myDialog.setContentPane(p);
		myDialog.setResizable(false);
		myDialog.pack();
		myDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		myDialog.addWindowListener(new WindowAdapter() {

			// The window close box goes through closeDialog as well, so the server-side list is
			// destroyed and the dialog unregistered.
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}

			public void windowOpened(WindowEvent e) {
				new Thread(new Runnable() {
					public void run() {
						loadData();
					}
				}).start();
			}

		});

		// Registered before showing; closeDialog unregisters it.
		Center.centerOnScreen(myDialog);
		((ApplicationObject) myViewObj.getApplicationObject())
				.registerOpenDialog(myDialog);
		myDialog.setVisible(true);
	}
}
