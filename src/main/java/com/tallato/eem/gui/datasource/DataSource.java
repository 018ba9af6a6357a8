/*
 * Base type for a source of records, tables, field definitions, field values and method calls,
 * with each call carrying a task ID. Most methods here return null, false or an empty string, or
 * do nothing, so a concrete source overrides the ones it supports. The single-field overloads wrap
 * their argument into one-element arrays and forward to the array forms, so overriding an array
 * form also serves its single-field variant. setDataSourceID and getDataSourceID are the only
 * abstract members.
 */
package com.tallato.eem.gui.datasource;

import java.util.Properties;

public abstract class DataSource {
	public abstract void setDataSourceID(String driverID);

	public abstract String getDataSourceID();

	public Properties getConnectionProperties(String driverID) throws DataSourceException {

		return null;
	}

	public boolean connect(String driverID, Properties connectionProperties)
			throws DataSourceException {

		return false;
	}

	public boolean disconnect() throws DataSourceException {

		return false;
	}

	public RecordHandle getRecord(RecordHandle root, String recordType, int taskID)
			throws DataSourceException {
			return null;
	}

	public RecordHandle getRecord(RecordHandle root, String recordType,
			String[] fieldRequest,int taskID) throws DataSourceException {
		// Ignores fieldRequest and forwards to the three-argument form, so a subclass that
		// overrides only that form still serves this call.
		return getRecord(root, recordType,taskID);
	}

 
	public RecordHandle[] getTable(RecordHandle root, String tableType,int taskID)
			throws DataSourceException {
		return null;
	}

	/**
	 * Unlike getRecord, this does not forward to the shorter form; it returns null until
	 * overridden.
	 */
	public RecordHandle[] getTable(RecordHandle root, String tableType,
			String[] fieldRequest,int taskID) throws DataSourceException {

		return null;
	}
   
	public DataFieldInfo[] getFieldDefinition(RecordHandle record,
			String[] fields,int taskID) throws DataSourceException  {
		return null;
	}
    
 
	public DataFieldInfo getFieldDefinition(RecordHandle record,
			String field,int taskID) throws DataSourceException  {
	   String[]fields=new String[1];
	   fields[0]=field;
	   DataFieldInfo[] fieldInfos=getFieldDefinition(record,fields,taskID);
	   // Returns the first entry when the array form gives an array, and null when it gives null.
	   if(fieldInfos!=null)
		return fieldInfos[0];
	   return null;
	}
    
 
	public DataFieldInfo[] getFieldValue(RecordHandle record, String[] fields,int taskID)
			throws DataSourceException  {
		return null;
	}

 
	public DataFieldInfo getFieldValue(RecordHandle record, String field,int taskID)
			throws DataSourceException  {
	  String[]fields=new String[1];
		fields[0]=field;
		// Same wrapping as getFieldDefinition; element 0 holds this field's value.
		DataFieldInfo[] fieldInfos=getFieldValue(record, fields,taskID);
		if(fieldInfos!=null)
		 return fieldInfos[0];
	return null;
	}
    
 
	public boolean setFieldValue(RecordHandle record, String[] fields,
			Object[] values,int taskID) throws DataSourceException {
		return false;
	}
    
 
	public boolean setFieldValue(RecordHandle record, String field,
			Object value,int taskID) throws DataSourceException {
	   String[]fields = new String[1];
	   fields[0] = field;
	   Object[] values = new Object[1];
	   values[0] = value;
		// The result is whatever the array form reports, and the base array form returns false.
		return setFieldValue(record, fields, values,taskID);
	}
    
 
	public DataFieldInfo invokeMethod(RecordHandle record, String method,int taskID)
			throws DataSourceException {
		// getMethodParameters must return a non-null array here, because its length is read next;
		// the base version returns null.
		DataFieldInfo[] methodReturn =getMethodParameters(record,method);
		if (methodReturn.length > 1) {
			new DataSourceException("Method parameter is missing.");
		}
		// The fetched parameter definitions are passed unchanged to the four-argument
		// invokeMethod.
		DataFieldInfo[]result=invokeMethod(record, method,methodReturn,taskID);
		if(result==null)return null;
		// A null result, an empty result or a null first entry all give null; otherwise the first
		// entry is the return value.
		if(result.length>0){
			if(result[0]!=null){
				return result[0];
			}else{
				return null;
			}
		}else return null;
	}
    
 
	public DataFieldInfo[] invokeMethod(RecordHandle record,
			String method, DataFieldInfo[] parameters,int taskID) throws DataSourceException   {
		return null;
	}
    
 
	public DataFieldInfo[] getMethodParameters(RecordHandle record,
			String method) throws DataSourceException  {
		return null;
	}

	public  RecordHandle FindRecordByName(String recordType,String recordName,int taskID)throws DataSourceException {
		return null;
	}
	

	public  RecordHandle createNewRecord(String recordType,int taskID)throws DataSourceException {
		return null;
	}	


	/**
	 * Defaults to true, unlike deleteNewRecord, connect, disconnect and setFieldValue, which
	 * default to false.
	 */
	public  boolean commitNewRecord(RecordHandle record,int taskID) throws DataSourceException   {
		return true;
	}	

	public boolean deleteNewRecord(RecordHandle record,int taskID) throws DataSourceException{
		return false;
	}

	/**
	 * The cache and task hooks do nothing in the base class.
	 */
	public void discardTempCache(int taskID) {

	}
	
	public void discardClassFromTempCache(String className, boolean deep, int taskID) {

	}

	public void discardInstanceFromCache(RecordHandle record,int taskID) {

	}

	public void discardPropertyFromCache(RecordHandle record, String methodName,int taskID) {

	}
	
	public void deleteInstance(RecordHandle record,int taskID)throws DataSourceException {

	}
	
	public void finishTask(int taskID)throws DataSourceException{
		
	}
	
	public RecordHandle constructRecordHandle(String xmlDescription) throws DataSourceException {
		return null;
	}


	/**
	 * An empty string means no side effect, matching DataFieldInfo.hasSideEffect.
	 */
	public String hasSideEffect(String recordAndField)throws DataSourceException{
		return "";
	}
	
	public String getCartridgeID(){
		return "";
	}

}
