package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.xml.sax.Attributes;

public class DetailsObject extends ViewObject {

  static String _orientationText = "orientation";
  
  
  private String _orientation = null;
  private int masterTableRowIndex = -1;
  
  
  public DetailsObject() {
  }
   
  public DetailsObject(Attributes att) {
    super(att);
    _orientation = getTagValue(_orientationText);
  }
  
  public String getOrientation() {
    if (_orientation == null)
      return "Vertical";
    if (!_orientation.equalsIgnoreCase("Horizontal") && 
        !_orientation.equalsIgnoreCase("Vertical")) { 
      return "Vertical";
    }
    return _orientation;
  }
  
  @Override
  public DataContext getDefaultContext() {
  	ViewObject myTableObj = (ViewObject) getParent();
  	// find the nearest enclosing table; its selected row gives the default record
  	while (!(myTableObj instanceof TableObject) && (myTableObj != null) ) {
  		myTableObj = (ViewObject) myTableObj.getParent();
  	}
  	if (myTableObj == null) 
  		return super.getDefaultContext();  	
  	int selectedModelRow = ((TableObject)myTableObj).getSelectedRow();
  	if (selectedModelRow == -1) 
  		return super.getDefaultContext();
  	
  	try {
  	RecordHandle[] handles = ((TableObject)myTableObj).getTableRows();
  	RecordHandle defRecHandle = handles[selectedModelRow];
  	return new DataContext(defRecHandle, getDataSource());
  	
  	} catch (DataSourceException e) {
  		return super.getDefaultContext();
  	}
  }
  	
  public ViewObject getPanelObject() {
  	ViewObject childPanel = null;
  	Vector children = getChildren();
  	int childrenCount = children.size();
  	for (int i=0; i<childrenCount; i++) {
  		ViewObject child = (ViewObject) children.elementAt(i);
  		if ((child instanceof TabbedPanelObject) || (child instanceof PanelObject) || (child instanceof SplitPanelObject)) {
  			childPanel = child;
  			break;
  		}
  	}
  	return childPanel;
  }
  
  public String addToDetailsTitle(RecordHandle defaultRecordHandle) {
  	if (getFieldRef() == null) {
  		return null;
  	}
  	//For "Details" object, the title is taken from the fieldvalue of the selected row in master table.
  	// In this case, the title which has to be added/retrieved is from fieldvalue of an object record handle.
  	// so, take the "defaultRecordHandle" [which can be got from getRecordHandle() API] as record handle based on
  	// the ref-context of the details object itself, instead of the parent object.
  	// This is because, the "defaultRecordHandle" which is got by a getRecordHandle() of the parent object will
  	// always be the one whose row is selected in its parent (say, parent of a table which has a details is a tab).
  	// In such case, when the getRecordHandle() is called before a table row selection, the defaultRecordHandle
  	// is got as null.
  	try {
  		RecordHandle recHandle = null;
	  	if (getRefContext() != null) {
	  		recHandle = getRecordHandle(getRefContext());
	  	}
	  	else  {
	  		recHandle = defaultRecordHandle;
	  	}
	  // For Details Object we must do getFieldValue on the Selected Record Handle not the parent Record Handle
	  	try {
	  	DataFieldInfo  fieldInfo = getDataSource().getFieldValue(recHandle, getFieldRef(), getTaskID());
	  	if (fieldInfo.getDataType() == RecordHandle.class) {
	  		// pick up the record's instance name as title
	  		RecordHandle value = (RecordHandle) fieldInfo.getDataValue();
	  		return value.getInstanceName();
	  	}
	  	else {
	  		return fieldInfo.getDataValue().toString();
	  	}
	  }
	  catch (DataSourceException dex) {
		    OutputStream xmlErrorStream = getXMLErrorStream();
        	if (xmlErrorStream != null) {
	    		String layer = dex.getLayerOnError();
		    	String provider = dex.getProviderName();
		    	String dataRef = getFieldRef(); 
		    	String errDescr = null;
		    	if (recHandle != null)
		    		errDescr = "Error retrieving Field value for "+getFieldRef()+" where parent is "+recHandle.toString()+" and Exception is "+dex.getDescription();
    			else
    				errDescr = "Error retrieving Field value for "+getFieldRef()+" and Exception is "+dex.getDescription();
    			// Dump error to XML Stream
    			try {
    			String str = formatXMLErrorDump(layer, provider, dataRef, errDescr);
    			writeToStream(xmlErrorStream, str);
    			} catch (IOException e) {}
					    	
		    }
		    throw dex;
  		}
	 } catch (DataSourceException e) {
	 	if(!isStandAloneMode()){
		   		log.error( "Error in accessing DataSource: " + e.getDescription());
		   	}
	  }
	  return null;
  }
  
  /* Overriding the ViewObject's dump() for debugging purpose */
  @Override
  public String dump(boolean recurse) {
    String str = "Object is of type " + getClass().getName() + "\n";
    str += super.dump(recurse);
    return str;
  }
  
  public void setMasterIndex(int index) {
  	masterTableRowIndex = index;
  }
  
  public int getMasterIndex() {
  	return masterTableRowIndex;
  }
  
}
