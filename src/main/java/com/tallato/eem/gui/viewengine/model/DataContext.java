package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.datasource.TaskIdentityGenerator;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.xml.sax.Attributes;

public class DataContext  {
  
  static String _refContextText = "ref-context";         
  static String _recordRefText = "record-ref";         
  static String _nameText = "name";
  static String _fieldRefText = "field-ref";
  static String _targetRefText = "target-ref";
  
  
  private  String  _refContext  = null;
  private  String  _recordRef   = null;
  private  String  _name        = null;
  private  String  _fieldRef    = null;
  private  String  _targetRef   = null;



  private DataSource _dataSource = null ; 
  private ViewObject _parentViewObject = null;
  
  //This is set through the constructor or "setDefaultrecordHandleToUse" API.
  // Takes precedence in getRecordHandle() API.
  private RecordHandle _defaultrecordHandleToUse = null;
 
  //This is set only if the parent datacontext is set using "setDefaultDataContextToUse" API.  
  // Should be used in getRecordHandle() API.
  private DataContext _defaultDataContextToUse = null;
  
  //This is used in order to cache the RecordHandle returned by the call to getRecordHandle()
  // Used ONLY IF _defaultrecordHandleToUse is NULL
  private RecordHandle _recHandle = null;
  
  //This is used in order to store the various field names required
  // for this DataContext by its children elements.
  private Vector propertyList = new Vector();
  private boolean firstTimeCallingDefaultRecordHandleToUse = true;
  
  private String errorStringForXMLDumpErrors = "";
  
  public DataContext(DataSource dataSource, ViewObject parentViewObject, Attributes att) {
    _dataSource = dataSource;
    _parentViewObject = parentViewObject;
    _refContext = att.getValue(_refContextText);
    _recordRef = att.getValue(_recordRefText);
    _name = att.getValue(_nameText);
    _fieldRef = att.getValue(_fieldRefText);
    _targetRef = att.getValue(_targetRefText);
  }
  
  
  /**
  * This costructor is used to access the recordhandle of the 
  * selected row, in a table.
  */
  public DataContext(RecordHandle defaultrecordHandleToUse, DataSource dataSource) {
  	_defaultrecordHandleToUse = defaultrecordHandleToUse;
  	_dataSource = dataSource;
  }
  
  
  public String getName() {
    return _name;
  }
  public void setName(String name) {
    _name = name;
  }
  public String getRefContext() {
    return _refContext;
  }
  public String getRecordRef() {
    return _recordRef;
  }
  public String getFieldRef() {
    return _fieldRef;
  }
  public String getTargetRef() {
    return _targetRef;
  }
  
  public RecordHandle getDefaultrecordHandleToUse() {
  	return _defaultrecordHandleToUse;
  }
  
  public void setDefaultrecordHandleToUse(RecordHandle _defaultrecordHandleToUse) {
  	this._defaultrecordHandleToUse = _defaultrecordHandleToUse;
  }
  
  /**
  * In this function, we need to call the refreshData() as in case of details object, if the user 
  * sets a different row in a table or list whose details he is navigating/drilling down.
  */
  public void setDefaultDataContextToUse(DataContext _defaultDataContextToUse) {
  	refreshData();
  	this._defaultDataContextToUse = _defaultDataContextToUse;
  }
  
  public DataContext getDefaultDataContextToUse() {
  	return _defaultDataContextToUse;
  }
  
  public void addChildProperty(String property) {
  	if (!propertyList.contains(property)) {
  		propertyList.add(property);
  	}
  }
  
  
  public RecordHandle getRecordHandle()  throws DataSourceException{
  	
  	if (_defaultrecordHandleToUse != null) {
  		if (firstTimeCallingDefaultRecordHandleToUse && (propertyList.size() > 0)) {
  			//This block is executed only on the first call with a default record handle.
  			Vector tempPropList = new Vector();  			
  			for (int i=0; i<propertyList.size(); i++) {
	  			String prop = (String)propertyList.elementAt(i);
	  			int pos = prop.indexOf('.');
	  			if (pos > 0) {
	  				String testClass = prop.substring(0, pos);
	  				if (testClass.equals(_defaultrecordHandleToUse.getClassName())) {
	  					tempPropList.addElement(prop);
		  			}
	  			}
	  			else {
	  				tempPropList.addElement(prop);
	  			}
	  		}
  			String[] propertyArray = new String[tempPropList.size()];
  			tempPropList.copyInto(propertyArray);
  			_dataSource.getFieldValue(_defaultrecordHandleToUse, propertyArray, getTaskID());
  			firstTimeCallingDefaultRecordHandleToUse = false;
  		}
		return _defaultrecordHandleToUse;
  	}
  	
  	if (_recHandle == null) {
  		String[] propertyArray = new String[propertyList.size()];
  		for(int i=0; i<propertyList.size(); i++){
  			propertyArray[i] = (String)propertyList.elementAt(i);
  		}

	    RecordHandle contextRecHandle = null;
	      
			    // This block is to derive "contextRecHandle"
			    //  based on either  refcontext or the parent's  
			    // default recordhandle calculated prevously or
			    // by using the parents dataCotextToUse set
			    DataContext dataContext = null;
		      ViewObject parentViewObject = _parentViewObject;
		            
			    if ( _refContext == null ) {
		    	// case of refcontext being not specified
		    	// for the current Object.
		    	// either the parent's defaultDataContextToUsed 
		    	// is computed  before, OR 
		    	// the parent's default context is used 
		    	// to get the default recordhandle.
	    			
		    		if (_defaultDataContextToUse != null) 
		    			dataContext = _defaultDataContextToUse;
		    		else if (parentViewObject != null) {
		    			dataContext = parentViewObject.getDefaultContext();
		    		}
		    		if (dataContext == null) {
		    			return null;
		    		}
		    		if (dataContext.equals(this)) {
		    			// case of the current element's context being the parent's default context
		    			// then it is going to go in an infinite loop
		    			dataContext = null;
		    			ViewObject parent = (ViewObject)parentViewObject.getParent();
		    			if (parent != null)
		    				dataContext = parent.getDefaultContext();
		    		}
			    } 
			    else if (parentViewObject != null) {
			    	// after this step, dataContext may be a null 
			    	//if "findDefinedContext" does not 
			    	// find parent with matching name
			    	//  i.e. _refContext
			        dataContext = parentViewObject.findDefinedContext(_refContext);
			    }
			    if (dataContext != null)
			        contextRecHandle = dataContext.getRecordHandle();
			    
			    // after above step, contextRecHandle may be a null 
			    // [By associating with getRecordHandle() call
			    // on dataContext, in the above statements]
			    // if there is no instance of the element of 
			    //whose  class being "_recordRef"
				if (_recordRef == null) {
					if (_fieldRef != null) {
						// case of recordref undefined and fieldref defined
						// means this dataconext refers to a field of 
					// recordhandle kept in the dataContext variable above.
					// note the Target-ref is used to get the recordhandle which is specified by name type of the field
					DataFieldInfo elementNameInfo = null;
					try
					{
						elementNameInfo = _dataSource.getFieldValue(contextRecHandle,_fieldRef, getTaskID());
					}
					catch (DataSourceException dex) {
	    				OutputStream xmlErrorStream = getXMLErrorStream();
				    	if (xmlErrorStream != null) {
				    		String layer = dex.getLayerOnError();
					    	String provider = dex.getProviderName();
					    	String dataRef = _fieldRef; 
					    	String errDescr = null;
					    	if (contextRecHandle != null)
					    		errDescr = "Error retrieving Field value for "+_fieldRef+" from "+contextRecHandle.toString()+" and the exception is "+dex.getDescription();
			    			else
			    				errDescr = "Error retrieving Field value for "+_fieldRef+" and Exception is "+dex.getDescription();
			    			// Dump error to XML Stream
			    			String str = _parentViewObject.formatXMLErrorDump(layer, provider, dataRef, errDescr);

			    			try {
			    				if (!errorStringForXMLDumpErrors.equalsIgnoreCase(str)) {
				    				_parentViewObject.writeToStream(xmlErrorStream, str);	
				    				errorStringForXMLDumpErrors = str;
				    			}
			    			} catch (IOException e) {}
			    	
				    	}
						throw dex;
					}
					if (elementNameInfo.getDataType() == java.lang.String.class)
					{
						String elementName = (String) elementNameInfo.getDataValue();

						if (_targetRef != null)
							_recHandle = _dataSource.FindRecordByName(_targetRef,elementName, getTaskID());	
					}
				} else {
					// case of recordref undefined and fieldref undefined
						// the datacontext is inherited from the parent
					_recHandle = contextRecHandle;
				}
				
			}
			else {
				//the recordref is defined.
				try {
					_recHandle = _dataSource.getRecord(contextRecHandle,_recordRef,propertyArray, getTaskID());
					if (_recHandle != null)
					{
						// Check for an invalid Record Handle
						String instanceName = _recHandle.getInstanceName();
						if (instanceName.equalsIgnoreCase(DataSourceException.WRONG_DATA_REF))
						{
							if (!_recordRef.equalsIgnoreCase("dummy")) {
								OutputStream xmlErrorStream = getXMLErrorStream();				    
						    	if (xmlErrorStream != null) {
						    		String layer = DataSourceException.ERROR_IN_DATAENGINE;
							    	String dataRef = _recordRef; 
							    	String errDescr = null;
							    	if ((contextRecHandle != null)&&(!contextRecHandle.getClassName().equalsIgnoreCase(DataSourceException.WRONG_DATA_REF)))
							    		errDescr = "Error retrieving Record Handle for "+_recordRef+" where parent "+contextRecHandle.toString()+" and Error is "+DataSourceException.WRONG_DATA_REF;
					    			else
					    				errDescr = "Error retrieving Record Handle for "+_recordRef+" and Error is "+DataSourceException.WRONG_DATA_REF;
					    			// Dump error to XML Stream
					    			String str = _parentViewObject.formatXMLErrorDump(layer, null, dataRef, errDescr);
					    			try {
					    				if (!errorStringForXMLDumpErrors.equalsIgnoreCase(str)) {
						    				_parentViewObject.writeToStream(xmlErrorStream, str);
						    				errorStringForXMLDumpErrors = str;
						    			}
					    			} catch (IOException e) {}
							    	
						    	}
							}
						}
					}	
					else {
						if (!_recordRef.equalsIgnoreCase("dummy")) {
							OutputStream xmlErrorStream = getXMLErrorStream();				    
					    	if (xmlErrorStream != null) {
					    		String layer = "Data Engine returned NULL for getRecord() call ";
						    	String dataRef = _recordRef; 
						    	String errDescr = null;
						    	if ((contextRecHandle != null)&&(!contextRecHandle.getClassName().equalsIgnoreCase(DataSourceException.WRONG_DATA_REF)))
						    		errDescr = "Error retrieving Record Handle for "+_recordRef+" where parent is "+contextRecHandle.toString()+" and Error is "+"Data Engine returned NULL for getRecord() call";
				    			else
				    				errDescr = "Error retrieving Record Handle for "+_recordRef+" and Error is "+"Data Engine returned NULL for getRecord() call";
				    			// Dump error to XML Stream
				    			String str = _parentViewObject.formatXMLErrorDump(layer, null, dataRef, errDescr);

				    			try {
				    				if (!errorStringForXMLDumpErrors.equalsIgnoreCase(str)) {
					    				_parentViewObject.writeToStream(xmlErrorStream, str);
					    				errorStringForXMLDumpErrors = str;
					    			}
				    			} catch (IOException e) {}
						    	
					    	}
					    	
						}
					}
				}
				catch (DataSourceException dex) {
					if (!_recordRef.equalsIgnoreCase("dummy")) {
						OutputStream xmlErrorStream = getXMLErrorStream();				    
				    	if (xmlErrorStream != null) {
				    		String layer = dex.getLayerOnError();
					    	String provider = dex.getProviderName();
					    	String dataRef = _recordRef; 
					    	String errDescr = null;
					    	if ((contextRecHandle != null)&&(!contextRecHandle.getClassName().equalsIgnoreCase(DataSourceException.WRONG_DATA_REF)))
					    		errDescr = "Error retrieving Record Handle for "+_recordRef+" where parent "+contextRecHandle.toString()+" and Exception is "+dex.getDescription();
			    			else
			    				errDescr = "Error retrieving Record Handle for "+_recordRef+" and Exception is "+dex.getDescription();
			    			// Dump error to XML Stream
			    			String str = _parentViewObject.formatXMLErrorDump(layer, provider, dataRef, errDescr);

			    			try {
			    				if (!errorStringForXMLDumpErrors.equalsIgnoreCase(str)) {
				    				_parentViewObject.writeToStream(xmlErrorStream, str);
				    				errorStringForXMLDumpErrors = str;
				    			}
			    			} catch (IOException e) {}
					    	
				    	}
				    }
					throw dex;
				}
				
			}	
  	}
  		return _recHandle;
  }
  
  public void refreshData() {
  	_defaultrecordHandleToUse = null;
  	_defaultDataContextToUse = null;
  	_recHandle = null;
  	errorStringForXMLDumpErrors = "";
  }

  public RecordHandle[] getTable() {
  	return null;
  }
  
  public String dump() {
    String str = "Data Context:\n";
    
   if (_recordRef != null)
      str += "       Record Ref=" + _recordRef + "\n";  
    if (_refContext != null)
      str += "       Ref Context=" + _refContext + "\n";  
    if (_name != null)
      str += "       Name=" + _name + "\n";  
    return str;
  }
  
  private OutputStream getXMLErrorStream() {
  	ViewObject parent = _parentViewObject;
  	while (parent!= null && !(parent instanceof ApplicationObject) )
    {
    	parent = (ViewObject)parent.getParent();
    }
    ApplicationObject appObj = (ApplicationObject)parent;
    // get the XML Stream 
    return appObj.getXMLErrorStream();
  }
  
  private int taskID = -1;
  private int getTaskID(){
  	if(taskID < 0){
  		taskID = TaskIdentityGenerator.getCurrent().getTaskId();
  	}
  	
  	return taskID;
  }
}
