package com.tallato.eem.gui.viewengine.custom;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.datasource.ResourceLoader;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * This class represents a generic container for the information which
 * needs to be accessed to build the UI elements in a specific category.
 * It provides methods for uniform access to this data from different
 * service agents. In addition, data sources and data source agents can 
 * choose to represent different objects using these objects to standardize
 * access.
 * 
 * These objects are organized in a tree
 * hierarchy.
 */
public interface ModelViewObject
{
	/**
	 * Gets the ID for the current object.  This allows us to identify the 
	 * xml tag associated with the ModelViewObject.
	 * 
	 * @return			The id for the current object.
	 */
	public String getID();
	
	/**
	 * Gets the version of the fileFormat
	 * 
	 * @return			The version for the fileFormat of the 
	 *                  current object.
	 */
	public String getVersion();
	
	/**
	 * Gets the field reference for if this object is meant to 
	 * represent a field that is defined elsewhere.
	 * 
	 * @return			The field reference for the current object or null if
	 * 					this entity defines a direct data field.
	 */
	public String getFieldRef();
	
	/**
	 * Gets the title for this ModelViewObject.
	 * 
	 * @return			The title for this ModelViewObject.
	 */
	public String getTitle();
	
	/**
	 * Gets the context for this ModelViewObject.
	 * 
	 * @return			The context for this ModelViewObject.
	 */
	public String getRefContext();
	
	/**
	 * Gets the title that is to be displayed for this object.
	 * 
	 * @return			The title to display for this object.
	 */
	public String getDisplayTitle();
	
	/**
     * Returns the parent ModelViewObject for this ModelViewObject.
     * 
     * @return 			The parent ModelViewObject for this ModelViewObject or null
     * 					if this is the root.
     */
	public ModelViewObject getParent();
	
    /**
     * Returns a Vector containing all the children of this object.
     * 
     * @return 			The Vector of children for this ModelViewObject
     */
    public Vector getChildren();
	
	/**
	 * Gets the default record handle for accessing the data for this ModelViewObject.
	 * 
	 * @return			The record handle to be used for this object.
	 * @throws DataSourceException		Thrown if an error occurs getting the record handle.
	 */
	public RecordHandle getDefaultRecordHandle() throws DataSourceException;
	
	/**
	 * Gets the record handle for the specified record name.
	 * 
	 * @param recordName				The record name.
	 * @return			The record handle to be used for this object.
	 * @throws DataSourceException 		Thrown if an error occurs getting the record handle. 
	 */
	public RecordHandle getRecordHandle(String recordName) throws DataSourceException;
	
	/**
	 * Gets the DataSource for the current ModelViewObject.
	 * 
	 * @return			The DataSource for this object, if this object contains
	 * 					a datafield.  Null otherwise.
	 */
	public DataSource getDataSource();
	
	/**
	 * Gets the ResourceLoader.
	 * 
	 * @return			The resource loader
	 */
	public ResourceLoader getResourceLoader();
	
	/**
     * Returns the DataFieldInfo for this ModelViewObject.
     * 
	 * @return			The DataFieldInfo which is associated with this
	 * 					ModelViewObject.
	 * @throws DataSourceException		Thrown if the data field cannot be found.
     */
	public DataFieldInfo getDataFieldInfo() throws DataSourceException;
	
    /**
     * Returns the Class of this ModelViewObject.
     * 
	 * @return			The Class which is associated with this
	 * 					ModelViewObject.
	 * @throws DataSourceException		Thrown if the data field cannot be found.
     */
	public Class getDataType() throws DataSourceException;
	
    /**
     * Returns the current value of the data field for the default record
     * handle.
     * 
     * @return 							The current value of the data field
     * @throws DataSourceException		Thrown if the data field cannot be found,
     * 									or an error occurs getting the data.
     */
	public Object getDataFieldValue() throws DataSourceException;
	
    /**
     * Returns the current value of the data field for the  given record
     * handle.
     * 
     * @param hndl 						The recordHandle to get the value for
     * @return 							The current value of the data field
     * @throws DataSourceException		Thrown if the data field cannot be found,
     * 									or an error occurs getting the data.
     */
	public Object getDataFieldValue(RecordHandle hndl) throws DataSourceException;
	
    /**
     * Sets the value of the data field managed by this ModelViewObject.
     * 
     * @param value 					The value to set
     * @throws DataSourceException		Thrown if the data field cannot be found,
     * 									or an error occurs setting the data.
     */
	public void setDataFieldValue(Object value) throws DataSourceException;
	
    /**
     * Returns true if this data field has known set of legal values associated
     * with it.
     * 
     * @return 							True if this has a defined value set, false
     * 									otherwise.
     * @throws DataSourceException		Thrown if error occurs getting the data field
     * 									for this model view object.
     */
	public boolean hasDefinedValueSet() throws DataSourceException;
	
    /**
     * Returns an array representing the legal values of the given data type.
     * 
     * @return 							The legal values for this ModelViewObject
     * @throws DataSourceException		Thrown if error occurs getting the data field
     * 									for this model view object.
     */
	public Object[] getDefinedValueSet() throws DataSourceException;
	
    /**
     * Returns whether the value set of this ModelViewObject is editable.
     * 
     * @return 							True if the value set can be edited, false otherwise
     * @throws DataSourceException		Thrown if error occurs getting the data field
     * 									for this model view object.
     */
	public boolean isValueSetEditable() throws DataSourceException;

    /**
     * Returns if this field is read only for the default record handle.
     * 
     * @return 							True if this field is read only, false otherwise.
     * @throws DataSourceException		Thrown if an error occurs reading the field.
     */
    public boolean isFieldReadOnly() throws DataSourceException;

    /**
     * Returns if this field is applicable for the default record handle.
     * 
     * @return 							True if this field is applicable, false otherwise.
     * @throws DataSourceException		Thrown if an error occurs reading the field.
     */
    public boolean isFieldApplicable() throws DataSourceException;
    
    /**
     * Returns if this field is required for the default record handle.
     * 
     * @return 							True if this field is required, false otherwise.
     * @throws DataSourceException		Thrown if an error occurs reading the field.
     */
    public boolean isFieldRequired() throws DataSourceException;
	
	/**
     * Returns if this field can have blank contents.
     * 
	 * @return True if the field can be blank, false otherwise.
	 * @throws DataSourceException	Thrown if an error occurs reading the field.
	 */
	public boolean isBlankAllowed() throws DataSourceException;
	
    /**
     * Returns the max length parameter of this field.
     * 
	 * @return The max length
	 * @throws DataSourceException	Thrown if an error occurs reading the field.
	 */
	public long getMaxLen() throws DataSourceException;
	
    /**
     * Returns the min length parameter of this field.
     * 
	 * @return The min length
	 * @throws DataSourceException	Thrown if an error occurs reading the field.
	 */
	public long getMinLen() throws DataSourceException;
	
    /**
     * Returns the max value parameter of this field.
     * 
	 * @return The max value
	 * @throws DataSourceException	Thrown if an error occurs reading the field.
	 */
	public long getMaxValue() throws DataSourceException;
	
    /**
     * Returns the min value parameter of this field.
     * 
	 * @return The min value
	 * @throws DataSourceException	Thrown if an error occurs reading the field.
	 */
	public long getMinValue() throws DataSourceException;
	
	/**
	 * Returns whether the condition for this model object exists or not.
	 * The condition will be a custom condition and this call will provide 
	 * the true or false return value as returned by the developer.
	 * 
	 * @return							True if the condition was successfully evaluated, 
	 * 									false otherwise.
	 * @throws CouldNotEvaluateConditionException		Thrown if the condition could not be 
	 * 									evaluated for some reason.
	 */
	public boolean isConditionValid() throws CouldNotEvaluateConditionException;
    
	/**
     * Returns the Attributes corresponding to this ModelViewObject.
     * 
     * @return 			The Attributes corresponding to this ModelViewObject.
     */
    public Attributes getAttributes();
    
    /**
     * Returns the TagValue associated with the tagName for this 
     * ModelViewObject.
     * 
     * @param tagName	The tag name to look up.
     * @return 			The TagValue associated with the tagName.
     */
    public String getTagValue(String tagName);
    
    /**
     * Returns whether the given boolean ID is set or not.
     * 
     * @param tagName	The given ID tag name.
     * @return 			True if the ID is set, false otherwise.
     */
    public boolean getBooleanTagValue(String tagName);
    
    /**
     * Returns the localized string for the specified key.
     * 
     * @param key	The key to get the localized string for.
     * @return 		The localized string or key if no localization found.
     */
    public String getLocalizedString(String key);
    
    /**
     * Returns the RecordHandle of the current object with the specified
     * fieldName and value.
     * 
     * @param fieldName	The field name to be searched.
     * @param value		The corresponding value for the field name.
     * @return 			The record handle if one exists, null otherwise.
     * @throws DataSourceException	Thrown if an error occurs searching the records.
     */
    public RecordHandle FindRecordByName(String fieldName, String value) throws DataSourceException;
    
}
