/*
 * Holds the parameter list of a data-source method for the record named by ref-context and the
 * method named by method-ref. The list is fetched lazily on first request and cached until
 * refreshData(true) clears it. FieldObjects registered through addToFieldObjectList are tied to
 * entries by their parameter index. Setting a new array pushes values into their rendered widgets,
 * so fields must be registered before setDataFieldInfoArray is called.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.view.ViewBuilder;

import java.util.Vector;

import org.xml.sax.Attributes;

public class CreateParamListObject extends ViewObject {

	public CreateParamListObject() {
		super();
	}
	
	public CreateParamListObject(Attributes att) {
		super(att);

		_methodRef = getTagValue(_methodRefText);
		_refContext = getTagValue(_refContextText);
	}

	public DataFieldInfo[] getDataFieldInfoArray() throws DataSourceException {
		// A fetch happens only while the cache is null, so a null result from the data source is
		// fetched again on every call.
		if(dataFieldInfoArray == null){
			try {
				RecordHandle rHandle = getRecordHandle(getRefContext());
				dataFieldInfoArray = getDataSource().getMethodParameters(rHandle, _methodRef);
			} catch (DataSourceException e) {
				// In stand-alone mode the error is not logged, but it is still rethrown.
				if (!isStandAloneMode()) {
					log.error("Error in accessing DataSource: " + e.getDescription());
				}
				// The cache is cleared on failure so that the next call retries the fetch.
				dataFieldInfoArray = null;
				throw e;
			}
		}
		return dataFieldInfoArray;
	}
	
	public void setDataFieldInfoArray(DataFieldInfo dataFieldInfoArray[]){
		this.dataFieldInfoArray = dataFieldInfoArray;
		
		// Precondition: every registered field's parameter index must lie inside the new array, or
		// the array access throws.
		for (int i = 0 ; i < _listOfFieldObjects.size(); i++){
			FieldObject fo = (FieldObject) _listOfFieldObjects.elementAt(i);
			// For example, a field with parameter index 2 reads entry 2; if that entry's field
			// type is 3 its value goes into the widget, while type 1 is skipped.
			int index = fo.getParamIndex();
			
			DataFieldInfo dinfo = dataFieldInfoArray[index];
			// only field types 4 and 3 are pushed into their widgets here
			if(dinfo.getFieldType() == 4 || dinfo.getFieldType() == 3){
				ViewBuilder.setDataInUIWidget( fo.getRenderedUIWidget(), dinfo.getDataValue());
			}
		}
	}
	
	public void addToFieldObjectList(FieldObject fieldObj){
		// Duplicates are detected with equals, so each equal field is kept once and updated once
		// per array.
		if(!_listOfFieldObjects.contains(fieldObj)){
			_listOfFieldObjects.addElement(fieldObj);
		}
	}
	
	public void refreshData(boolean refreshData) {
		if (refreshData == true) {
			// Dropping the cache forces a refetch on the next getDataFieldInfoArray; the base
			// refresh runs in both cases.
			dataFieldInfoArray = null;
		}

		super.refreshData(refreshData);
	}

	public String dump(boolean recurse) {
		//Do the col specifc stuff for us
		String str = "Object is of type " + this.getClass().getName() + "\n";
		str += "   Ref Context=" + _refContext + "\n";
		str += "   Method Ref=" + _methodRef + "\n";
		
		//Get the base class to do its thing
		str += super.dump(recurse);
		
		return str;
	}

	static String _refContextText = "ref-context";
	private String _refContext = null;

	static String _methodRefText = "method-ref";
	private String _methodRef = null;
	
	private DataFieldInfo dataFieldInfoArray [] = null;
	
	private Vector _listOfFieldObjects = new Vector();
}
