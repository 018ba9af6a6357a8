package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.CouldNotEvaluateConditionException;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.custom.RequiresProgress;
import com.tallato.eem.gui.viewengine.view.ViewBuilder;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.xml.sax.Attributes;

/**
 * This class is used to apply all the field values in the dialog and it also
 * applies a refresh.
 * <p>
 * 
 * UpdateAction Object
 * 
 */

public class UpdateActionObject extends ViewObject implements Actionable,
		RequiresProgress {

	/**
	 * The busy cursor used to indicate that the UI is busy processing a set.
	 */
	private Cursor _busy_cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	/**
	 * The done cursor used to indicate that the set step has been completed.
	 */
	private Cursor _done_cursor = Cursor.getDefaultCursor();

	/**
	 * A flag that indicates whether the table, dialog parent object is to be
	 * refreshed completely or partially.
	 */

	private boolean refresh;

	/**
	 * Creates an update action without XML attributes.
	 * 
	 * @see com.tallato.eem.gui.viewengine.model.ViewObjectFactory
	 *      ViewObjectFactory
	 */

	public UpdateActionObject() {
		super();
	}

	/**
	 * A constructor that initializes the state of this object given XML
	 * attributes.
	 * 
	 * 
	 * @param att
	 *            . Attributes for this object
	 * 
	 */

	public UpdateActionObject(Attributes att) {
		super(att);
		refresh = getBooleanTagValue("refresh", true);
	}

	/**
	 * Sets the Refresh flag indicating if the dialog parent of this object is
	 * to be completely or partially refreshed.
	 * 
	 * @param r
	 *            . boolean indicating if flag is set or not.
	 */

	public void setRefresh(boolean r) {
		refresh = r;
	}

	/**
	 * Generates a textual representation of this object .
	 * 
	 * @param recurse
	 *            Recurse down the hierarchy, if required, with all children nodes
	 *            of this object. All the child nodes embedded in this object are
	 *            converted to a textual representation.
	 * @return String. Textual information pertaining to the state of this object
	 *         
	 */

	public String dump(boolean recurse) {
		String str = new String("Object is of type " + getClass().getName()
				+ "\n");
		str = str + super.dump(recurse);
		return str;
	}

	/**
     * Method that implements the Update action. Retrieves all the field objects on the
     * dialog and applies the field values using the dataSource. Handles the display
     * of the cursor when the action is being applied and it also handles the refresh
     * of the table the dialog is bound to.
	 * @param object 
	 */

	public void performAction(ModelViewObject object) {

		ViewObject parent = (ViewObject) object.getParent();
		while (((parent != null) && (!(parent instanceof DialogObject))))
			parent = (ViewObject) parent.getParent();
		if (parent != null && parent instanceof DialogObject) {

			/*
			 * The field refs and field values collection are used to store
			 * the values of all the fields in the set object. This is a
			 * simple optimization since we want to do a single set in
			 * that case
			 * 
			 */

			Vector fieldRefVector = new Vector();
			Vector fieldValues = new Vector();

			/* Set the cursor overriding any child dialogs */
			DialogObject diag = (DialogObject) parent;
			diag.setBusyCursor(true);

			/* Read explicit data declared in the parent dialog first */
			DialogObject parentDia = (DialogObject) parent;
			Hashtable explicitData = parentDia.getExplicitData();
			if (explicitData.size() > 0) {
				Enumeration keys = explicitData.keys();
				while (keys.hasMoreElements()) {
					Object key = keys.nextElement();
					if (!fieldRefVector.contains(key)) {
						fieldRefVector.addElement(key);
						fieldValues
								.addElement(((DataFieldInfo) explicitData
										.get(key)).getDataValue());
					}
				}
			}

			RecordHandle recHandle = null;

			/* recurse over the dialog to re-build the hierarchy */
			Vector children = diag.getChildren();
			for (int i = 0; i < children.size(); i++) {
				ViewObject child = (ViewObject) children.elementAt(i);
				/* if its a field object add it to the collection */
				if (child instanceof FieldObject) {
					FieldObject fo = (FieldObject) child;
					try {
						if (recHandle == null)
							recHandle = fo.getRecordHandle(fo.getRefContext());
						/*
						 * Apply the field value if it has been explicitly
						 * marked to be applied
						 */
						if (fo.isApplyFieldLater()) {
							String fieldRef = fo.getFieldRef();
							if (!fieldRefVector.contains(fieldRef)) {
								fieldValues.addElement(fo.getDataFieldInfo()
										.getDataValue());
								fieldRefVector.addElement(fieldRef);
							}
							fo.setApplyFieldLater(false);
						}
					} catch (DataSourceException dex) {
						log
								.error("Unable to get data value for "
										+ fo.getFieldRef()
										+ " in Update action on the dialog");
					}
				} else {
					/*
					 * Recurse only if its a section object And if the section
					 * Condition is valid
					 */
					if (child instanceof SectionObject) {
						SectionObject so = (SectionObject) child;
						boolean conditionEvaluatedAndIsValid = false;
						try {
							conditionEvaluatedAndIsValid = so.isConditionValid();
						} catch (CouldNotEvaluateConditionException e) {
							conditionEvaluatedAndIsValid = false;
						}
						if (conditionEvaluatedAndIsValid) {
							try {
								/* This code is specific to Apply Later feature */
								Vector sectionChildren = getModifiedFields(so);
								for (int j = 0; j < sectionChildren.size(); j++) {
									ViewObject sectionChild = (ViewObject) sectionChildren
											.elementAt(j);
									if (sectionChild instanceof FieldObject) {
										FieldObject fo = (FieldObject) sectionChild;
										if (recHandle == null)
											recHandle = fo
													.getRecordHandle(fo
															.getRefContext());
										if (fo.isApplyFieldLater()) {
											String fieldRef = fo.getFieldRef();
											if (!fieldRefVector
													.contains(fieldRef)) {
												/*
												 * note we set the rawValue here
												 * as we wish to bypass any
												 * validation that may have been
												 * declared at the field object
												 * level, as this has already
												 * been done at this point.
												 */
												fieldValues
														.addElement(fo
																.getDataFieldInfo()
																.getRawValue());
												fieldRefVector
														.addElement(fieldRef);
											}
											fo.setApplyFieldLater(false);
										}
									}
								}
							} catch (DataSourceException dex) {
								log.error("Unable to get data value for "
										+ child.getFieldRef()
										+ " in Update action on the dialog");
							}
						}
					}
				}
			}
			/*
			 * Now we have all the fields to be applied since these fields have
			 * been marked for apply later we have to apply them right here For
			 * each record we have a single record handle and all the fields
			 * belonging to that record
			 */
			try {
				int modifyFieldCount = fieldRefVector.size();
				if (modifyFieldCount == 0)
					return;
				String[] fieldRefArray = new String[modifyFieldCount];
				Object[] fieldValueArray = new Object[modifyFieldCount];
				log
						.debug("SetFieldValue called on multiple properties using Record Handle="
								+ recHandle);
				for (int j = 0; j < modifyFieldCount; j++) {
					fieldRefArray[j] = (String) fieldRefVector.elementAt(j);
					fieldValueArray[j] = fieldValues.elementAt(j);
					log.debug(" on property name " + fieldRefArray[j]
							+ " with value " + fieldValueArray[j]);

				}
				getDataSource().setFieldValue(recHandle, fieldRefArray,
						fieldValueArray, getTaskID());
				if (refresh) {
					String parentID = diag.getParentObjectID();
					if (parentID != null) {
						updateDialogParent(diag, getDialogParent(diag));
					}
				}
			} catch (DataSourceException dex) {
				/*
				 * Display an error message associated with this exception
				 */
				String str = dex.getDescription();
				str = wrapString(str);
				String title = diag.getLocalizedString("VEG_Title_ERROR");
				JDialog dialog = diag.getChildDialog();
				JOptionPane.showMessageDialog(dialog, str, title,
						JOptionPane.ERROR_MESSAGE);
				/*
				 * Do a full refresh of the table object to display appropriate
				 * values in case any fields have been modified
				 */
				if (refresh) {
					ModelViewObject mvo = (ModelViewObject) getDialogParent(diag);
					if (mvo instanceof TableObject) {
						TableObject to = (TableObject) mvo;
						to.refreshData(true);
						updateDialogParent(diag, to);
					}
				}
			} finally {
				diag.setBusyCursor(false);
			}
		}
	}

	/**
     * Method to get a pointer to the dialog parent given the ID of the parent.
     * Walks up the chain of parents of the dialog to find it.
     * 
	 * @param diag
	 *            Pointer to dialog object for which the parent needs to be
	 *            determined.
	 * @return ModelViewObject. The ancestor whose ID matches the dialog's
	 *         parent object ID, or null if there is none.
	 */

	private ModelViewObject getDialogParent(DialogObject diag) {
		ModelViewObject diagParent;
		String parentID = diag.getParentObjectID();

		/*
		 * Look for parent in the dialog parents tree
		 */
		if (parentID != null) {
			diagParent = diag.getParent();
			while (diagParent != null) {
				String id = diagParent.getID();
				if ((id != null) && (id.equalsIgnoreCase(parentID)))
					return diagParent;
				diagParent = diagParent.getParent();
			}
		}
		return null;
	}

	/**
	 * Iterates through all the field children of the Section object and
	 * compiles a list of fields for the properties that have changed values and
	 * are not applied immediately.
	 * 
	 * @param so
	 *            Pointer to Section Object which hosts the collection of field
	 *            objects.
	 * @throws DataSourceException
	 * @return Vector . This is the collection of fields that need to be applied
	 *         in the dialog.
	 */

	private Vector getModifiedFields(SectionObject so)
			throws DataSourceException {
		Vector answer = new Vector();
		// array fields being modified that are in sections:
		// keys are field refs,
		// the values are an ArrayList of FieldObjects
		HashMap<String, ArrayList<FieldObject>> arrayFields = new HashMap<String, ArrayList<FieldObject>>();

		Vector children = so.getChildren();
		for (int i = 0; i < children.size(); i++) {
			ViewObject child = (ViewObject) children.elementAt(i);
			if (child instanceof FieldObject) {
				FieldObject childfo = (FieldObject) child;
				if (childfo.isApplyFieldLater()) {
					if (childfo.getArrayIndex() != -1) {
						ArrayList<FieldObject> fArray = arrayFields.get(childfo
								.getFieldRef());
						if (fArray == null) {
							fArray = new ArrayList<FieldObject>();
							arrayFields.put(childfo.getFieldRef(), fArray);
						}
						fArray.add(childfo);
					} else
						answer.addElement(child);
				}
			} else if (child instanceof SectionObject) {
				boolean conditionEvaluatedAndIsValid = false;
				try {
					conditionEvaluatedAndIsValid = child.isConditionValid();
				} catch (CouldNotEvaluateConditionException e) {
					conditionEvaluatedAndIsValid = false;
				}
				if (conditionEvaluatedAndIsValid) {
					SectionObject childSo = (SectionObject) child;
					Vector innerAnswer = getModifiedFields(childSo);
					answer.addAll(innerAnswer);
				}
			}
		}
		/* Now take each of the fields in the map and add to the array which is final result */
		if (arrayFields.size() > 0) {
			Iterator<String> keys = arrayFields.keySet().iterator();
			while (keys.hasNext()) {
				String aKey = keys.next();
				Iterator<FieldObject> fList = arrayFields.get(aKey).iterator();
				// the first element collects the values of the other
				// elements of the same array
				FieldObject masterField = fList.next();
				while (fList.hasNext()) {
					FieldObject wField = fList.next();
					masterField.getDataFieldInfo().setDataValue(
							wField.getDataFieldValue(),
							wField.getArrayIndex());
				}
				answer.add(masterField);
			}
		}
		return answer;
	}

	/**
	 * Partially refreshes the parent dialog by iterating the fields of the
	 * child dialog and displaying the newest values in the dialog parent
	 * (SectionObject/TableObject)
	 * 
	 * 
	 * @param diag
	 *            The child dialog of the parent alias which needs to be
	 *            refreshed.
	 * @param diagParent
	 *            The parent object of type Table or Section that needs to be
	 *            refreshed.
	 */

	private void updateDialogParent(DialogObject diag, ModelViewObject diagParent) {
		/*
		 * the dialog parent can either be a section object or table object
		 */
		if (diagParent instanceof SectionObject) {
			Vector diagChildren = diag.getChildren();
			Vector diagParentChildren = diagParent.getChildren();
			for (int i = 0; i < diagChildren.size(); i++) {
				ViewObject child = (ViewObject) diagChildren.elementAt(i);
				if (child instanceof FieldObject) {
					try {
						FieldObject childField = (FieldObject) child;
						for (int j = 0; j < diagParentChildren.size(); j++) {
							ViewObject diagParentchild = (ViewObject) diagParentChildren
									.elementAt(j);
							if (diagParentchild instanceof FieldObject) {
								FieldObject field = (FieldObject) diagParentchild;
								Object value = child.getDataFieldInfo()
										.getDataValue();
								/*
								 * Update the widget with the new value.
								 */
								if (field.getFieldRef().equalsIgnoreCase(
										childField.getFieldRef())) {
									JComponent comp = (JComponent) field
											.getRenderedUIWidget();
									if (comp != null)
										ViewBuilder.setDataInUIWidget(comp,
												value, false);
									break;
								}
							}
						}
					} catch (DataSourceException dex) {
						/* Continue with best effort */
					}
				}
			}
		} else if (diagParent instanceof TableObject) {
			/*
			 * Reload the table data, size the scrollable viewport to at most
			 * NUM_OF_ROWS_TO_DOWNLOAD_IN_ONE_TIME rows and then reselect the
			 * previously selected row.
			 */
			TableObject tableObject = (TableObject) diagParent;
			JTable table = (JTable) tableObject.getRenderedUIWidget();

			int selRow = tableObject.getSelectedRow();
			final JTable tab = table;
			final int selectedRow = selRow;
			try{
				// mark the table update as in progress so that the first
				// object into which the focus is set need not be in edit mode.
				tableObject.setUpdateTableInProgress(true);
				table.clearSelection();
				tableObject.refreshData(false);
				TableObjectModel tableModel = tableObject.getTableObjectModel();
				int rowCount = tableModel.getRowCount();
				int rowHeight = table.getRowHeight();
				if (rowCount > tableObject.NUM_OF_ROWS_TO_DOWNLOAD_IN_ONE_TIME) {
					rowCount = tableObject.NUM_OF_ROWS_TO_DOWNLOAD_IN_ONE_TIME;
				}
				Dimension tableSize = table.getPreferredScrollableViewportSize();
				tableSize.setSize(tableSize.getWidth(), rowCount * rowHeight);
				table.setPreferredScrollableViewportSize(tableSize);
			}finally{
				tableObject.setUpdateTableInProgress(false);
			}
			if (selRow != -1) {
				SwingUtilities.invokeLater(
						new Runnable() {
							public void run() {
								int row = tab.convertRowIndexToView(selectedRow);
								if(row != -1)tab.setRowSelectionInterval(row,
										row);
							}
						});
			}
		}
	}

}
