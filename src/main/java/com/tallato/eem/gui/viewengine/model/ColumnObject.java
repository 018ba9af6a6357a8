/*
 * Models one column of a view, set up from an XML element's attributes, and either writes the
 * column's data and constraints as XML or reads and writes its field value through the data
 * source. The constructor parses flags and widths from the tag. dumpXML picks the value, from the
 * tree model cell for tree tables and otherwise from the bound field, and writes the Column
 * element. It passes the inner Data and Constraints elements to dumpXMLDataInformation, which
 * formats through getDataValueforXMLDump and getDataTypeForXMLDump. getDataFieldValue(int) stores
 * each row's record handle in a map so a later setDataFieldValue for that row writes to the same
 * record.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.tree.TreeTableModel;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.Attributes;

public class ColumnObject extends ViewObject {
	/**
	 * Instance constant used both as the starting text width and as the fallback for an unparsable
	 * width attribute.
	 */
	public final int INIT_SIZE_OF_TEXT_FIELD = 20;

	public ColumnObject() {
		super();
	}

	public ColumnObject(Attributes att) {
		super(att);

		isFilter = getBooleanTagValue("filter");
		widget = getTagValue("widget");
		isSecret = getBooleanTagValue("secret");
		confirm = getBooleanTagValue("confirm");
		showClassName = getBooleanTagValue("show-class-name");
		_readOnly = getBooleanTagValue(_readOnlyText);

		_childFieldRef = getTagValue(childFieldRefText);

		// An absent width keeps 20, and one that fails to parse, such as "abc", falls back to 20.
		// Surrounding spaces are trimmed, so " 30 " gives 30.
		String width = getTagValue("width");
		if (width != null) {
			try {
				_width = Integer.parseInt(width.trim());
			} catch (Exception e) {
				// not a valid width
				_width = INIT_SIZE_OF_TEXT_FIELD;
			}
		}

		_autoRefresh = getBooleanTagValue(_autoRefreshText);
		// This runs after _readOnly is read from its attribute, so auto-refresh overrides an
		// explicit read-only="false".
		if (_autoRefresh) {
			_readOnly = true; // read-only has to be true when auto-refresh is
			// true
		}
		
		// column-width is separate from width: it feeds getPreferredColumnWidth and stays -1, its
		// starting value, when absent or not a number.
		String columnWidthValue = getTagValue(columnWidthText);
		if (columnWidthValue != null) {
			try {
				columnWidth = Integer.parseInt(columnWidthValue.trim());
			} catch (Exception e) {
				// not a valid width means don't set anything at all
				columnWidth = -1;
			}
		}
	}

	/**
	 * Lists the column's own flags first, then appends the base class dump, passing recurse
	 * through.
	 */
	public String dump(boolean recurse) {
		// Do the col specifc stuff for us
		String str = "Object is of type " + this.getClass().getName() + "\n";
		str += "   Show Class Name = " + showClassName + "\n";
		str += "   Widget Type = " + widget + "\n";
		str += "   Secret = " + isSecret + "\n";
		str += "   Confirm = " + confirm + "\n";
		str += "   Filter = " + isFilter + "\n";

		// Get the base class to do its thing
		str += super.dump(recurse);

		return str;
	}

	public boolean isFilter() {
		return isFilter;
	}

	public boolean isSecret() {
		return isSecret;
	}

	public boolean doConfirm() {
		return confirm;
	}

	public boolean isReadOnly() {
		return _readOnly;
	}

	public boolean getShowClassName() {
		return showClassName;
	}

	/**
	 * Only a null widget is replaced with the date-time widget, and that choice is stored; the
	 * starting empty string is returned unchanged.
	 */
	public String getWidgetType() {
		if (widget == null) {
			widget = DATE_TIME_WIDGET;
		}

		return widget;
	}

	/**
	 * Returns the width attribute's value, not column-width.
	 */
	public int getColumnWidth() {
		return _width;
	}

	public String getChildFieldRef() {
		return _childFieldRef;
	}
	
	public int getPreferredColumnWidth(){
		return columnWidth;
	}

	public String getFieldLevelHelp() {
		return getFieldLevelHelp(getFieldRef());
	}

	/**
	 * In statistics mode only identifiers, read-only and a side effect are written before
	 * returning early; otherwise the value is fetched, the Column element carries secret and
	 * confirm, and the inner elements are delegated.
	 */
	public void dumpXML(OutputStream out, TableObject tableObj, RecordHandle rh, int column, String prefix,
			boolean recurse, boolean dataOnly) throws IOException {
		// Missing id, title or field-ref get placeholder text so no attribute is written as null.
		String id = getID();
		if (id == null)
			id = "ID_NOT_DEFINED";
		String title = getTitle();
		if (title == null)
			title = "TITLE_NOT_DEFINED";
		String fieldRef = getFieldRef();
		if (fieldRef == null)
			fieldRef = "FIELDREF_NOT_DEFINED";

		if (isStatisticsMode()) {
			try {
				writeToStream(out, prefix + "<Column id=\"" + convertToXMLString(id) + "\" title=\"" + convertToXMLString(title) + "\" field-ref=\""
						+ convertToXMLString(fieldRef) + "\" read-only=\"" + _readOnly + "\">\n");

				// Skips the side-effect lookup when no field-ref was defined, and a blank side
				// effect writes no element.
				if (fieldRef.equalsIgnoreCase("FIELDREF_NOT_DEFINED") == false) {
					String sideEffect = getSideEffectForStatistics(fieldRef);
					if (sideEffect.trim().length() > 0) {
						writeToStream(out, prefix + "<sideEffect type=\"" + sideEffect + "\"/>\n");
					}
				}

				writeToStream(out, prefix + "</Column>\n");
			} catch (DataSourceException dse) {
				dse.printStackTrace();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
			return;
		}

		// Get the data object
		Object dataValue = null;
		boolean ignoreFieldcheck = false;
		String tempFieldRef = null;

		try {
			// For tree tables, when the cell holds a DataFieldInfo its value is used and the
			// cell's field ref replaces _fieldRef for the rest of this call; a cell with no field
			// ref turns off the field checks in dumpXMLDataInformation.
			if (tableObj != null && TableObject.TABLE_TREE.equals(tableObj.getTableType())) {
				TreeTableModel model = tableObj.getTreeModel();
				if (model != null) {
					Object dValue = model.getValueFor(rh, column);
					if (dValue instanceof DataFieldInfo) {
						DataFieldInfo dfi = (DataFieldInfo) dValue;
						dataValue = dfi.getDataValue();

						// now get the fieldref
						tempFieldRef = model.getFieldRef(rh, column);

						if (tempFieldRef != null) {
							// we have a field ref so use it
							_fieldRef = tempFieldRef;
						} else {
							// we don't so we must ignore the fieldRef
							ignoreFieldcheck = true;
						}
					}
				}
			}

			// Falls back to the bound field's value when the table is not a tree, the cell held no
			// DataFieldInfo, or its value was null.
			if (dataValue == null) {
				dataValue = getDataFieldValue();
			}
		} catch (DataSourceException e) {
			// Unable to get the Data Field Value. Proceed to retrieve
			// constraints
			if (isStandAloneMode() == false) {
				// A data-source failure leaves dataValue null and still writes the Column element;
				// the error is logged only outside stand-alone mode.
				log.error("Unable to retrieve Data Field Value for the column with id=" + id);
			}
		}

		// The field-ref attribute uses the local fieldRef captured before the tree lookup, not the
		// cell's field ref.
		writeToStream(out, prefix + "<Column id=\"" + convertToXMLString(id) + "\" title=\"" + convertToXMLString(title) + "\" secret=\"" + isSecret()
				+ "\" confirm=\"" + doConfirm() + "\" field-ref=\"" + convertToXMLString(fieldRef) + "\">\n");

		try {
			dumpXMLDataInformation(out, dataValue, prefix + "    ", dataOnly, ignoreFieldcheck);
		} catch (DataSourceException e) {
			if (isStandAloneMode() == false) {
				log.error("Unable to retrieve Data Field Information for the field with id=" + id + " field-ref="
						+ fieldRef);
			}
		}

		writeToStream(out, prefix + "</Column>\n");

		if (tempFieldRef != null) {
			// restore the _fieldRef value as it was originally
			_fieldRef = getTagValue(_fieldRefText);
		}
	}

	/**
	 * Values that cannot be found keep the N/A or UNKNOWN defaults declared below.
	 */
	public void dumpXMLDataInformation(OutputStream out, Object dataValue, String prefix, boolean dataOnly,
			boolean ignoreFieldCheck) throws DataSourceException, IOException {
		String xmlDataValue = "N/A"; // the data object as a String
		String xmlDataType = "N/A"; // the data type of the value
		String xmlDefaultDataValue = "UNKNOWN"; // the default data value
		String xmlRecHandle = "N/A"; // the record handle of the value

		Class clz = null;

		// This path calls toString on dataValue, so it needs a non-null value; the data type then
		// stays N/A.
		if (ignoreFieldCheck) {
			// get the dataValue's String value
			xmlDataValue = isSecret() ? "******" : convertToXMLString(dataValue.toString());
		} else if (isFieldApplicable()) {
			// An inapplicable field keeps N/A as its value.
			xmlDataValue = getDataValueforXMLDump(dataValue);
		}

		if (ignoreFieldCheck == false) {
			clz = getDataType();
			xmlDataType = getDataTypeForXMLDump(clz);
		}

		// determine the default data value of the field
		RecordHandle recordHandle = getRecordHandle(getRefContext());

		// this will determine: the default data value
		if (recordHandle != null) {

			// determine if this field is a record handle type
			if (clz != null && clz != RecordHandle.class) {
				// The default value is written only when a record handle exists and the type is
				// known and not RecordHandle; with ignoreFieldCheck clz is null, so it stays
				// UNKNOWN.
				xmlDefaultDataValue = getDataValueforXMLDump(getDataFieldInfo().getDefaultDataValue());
			}

			xmlRecHandle = convertToXMLString(recordHandle.toString());
		}

		// okay: we should now have all the data to produce the following line
		// of XML

		String dataPrefix = prefix + " ";
		writeToStream(out, dataPrefix + "<Data dataType=\"" + xmlDataType + "\" dataValue=\"" + xmlDataValue
				+ "\" defaultDataValue=\"" + xmlDefaultDataValue + "\" recordHandle=\"" + xmlRecHandle + "\"/>\n");

		// (end of Data)
		// Generate Constraints only when needed

		if (dataOnly == false) {
			String consPrefix = prefix + " ";
			writeToStream(out,
					consPrefix + "<Constraints" + " isReadOnly=\"" + isFieldReadOnly() + "\""
                                                    + " isApplicable=\"" + isFieldApplicable() + "\""
                                                    + " isValueSetEditable=\"" + isValueSetEditable() + "\""
                                                    + " minValue=\"" + getMinValue() + "\""
                                                    + " maxValue=\"" + getMaxValue() + "\""
                                                    + " minLen=\"" + getMinLen() + "\""
                                                    + " maxLen=\"" + getMaxLen() + "\""
                                                    + " isBlankAllowed=\"" + isBlankAllowed() + "\""
                                                    + " isRequired=\"" + isFieldRequired() + "\""
                                                    + " impactCode=\"" + getDataFieldInfo().getImpactCode() + "\""
                                                    + " compoundGroupID=\""
                                                    + getDataFieldInfo().getCompoundGroupID() + "\">\n");

			// Should we show the class name?
			if (getShowClassName() == true) {
				writeToStream(out, consPrefix + "<showClassName value=\"true\" />\n");
			}

			// Generate side effect information if this field has a side effect
			if (hasSideEffect() == true) {
				writeToStream(out, consPrefix + "<sideEffect type=\"" + getSideEffect() + "  FieldRef " + getFieldRef()
						+ "\"/>\n");
			}

			// ---------------------------------------------------------------------
			// Generate XML for defined Value Set
			Object[] valueSet = getDataFieldInfo().getDefinedValueSet();
			// A null value set writes no ValueSet element. Each entry is formatted with the
			// field's data type, not the value set type.
			if (valueSet != null) {
				String xmlDefinedValueSetType = getDataTypeForXMLDump(getDataFieldInfo().getDefinedValueSetType());

				String newprefix = prefix + " ";

				writeToStream(out, newprefix + "<ValueSet definedValueSetType=\"" + xmlDefinedValueSetType + "\">\n");

				newprefix += " ";

				for (int i = 0; i < valueSet.length; i++) {
					writeToStream(out, newprefix + "<Value value=\"" + getDataValueforXMLDump(valueSet[i]) + "\"/>\n");
				}

				writeToStream(out, newprefix + "</ValueSet>\n");
			}

			// ---------------------------------------------------------------------

			writeToStream(out, consPrefix + "</Constraints>\n");
		}
	}

	/**
	 * Only editable columns record the handle; a repeated call for the same row replaces the
	 * earlier one. The value itself comes from the handle-based overload.
	 */
	public Object getDataFieldValue(int row) throws DataSourceException {
		RecordHandle recHandle = getRecordHandle(getRefContext());

		if (recHandle != null && !_readOnly) {
			if (_getRecHandles == null) {
				_getRecHandles = new HashMap();
			}
			_getRecHandles.put(new Integer(row), recHandle);
		}

		return getDataFieldValue(recHandle);
	}

	public void setDataFieldValue(int row, Object value) throws DataSourceException {
		// Null values are ignored, and a value equal by equals to the cached one sends nothing to
		// the data source.
		if (value != null) {
			DataFieldInfo dfi = getDataFieldInfo();
			
			// Let's do our own comparision. No edit is made if value
			// is the same as prev value.
			Object oldValue = dfi.getDataValue();
			boolean setValue = false;
			
			if (oldValue == null) {
				setValue = true;
			} else if (!oldValue.equals(value)) {
				setValue = true;
			}
			
			if (setValue) {
				// Get the record handle.
				RecordHandle recHandle = null;
				// A row never read through getDataFieldValue(int) falls back to the current
				// context's record handle.
				if (_getRecHandles != null) {
					recHandle = (RecordHandle) _getRecHandles.get(new Integer(row));
				}

				if (recHandle == null) {
					recHandle = getRecordHandle(getRefContext());
				}

				getDataSource().setFieldValue(recHandle, getFieldRef(), value, getTaskID());

				// If no side effect, then this edit can be the final edit
				if (!dfi.hasSideEffect()) {
					dfi.setDataValue(value);
				}
			}
		}
	}


	// ---------------------------------------------------------------------------
	// Method to Dump XML
	// ---------------------------------------------------------------------------

	private String getDataValueforXMLDump(Object value) throws DataSourceException {
		// Null returns before the secret mask, so a null secret value shows as NULL_VALUE.
		if (value == null) {
			return "NULL_VALUE";
		}

		String result = value.toString();

		Class clz = getDataType();

		// Record handles print as the instance name, prefixed by the class name and a space when
		// show-class-name is set, for example "ClassName instanceName".
		if (clz == RecordHandle.class) {
			result = "";
			RecordHandle recHandle = (RecordHandle) value;
			if (getShowClassName() == true) {
				result = recHandle.getClassName() + " ";
			}

			result += recHandle.getInstanceName();
		}

		else if (clz == Date.class) {
			String widgetToUse = getWidgetType();
			SimpleDateFormat format = null;

			// A widget other than the three date kinds, including the starting empty string, keeps
			// the toString text; a null widget becomes date-time through getWidgetType, giving
			// yyyy-MM-dd HH:mm:ss.
			if (widgetToUse.equalsIgnoreCase(FieldObject.DATE_TIME_WIDGET)) {
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			} else if (widgetToUse.equalsIgnoreCase(FieldObject.DATE_WIDGET)) {
				format = new SimpleDateFormat("yyyy-MM-dd");
			} else if (widgetToUse.equalsIgnoreCase(FieldObject.TIME_WIDGET)) {
				format = new SimpleDateFormat("HH:mm:ss");
			}

			Date dt = null;

			if (value != null) {
				dt = (Date) value;
			} else {
				dt = new Date();
			}
			if (format != null) {
				result = format.format(dt);
			}
		}
		// Masking comes last so it overrides any formatting, and the result is escaped afterwards.
		if (isSecret() == true) {
			result = "******";
		}
		return convertToXMLString(result);
	}

	/**
	 * Any class not listed, including null, maps to String.
	 */
	private String getDataTypeForXMLDump(Class clz) {
		String type = "String";

		// compare with all the types of data we might need
		if (clz == Boolean.class) {
			type = "Boolean";
		} else if (clz == Long.class) {
			type = "Long";
		} else if (clz == Double.class) {
			type = "Double";
		} else if (clz == Date.class) {
			type = "Date";
		} else if (clz == RecordHandle.class) {
			type = "RecordHandle";
		}

		return type;
	}

	// ---------------------------------------------------------------------------
	// Auto refresh support
	// ---------------------------------------------------------------------------

	public boolean canAutoRefresh() {
		return _autoRefresh;
	}

	/**
	 * Passes the flush to every child and clears nothing of its own.
	 */
	protected void flushAutoRefreshData() {

		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			ViewObject child = (ViewObject) children.elementAt(i);
			child.flushAutoRefreshData();
		}
	}

	/**
	 * With false this does nothing.
	 */
	public void autoRefreshData(boolean preRemoveFromCache) {
		if (preRemoveFromCache == true) {
			flushAutoRefreshData();
		}
	}

	private boolean isFilter = false;

	private String widget = "";

	private boolean isSecret = false;

	private boolean showClassName = false;

	private boolean confirm = false;

	static final String _readOnlyText = "read-only";

	private boolean _readOnly = false;

	static final String _widthText = "width";

	private static final String columnWidthText = "column-width";

	protected String _childFieldRef = null;

	private static final String childFieldRefText = "child-field-ref";

	static final String _autoRefreshText = "auto-refresh";

	private boolean _autoRefresh = false;

	/**
	 * Row number to record handle; created by getDataFieldValue(int) on first use and read by
	 * setDataFieldValue.
	 */
	private HashMap _getRecHandles;

	private int _width = INIT_SIZE_OF_TEXT_FIELD;
	
	private int columnWidth = -1;

}
