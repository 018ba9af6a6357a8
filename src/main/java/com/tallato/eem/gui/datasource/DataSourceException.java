/*
 * Error that carries a description, an optional id, and optional layer, provider and adaptor
 * names, with shared string constants for common descriptions and layer labels. It extends
 * Throwable directly, so catch(Exception) blocks do not catch it and methods that throw it must
 * declare it.
 */
package com.tallato.eem.gui.datasource;

public class DataSourceException extends Throwable {
    
    /**
     * The shared texts are static but not final, so one reassignment changes them for every later
     * reader.
     */
    public static String WRONG_DATA_REF = "Missing or Wrong Data Reference found. ";
    public static String MISMATCH_VIEWSPEC_MOF = "Mis-match found between View Spec and Data MoF in Element Manager. ";
    public static String MISMATCH_MOF_EM_DEVICE = "Mis-match found in Data MoF between Element Manager and device. ";

    public static String ERROR_IN_FRAMEWORK     = "Element Manager Framework";
    public static String ERROR_IN_VIEWSPEC      = "View Spec";
    public static String ERROR_IN_VIEWENGINE    = "View Engine";
    public static String ERROR_IN_DATAENGINE    = "Data Engine";
    public static String ERROR_IN_DEVICEDATAADAPTER = "Device Data Adapter";
    public static String ERROR_ON_DEVICE        = "BCM 4.0 Device";
    public static String ERROR_INVALID_ENTRY    = "Data Entry";
    public static String ERROR_OBJECT_NOT_FOUND = "Value that user gave is not a valid ";
    public static String ERROR_TIME_OUT         = "Time Out";
    

    /**
     * Kept here and not passed to Throwable, so getMessage() returns null; read the text through
     * getDescription.
     */
    private String description; 
    /**
     * Stays null when the one-argument constructor is used.
     */
    private String id = null;
    private String layerOnError=null;
    private String providerName=null;
    private String adaptorName=null;

    public String getAdaptorName() {
        return adaptorName;
    }
    
    public void setAdaptorName(String adaptorName) {
        this.adaptorName = adaptorName;
    }
    
    public String getProviderName() {
        return providerName;
    }
    
    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }
    
    /**
     * Sets only the description and id; the layer, provider and adaptor names stay null until
     * their setters are called.
     */
    public DataSourceException(String description, String id) {
        this.description = description;
        this.id = id;
    }
    
	public DataSourceException(String description) {
        this.description = description;
	}

    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getLayerOnError() {
        return layerOnError;
    }
    public void setLayerOnError(String layerOnError) {
        this.layerOnError = layerOnError;
    }
    
}
