package com.tallato.eem.gui.viewengine.test;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;

import java.util.Date;
import java.util.Properties;

/**
 * TestDataSource is a sample data source class returning dummy data,
 * to be used by the test driver for testing of ViewEngine Engine
 * class instantiation and method calls.
 */
public class TestDataSource extends DataSource {

    //DataSource classes do not need an ID. This code is included in this example
    // to illustrate the interface.
    String _dataSourceID = null;

    public void setDataSourceID(String id) {
        this._dataSourceID = id;
    }

    public String getDataSourceID() {
        return this._dataSourceID;
    }



    /**
     * Returns connection properties which are required for connect.
     * @param con the connection string
     * @return Properties, always null here
     */
    public Properties getConnectionProperties(String con) throws DataSourceException
    {

        return null;
    }


    /**
     * Establish connection with the Data Source
     *
     * @param con The connection string for the data source
     * @param p The connection properties
     * @return boolean True if connected successfully; false otherwise.
     */
    public boolean connect(String con, Properties p) throws DataSourceException
    {

        return true;
    }

    /**
     * Disconnect the connected data source.
     *
     * @return boolean True if disconnected successfully; false otherwise.
     */
    public boolean disconnect() throws DataSourceException
    {
        return true;
    }

    /**
     * getRecord method is used to retrieve a RecordHandle object.
     *
     * @param rHandle RecordHandle object
     * @param recordName name of the record
     * @param opTimeout
     * @return RecordHandle object
     */
    public RecordHandle getRecord(RecordHandle rHandle, String recordName, int opTimeout) throws DataSourceException
    {
        // Return a RecordHandle
        return new RecordHandle("scalar", recordName, "one");
    }

    /**
     * getTable method is used to retrieve an array of RecordHandle objects.
     *
     * @param rHandle RecordHandle object
     * @param table String
     * @param opTimeout int
     * @return RecordHandle array
     */
    public RecordHandle[] getTable(RecordHandle rHandle, String table, int opTimeout) throws DataSourceException {
        return getTable(rHandle,table,null,opTimeout);
    }

    /**
     * getTable method is used to retrieve an array of RecordHandle objects.
     *
     * @param rHandle RecordHandle object
     * @param table String
     * @param columnNames String array
     * @param opTimeout int
     * @return RecordHandle array
     */
    public RecordHandle[] getTable(RecordHandle rHandle, String table, String columnNames[], int opTimeout) throws DataSourceException
    {

        // Return 20 Dummy RecordHandles

        RecordHandle dummy[] = new RecordHandle[20];
        for(int i=0;i<dummy.length ;i++)
        {
            String strCount="00";
            strCount+=String.valueOf(i);
            strCount= strCount.substring(strCount.length()-2);
            dummy[i]=new RecordHandle(strCount,table,strCount);
        }

        return dummy;
    }

    /**
   * Get field definition for the input fields which defined in viewSpec.
   * @param rHandle RecordHandle object
   * @param fieldNames String name of field
   * @return DataFieldInfo[] array of values
   */
    public DataFieldInfo[] getFieldDefinition(RecordHandle rHandle, String[] fieldNames, int taskID)
        throws DataSourceException
    {
        return getDummyDataValues(rHandle,fieldNames);
    }

    /**
   * Get field definitions for an input field which defined in viewSpec.
   * @param rHandle RecordHandle object
   * @param fieldName String name of field
   * @return DataFieldInfo object
   */
    public DataFieldInfo getFieldDefinition(RecordHandle rHandle, String fieldName, int taskID)
        throws DataSourceException
    {

        String[] ar={fieldName};
        DataFieldInfo dfi[]=getFieldDefinition(rHandle,ar,taskID);
        if(dfi!=null)
            return dfi[0];
        return null;
    }

    /**
   * Get value for requested fields which defined in viewSpec.
   * @param rHandle RecordHandle
   * @param fieldNames String[]
   * @param opTimeout
   * @return DataFieldInfo objects for requested fields
   */
    public DataFieldInfo[] getFieldValue(RecordHandle rHandle, String[] fieldNames, int opTimeout)
        throws DataSourceException
    {
        
        return getDummyDataValues(rHandle,fieldNames);
    }

    /**
   * Get value for requested field which defined in viewSpec.
   * @param rHandle RecordHandle
   * @param fieldName String
   * @param opTimeout
   * @return DataFieldInfo object for requested field
   */
    public DataFieldInfo getFieldValue(RecordHandle rHandle, String fieldName, int opTimeout)
        throws DataSourceException
    {
        String[] ar={fieldName};
        DataFieldInfo dfi[]= getFieldValue(rHandle,ar,opTimeout);
        if(dfi!=null)
            return dfi[0];
        return null;
    }

    /**
   * Set value of input field which defined in viewSpec.
   * @param rHandle RecordHandle
   * @param fieldName String
   * @param value Object
   * @param opTimeout
   * @return boolean true if successful
   */
    public boolean setFieldValue(RecordHandle rHandle, String fieldName, Object value, int opTimeout)
        throws DataSourceException
    {
        String[] ar={fieldName};
        Object[] av={value};
        return setFieldValue(rHandle,ar,av,opTimeout);
    }

    /**
   * Set value of input field which defined in viewSpec.
   * @param rHandle RecordHandle
   * @param fieldName String[]
   * @param value Object[]
   * @param opTimeout
   * @return boolean true if successful
   */
    public boolean setFieldValue(RecordHandle rHandle, String[] fieldName, Object[] value, int opTimeout)
        throws DataSourceException
    {
        return true;
    }

    /**
   * Invoke the input method which defined in viewSpec.
   * @param rHandle RecordHandle
   * @param methodName String
   * @param opTimeout
   * @return DataFieldInfo object, always null here
   */
    public DataFieldInfo invokeMethod(RecordHandle rHandle, String methodName, int opTimeout)
        throws DataSourceException
    {

        System.out.println("Invoke Method called with rHandle as "+ rHandle + " name as "+ methodName);
        return null;
    }

    /**
   * Find a record by the input class name of this record
   * and instance name of this record.
   * @param classname record name
   * @param instancename instance name
   * @param opTimeout
   * @return RecordHandle, always null here
   */
    public RecordHandle FindRecordByName(
      String classname,
      String instancename,
      int opTimeout)
        throws DataSourceException
    {

        System.out.println("Calling FindRecordByName with classname:"+classname+" instanceName "+instancename);
        return null;
    }

    /**
   * Create a new record for the input record type.
   * @param recordType Record Type name
   * @param opTimeout
   * @return RecordHandle RecordHandle object
   */
    public RecordHandle createNewRecord(String recordType, int opTimeout)
        throws DataSourceException
    {
        System.out.println("Calling createNewRecord with name: "+recordType);
        return new RecordHandle(recordType+"scalar",recordType,"one");
    }

    public boolean commitNewRecord(RecordHandle rHandle,  int opTimeout)
    throws DataSourceException
    {

        System.out.println("Calling commitNewRecord with rHandle: "+rHandle);
        return true;
    }

    /**
   * Delete a new record which created by method createNewRecord.
   *
   * @param rHandle RecordHandle
   * @param opTimeout
   * @return boolean Status of the operation
   */

    public boolean deleteNewRecord(RecordHandle rHandle, int opTimeout)
    throws DataSourceException{
        System.out.println("Calling deleteNewRecord with rHandle: "+rHandle);
        return true;
    }

    private DataFieldInfo[] getDummyDataValues(RecordHandle rHandle, String[] fieldNames)
      throws DataSourceException
    {

        DataFieldInfo[] fieldarray = new DataFieldInfo[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++)
        {
            DataFieldInfo fieldInfo = new DataFieldInfo("ID");
            if(fieldNames[i].endsWith("COMBOSTRING"))
            {
                fieldInfo.setDataType(String.class);
                fieldInfo.setDefinedValueSetType(String.class);
                String[] strArray =
                {
                    "Value1","Value2","Value3"
                };
                fieldInfo.setDefinedValueSet(strArray);
                fieldInfo.setDataValue(strArray[1]);
                fieldInfo.setIsValueSetEditable(true);
            }
            else if(fieldNames[i].endsWith("STRINGAREA"))
            {
                fieldInfo.setDataType(String.class);
                String value = "This is the text area which has more than 1 line";
                fieldInfo.setDataValue(value);
                fieldInfo.setMaxLen(50);
            }
            else if(fieldNames[i].endsWith("STRING"))
            {
                fieldInfo.setDataType(String.class);
                fieldInfo.setDataValue(new String(rHandle.getActualHandle() + " String"));
                fieldInfo.setMaxLen(15);
                fieldInfo.setMinLen(3);
            }
            else if(fieldNames[i].endsWith("STRINGNOTAPPLICABLE"))
            {
                fieldInfo.setDataType(String.class);
                fieldInfo.setDataValue(new String(rHandle.getActualHandle() + " String"));
                if(rHandle.getInstanceName().startsWith("02") || rHandle.getInstanceName().startsWith("07"))
                {
                    fieldInfo.setIsApplicable(false);
                    fieldInfo.setReadOnly(true); // NA property precedes READONLY property
                }
            }
            else if(fieldNames[i].endsWith("LONGNOTAPPLICABLE"))
            {
                fieldInfo.setDataType(Long.class);
                fieldInfo.setDataValue(new Long("27703"));
                fieldInfo.setMaxValue(30000);
                fieldInfo.setMinValue(0);
                if(rHandle.getInstanceName().startsWith("03") || rHandle.getInstanceName().startsWith("08"))
                {
                    fieldInfo.setIsApplicable(false);
                    fieldInfo.setReadOnly(true); // NA property precedes READONLY property
                }
            }
            else if(fieldNames[i].endsWith("DOUBLENOTAPPLICABLE"))
            {
                fieldInfo.setDataType(Double.class);
                fieldInfo.setDataValue(new Double("17.56"));
                if(rHandle.getInstanceName().startsWith("04") || rHandle.getInstanceName().startsWith("09"))
                {
                    fieldInfo.setIsApplicable(false);
                    fieldInfo.setReadOnly(true); // NA property precedes READONLY property
                }
            }
            else if(fieldNames[i].endsWith("BOOLEANNOTAPPLICABLE"))
            {
                fieldInfo.setDataType(Boolean.class);
                fieldInfo.setDataValue(new Boolean(true));
                if(rHandle.getInstanceName().startsWith("05") || rHandle.getInstanceName().startsWith("10"))
                {
                    fieldInfo.setIsApplicable(false);
                    fieldInfo.setReadOnly(true); // NA property precedes READONLY property
                }
            }
            else if(fieldNames[i].endsWith("DATENOTAPPLICABLE"))
            {
                fieldInfo.setDataType(Date.class);
                if(rHandle.getInstanceName().startsWith("11") || rHandle.getInstanceName().startsWith("06"))
                {
                    fieldInfo.setIsApplicable(false);
                    fieldInfo.setReadOnly(true); //  NA property precedes READONLY  property
                }
                int add = Integer.parseInt(rHandle.getActualHandle().toString());
                fieldInfo.setDataValue(new Date(104 + add, 3, 7));
            }
            else if (fieldNames[i].endsWith("LONG"))
            {
                fieldInfo.setDataType(Long.class);
                fieldInfo.setDataValue(new Long("27703"));
                fieldInfo.setMaxValue(30000);
                fieldInfo.setMinValue(0);
            }
            else if (fieldNames[i].endsWith("DOUBLE"))
            {
                fieldInfo.setDataType(Double.class);
                fieldInfo.setDataValue(new Double("17.56"));
            }
            else if (fieldNames[i].endsWith("BOOLEAN"))
            {
                fieldInfo.setDataType(Boolean.class);
                fieldInfo.setDataValue(new Boolean(true));
                fieldInfo.setIsApplicable(true);
            }
            else if (fieldNames[i].endsWith("DATE"))
            {
                fieldInfo.setDataType(Date.class);
                int add = Integer.parseInt(rHandle.getActualHandle().toString());
                fieldInfo.setDataValue(new Date(104 + add, 3, 7));
                fieldInfo.setIsApplicable(true);
            }

            if(!fieldNames[i].endsWith("NOTAPPLICABLE"))
            {
                fieldInfo.setReadOnly(false);           // default is editable or non-readonly
            }

            fieldarray[i] = fieldInfo;
        }

        return fieldarray;
    }


}
