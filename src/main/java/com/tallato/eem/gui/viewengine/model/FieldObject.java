package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.view.ScaledProgress;
import com.tallato.eem.gui.viewengine.view.ViewBuilder;
import com.tallato.eem.util.locale.MessageCatalog;
import com.tallato.gui.widgets.calendar.CalendarComboBox;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.xml.sax.Attributes;

/**
 * <B>FieldObject</B> represents the runtime instance of a field within a dialog.
 *  The field object is only responsible for retrieving and formatting data from
 *  the Data Source and handling side-effect processing. The display of the GUI
 *  elements is handled by the ViewBuilder, which creates a cooresponding GUI Component
 *  associated with the field.
 */
public class FieldObject extends ViewObject
{
    /**
     * Default width, in characters, used when width is missing or not a number.
     */
    public final int INIT_SIZE_OF_TEXT_FIELD = 20; // 20 characters

    // used to show the class name next to record handle
    static String _showClassNameText = "show-class-name";
    private boolean _showClassName = false;

    // used to mask the value of the field
    static String _secretText = "secret";
    private boolean _secret = false;

    // marks a field that needs to be confirmed (sensitive data such as passwords)
    static String _confirmText = "confirm";
    private boolean _confirm = false;

    static String _widgetText = "widget";
    private String _widgetType = null;

    // used to set the width of the field
    static String _widthText = "width";
    private int _width = INIT_SIZE_OF_TEXT_FIELD;
    
    // number of lines of a multiline text area
    static String _multilineText="multiline";
    private int _multiline = 1; // One line of text by default
    
    // whether to wrap text
    static String _wrapTextText="wrap-text";
    private boolean _wrapText = true; // wrap text by default
    
    // used to populate the param list
    static String _paramListText = "param-list";
    private String _paramListID = null;
    static String _paramIndexText = "param-index";
    /**
     * -1 means no param index; the param-list lookup needs both this and a param list id.
     */
    private int _paramIndex = -1;    

    static String _readOnlyText = "read-only";
    private boolean _readOnly = false;
    
    static String _labelFieldText = "label";
    private boolean _labelField = false;
    
    static String _autoRefreshText = "auto-refresh";
    private boolean _autoRefresh = false;
    
    private String _action = null;

    // used if the field's field ref refers to a multi-valued property (an array)
    static String _arrayIndexText = "array-index";
    /**
     * -1 means no array index; the whole array value is used.
     */
    private int _arrayIndex = -1;
    
    // set when the value has been stored locally to be applied later
    private boolean applyFieldLater = false;
    
    // used to refresh the parent dialog in place
    public boolean refreshParentInPlace = false;
    /**
     * Default Constructor
     */
    public FieldObject()
    {
        super();
    }

    /**
     * Looks at the Tag Values defined by the super class and be sure to
     * collect any custom attributes defined for this class.
     * 
     * @param att - The attributes
     */
    public FieldObject(Attributes att)
    {
        super(att);
        _action = getTagValue("action");
        _showClassName = getBooleanTagValue(_showClassNameText);
        _secret = getBooleanTagValue(_secretText);
        _confirm = getBooleanTagValue(_confirmText);
        _readOnly = getBooleanTagValue(_readOnlyText);
        _labelField = getBooleanTagValue(_labelFieldText);
        _widgetType = getTagValue(_widgetText);
        String width = getTagValue(_widthText);
        // Whitespace around the number is trimmed. Any integer parseInt accepts is kept as-is,
        // including zero or negative. Anything else falls back to 20.
        if (width != null)
        {
            try
            {
                _width = Integer.parseInt(width.trim());
            }
            catch (Exception e)
            {
                _width = INIT_SIZE_OF_TEXT_FIELD;
            }
        }
        
        // number of lines of a multiline text area
        String multiline=getTagValue(_multilineText);
        if(multiline != null) {
        	try {
        		_multiline = Integer.parseInt(multiline.trim());
        	}
        	catch(Exception e)
        	{
        		_multiline = 1; // Default is one line
        	}
        }
        // Unlike the other boolean tags, wrap-text is true when the attribute is absent.
        _wrapText = getBooleanTagValue(_wrapTextText,true);
        
        _paramListID = getTagValue(_paramListText);
        String paramIndex = getTagValue(_paramIndexText);
        if (paramIndex != null)
        {
            try
            {
                _paramIndex = Integer.parseInt(paramIndex.trim());
            }
            catch (Exception e)
            {
                _paramIndex = -1; 
            }
        }
        
        String arrayIndexStr = getTagValue(_arrayIndexText);
        if (arrayIndexStr != null)
        {
            try
            {
                _arrayIndex = Integer.parseInt(arrayIndexStr.trim());
            }
            catch (Exception e)
            {
                _arrayIndex = -1; 
            }
        }
        
        _autoRefresh = getBooleanTagValue(_autoRefreshText);
        // An auto-refreshing field is always read-only, whatever the read-only tag says.
        if (_autoRefresh)
            _readOnly = true;
    }
    /**
     * Returns wether or not the field is a secret field.  
     */
    public boolean isSecret()
    {
        return _secret;
    }
    
    /**
     * Check whether this filed needs to be confirm or not.  If this contain sensitive info (password, telnet password, etc),
     * this field wants to be confirmed.  
     */
    public boolean doConfirm()
    {
    	return _confirm;
    }

    /**
     * Returns wether or not the field is read only.
     */
    public boolean isReadOnly() throws DataSourceException
    {
       // A read-only state from the data field wins over the tag. The check can throw if the data
       // field cannot be resolved.
       if (isFieldReadOnly())
           return true;
       return _readOnly;
    }
    /**
     * isLabel - Returns true iff the value of this field should be used as the default
     *           title for the enclosing action
     *        
     * <p><b><i>isLabel</i></b> is used by the ViewEngine to determine when a 
     * dialog is embedded to set the button label.
     */
    public boolean isLabel()
    {
        return _labelField;
    }
    
    /**
     * Return wether or not this field is a record handle field and if we
     * should show the class name.
     */
    public boolean showClassName()
    {
        return _showClassName;
    }
    
    /**
     * Return the current suggested widget to be used by the field.
     */
    public String getWidgetType()
    {
        // The default is stored on first call, so later calls return the same widget type.
        if(_widgetType == null)
            _widgetType = DATE_TIME_WIDGET;
        
        return _widgetType;
    }
    
    /**
     * Return the width of the field or 20 if not defined.
     */
    public int getFieldWidth()
    {
        return _width;
    }
    
    /**
     * Return the height of the field or 1 if not defined.
     */
    public int getFieldMultiline()
    {
    	return _multiline;
    }
    
    /**
     * Return wether to wrap text or not
     * 
     */
    public boolean getFieldWrapText() {
    	return _wrapText;
    }
    
    /**
     * Return the parameter list id if defined
     */
    public String getParamListID()
    {
        return _paramListID;
    }
    
    /**
     * Set the parameter list id for this field
     */
    public void setParamListID(String _paramList)
    {
        this._paramListID = _paramList;
    }

    
    /**
     * Return the parameter indes within a parameter list
     */
    public int getParamIndex()
    {
        return _paramIndex;
    }
    
    /**
     * Return the index within a multi-valued property
     */
    public int getArrayIndex(){ return _arrayIndex; }
    
    public void setParamIndex(int _paramIndex)
    {
        this._paramIndex = _paramIndex;
    }

    public boolean isApplyFieldLater() {
		return applyFieldLater;
	}

	public void setApplyFieldLater(boolean applyFieldLater) {
		this.applyFieldLater = applyFieldLater;
	}

	/**
     * Getting the help for the field.
     * 
     * <p><b><i>getFieldLevelHelp</i></b> is used by the ViewEngine to retrieve help
     * for a field.
     * 
     * @return String formatted HTML of the field information.
     */
    @Override
    public String getFieldLevelHelp()
    {
        // Get the field reference or the id
        String helpID = getFieldRef();
        // Help is looked up by field reference, or by id when there is none.
        if (helpID == null)
            helpID = getID();
        return getFieldLevelHelp(helpID);
    }

    /** 
     * Method for the Buttons to determines whether the FieldObject is in an application which
     * is in the process of being refreshed from the DB.
     * 
     * 
     * @return true if the enclosing application is set to "refresh-in-progress"
     */
    public boolean isRefreshInProgress()
    {
        // Get the enclosing application object (if any)
        ViewObject parent;
        // Walks up to the nearest ApplicationObject. Every parent on the way is cast to
        // ViewObject.
        for (parent = (ViewObject)getParent() ;
             parent != null && ! (parent instanceof ApplicationObject) ; 
             parent = (ViewObject)parent.getParent() ) {}

        if (parent != null && parent instanceof ApplicationObject)
        {
            ApplicationObject appObj = (ApplicationObject) parent;
            return appObj.isRefreshInProgress();
        }
        else
            return false;     
    }


    /**
     * Execute Actions
     * 
     * <p><b><i>performAction</i></b> runs the actions of this field.
     */
    @Override
    public void performAction() throws DataSourceException
    {
        doActions();
    }

    /**
     * Returns the value of the field, from the dialog's explicit data, the
     * parameter list or the data source.
     */
    @Override
    public Object getDataFieldValue() throws DataSourceException
    {
        Object dataValue = null;
        
        // check if this is a parm field
        
        String fr = getFieldRef();
        // For these field references the value is read first from the explicit data of the nearest
        // enclosing dialog, keyed by field reference. setDataFieldValue stores entries there only
        // under explicit update. This list must match the one in setDataFieldValue, or deferred
        // values would be written but never read back. With no entry, the lookup falls through to
        // the param list or data source.
        if (fr != null && (fr.equals("BCM_BackupScheduleEntry.Interval") ||
                fr.equals("BCM_BackupScheduleEntry.DayOfMonth") || 
                fr.equals("BCM_BackupScheduleEntry.TransferAgent") ||
                fr.equals("BCM_BackupScheduleEntry.Time") || 
                fr.equals("BCM_SNMPTrapTarget.SNMPVersion") ||
                fr.equals("BCM_BackupLogScheduleEntry.DayOfMonth") || 
                fr.equals("BCM_BackupLogScheduleEntry.TransferAgent") ||
                fr.equals("BCM_BackupLogScheduleEntry.Time") || 
                fr.equals("BCM_BackupLogScheduleEntry.Interval"))) 
        {            
            DialogObject grandpa = null;
            ModelViewObject ancestor = this.getParent();
            
            // Climbs through any kind of parent, not only sections, and stops at the nearest
            // DialogObject.
            while (grandpa == null && ancestor != null)
            {
                if (ancestor instanceof DialogObject)
                {
                    grandpa =  (DialogObject) ancestor;
                }
                else
                {
                    ancestor = ancestor.getParent();
                }                            
            }
            
            if (grandpa != null)
            {
                DataFieldInfo info = (DataFieldInfo) grandpa.getExplicitData().get(this.getFieldRef());
                if (info != null)
                {
                    return info.getDataValue();
                }
            }
        }
        
        
        // if it has a param-list attribute
        if (getParamListID() != null && getParamIndex() != -1)
        {
            // get the param list objects that has the field objects
            CreateParamListObject cplo = getParamListObject(getParamListID());
            
            DataFieldInfo[] dfioArray = cplo.getDataFieldInfoArray();
            
            int paramIndex = getParamIndex();
            
            // Only in-range indexes are used. Otherwise dataValue stays null and the field is not
            // registered with the param list object.
            if (dfioArray != null && dfioArray.length > paramIndex)
            {
                DataFieldInfo dfio = dfioArray[paramIndex];
                // getDataFieldInfo then returns the same param-list entry, so later reads and
                // writes see the same value.
                setDataFieldInfo(dfio); // set it for this object as well so that we get the same info when getDataFieldInfo() is called
                dataValue = dfio.getDataValue();
                
                // With a defined value set, a numeric value is treated as a position in that set.
                // For example, the value 2 with a set of three entries gives the third entry. The
                // data type then becomes that entry's class. A number past the end of the set is
                // returned unchanged.
                if (dfio.hasDefinedValueSet())
                {
    
                    if (dataValue instanceof Long)
                    {
                        int test = ((Long) dataValue).intValue(); 
                        if (dfio.getDefinedValueSet().length > test)
                        {
                            dataValue = dfio.getDefinedValueSet()[test];
                            dfio.setDataType(dataValue.getClass());
                        }
                    }
                    else if (dataValue instanceof Integer)
                    {
                        int test = (Integer) dataValue; 
                        if (dfio.getDefinedValueSet().length > test)
                        {
                            dataValue = dfio.getDefinedValueSet()[test];
                            dfio.setDataType(dataValue.getClass());
                        }
                    }
                }
    
                // Registers this field with the param list object each time the value is read.
                cplo.addToFieldObjectList(this);
            }
        }
        else
        {         
            // Called only to populate _dataFieldInfo; its return value is not used. The array
            // index must be applied before the value is read, or the whole array value would be
            // returned.
            super.getDataFieldValue();
            // if the fieldRef is a multi-valued prop, within a record....
            if (_arrayIndex != -1 && _dataFieldInfo.isArrayType())
                _dataFieldInfo.setArrayIndex(_arrayIndex);
            
            dataValue = _dataFieldInfo.getDataValue();
        }  
            
        return dataValue;
    }

    /**
     * To determine if the field is in dialog.
     * This method investigate the field's parent. Since the parent may be section object, 
     * so we need to climb up and see where it goes. 
     * @return the enclosing dialog, or null
     */
    
    public DialogObject isFieldInDialog(){
    	// Climbs only through SectionObject parents. Any other kind of container between the field
    	// and the dialog gives null, unlike the ancestor loops in getDataFieldValue and
    	// setDataFieldValue.
    	DialogObject diag = null;
		ModelViewObject	parent = getParent();
		if (parent != null)
		{
			if (parent instanceof DialogObject)
			{
				diag = (DialogObject) parent;
			}
			else if (parent instanceof SectionObject)
			{
				while(parent instanceof SectionObject){
					parent = parent.getParent();
				}
				if(parent instanceof DialogObject)
					diag = (DialogObject)parent;
			}           
		}     
		
		return diag;
    }
    
    @Override
    public void setDataFieldValue(Object value) throws DataSourceException
    {
    	// A dialog set for explicit update defers the write. With no enclosing dialog the value is
    	// applied at once.
    	boolean applyNow = true;
    	
        DialogObject diag = isFieldInDialog();
        // Explicit update: if the entire dialog is not set for update immediately
        if ((diag != null) && (diag.isUpdateExplicit()))
        	applyNow = false;
		
        // Check that need to be set value
        boolean setValue = false;
        // A null value never counts as a change, so null is never stored on the deferred path or
        // passed to the superclass.
        if (value != null)
        {
    		// An equal value is skipped, so an unchanged field does not mark itself for a later
    		// apply.
    		Object oldValue = getDataFieldInfo().getDataValue();
            if (oldValue == null)
            	setValue = true;
            else if (!oldValue.equals(value))
            	setValue = true;
        }
        
        if (!applyNow)
        {
        	if (setValue)
        	{

                // For explicit update the value is only stored locally and applied later
                getDataFieldInfo().setDataValue(value);        		
                // Marks the field so the deferred value can be applied when the dialog commits.
                applyFieldLater = true;
                // Keep the value in the dialog's explicit data
                String fr = getFieldRef();
                if (fr != null && (fr.equals("BCM_BackupScheduleEntry.Interval") || 
                    fr.equals("BCM_BackupScheduleEntry.DayOfMonth") || 
                    fr.equals("BCM_BackupScheduleEntry.TransferAgent") ||
                    fr.equals("BCM_BackupScheduleEntry.Time") || 
                    fr.equals("BCM_SNMPTrapTarget.SNMPVersion") ||
                    fr.equals("BCM_BackupLogScheduleEntry.DayOfMonth") || 
                    fr.equals("BCM_BackupLogScheduleEntry.TransferAgent") ||
                    fr.equals("BCM_BackupLogScheduleEntry.Time") || 
                    fr.equals("BCM_BackupLogScheduleEntry.Interval")))
                	
                {            
                    DialogObject grandpa = null;
                    ModelViewObject ancestor = this.getParent();
                    
                    while (grandpa == null && ancestor != null)
                    {
                        if (ancestor instanceof DialogObject)
                        {
                            grandpa =  (DialogObject) ancestor;
                        }
                        else
                        {
                            ancestor = ancestor.getParent();
                        }                            
                    }
                    
                    if (grandpa != null)
                    {
                        // Stores the DataFieldInfo object itself, which getDataFieldValue later
                        // reads back through getDataValue.
                        grandpa.getExplicitData().put(this.getFieldRef(), this.getDataFieldInfo());
                    }
                }
        	}
        }
        else
        {
        	// if it has a param-list attribute
            if (getParamListID() != null &&
                    getParamIndex() != -1)
            {
                if (value != null)
                {
                    // get the param list objects that has the field objects
                    CreateParamListObject cplo = getParamListObject(getParamListID());
                    
                    DataFieldInfo[] dfioArray = cplo.getDataFieldInfoArray();
                    
                    int paramIndex = getParamIndex();
                    
                    // On the param-list path the value is written even when it is unchanged; only
                    // null is skipped.
                    dfioArray[paramIndex].setDataValue(value);
                }
            }
            else
            {   
            	if (setValue)
        			super.setDataFieldValue(value);        		
            }
        }
    }

    @Override
    public DataFieldInfo getDataFieldInfo() throws DataSourceException
    { 
        // Populates _dataFieldInfo. The array index is applied again on every call.
        super.getDataFieldInfo();
        // if the fieldRef refers to an array prop and _arrayIndex is given, set the index in dataFieldInfo
        if (_arrayIndex != -1 && _dataFieldInfo.isArrayType())
            _dataFieldInfo.setArrayIndex(_arrayIndex);

        return _dataFieldInfo;
    }

    /**
     * Addds this field to the list of requested fields in the current context.
     *
     * @see DataContext#addChildProperty
     */
    public void addChildProperty()
    {
        String recordRef = getRefContext();
        DataContext dataContext = null;
        
        // Without a reference context the default context is used. If the named context cannot be
        // found, nothing is added.
        if (recordRef == null)
        {
            dataContext = getDefaultContext();
        } 
        else 
        {
            dataContext = findDefinedContext(recordRef);
        }
        
        if (dataContext != null)
        {
            String fieldRef = getFieldRef();
            if(fieldRef != null)
                dataContext.addChildProperty(fieldRef);
        }
    }
    
    /**
     * Dumps a neatly formatted version of the field into a String for debugging.
     *
     * @param recurse - Recursively dump all children of this object as well - Not used in this class
     * @return String the array of fields.
     *
     * @see ModelViewObject#dump
     */
    @Override
    public String dump(boolean recurse)
    {
        String str = "Object is of type " + getClass().getName() + "\n" +
                     "   Show Class Name="+_showClassName+"\n" +
                     "   Secret=" +_secret+"\n"+
                     "   Confirm=" +_confirm+"\n"+
                     super.dump(recurse);

        return str;
    }

    /**
     * Run the dump mode action for this object.  If a dump mode is set, this
     * instance it handled here.
     */
    public void dumpXML(OutputStream out, String prefix, boolean recurse, boolean dataOnly, ScaledProgress prog) throws IOException
    {
        String id = getID();
        if (id == null) id = "ID_NOT_DEFINED";
        String title = getTitle();
        if (title == null) title = "TITLE_NOT_DEFINED";
        String fieldRef = getFieldRef();
        if (fieldRef == null) fieldRef = "FIELDREF_NOT_DEFINED";

        Object dataValue = null;
        
        if (prog != null)
        {
            String name = getTitle();
            if (name == null || name.length() == 0)
                name = id;
            prog.setText(MessageCatalog.getCurrent().resolve("VEG_SaveRecord_DumpField", name));
        }

        
        // Statistics mode writes only the field's identity, read-only tag and side effect, never
        // its value.
        if (isStatisticsMode())
        {
        	try {
        		StringBuffer sb = new StringBuffer(1024);
        		
        		sb.append(prefix);
        		sb.append("<Field id=\"").append(convertToXMLString(id));
        		sb.append("\" title=\"").append(convertToXMLString(title));
        		sb.append("\" field-ref=\"").append(convertToXMLString(fieldRef));
        		
        		sb.append("\" read-only=\"").append(_readOnly);
        		sb.append("\">\n");
        		// The placeholder substituted above marks a missing field reference; no
        		// side-effect lookup is made for it.
        		if (!fieldRef.equalsIgnoreCase("FIELDREF_NOT_DEFINED")) {
        			String sideEffect = getSideEffectForStatistics(fieldRef);
        		
                    if (sideEffect.trim().length() > 0) {
                    	sb.append(prefix).append("<sideEffect type=\"").append(sideEffect).append
                    	("\"/>\n");
                    }  
        		}
                writeToStream(out, new String(sb));        			
               
        	} catch (DataSourceException e) {
        		e.printStackTrace();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
                
        } 
        else
        {
            try
            {
                dataValue = getDataFieldValue();
                // A non-applicable field returns before any tag is written, so no closing tag is
                // written and progress is not set to 100.
                if (!isFieldApplicable()) return;
            }
            catch (DataSourceException e)
            {
                // A failed read is logged only outside stand-alone mode. The dump goes on with a
                // null value, written as NULL_VALUE.
                if (!isStandAloneMode())
                {
                    log.error("Unable to retrieve Data Field Value for the field with id="+id);
                }
            }

            StringBuffer sb = new StringBuffer(1024);
            sb.append(prefix);
            sb.append("<Field id=\"").append(convertToXMLString(id));
            sb.append("\" title=\"").append(convertToXMLString(title));
            sb.append("\" secret=\"").append(isSecret());
            sb.append("\" confirm=\"").append(doConfirm());
            sb.append("\" field-ref=\"").append(convertToXMLString(fieldRef));
            sb.append("\">\n");
            writeToStream(out, new String(sb));
            try
            {
                dumpXMLDataInformation(out, dataValue, prefix+"    ", dataOnly);
            }
            catch (DataSourceException e)
            {
                if (!isStandAloneMode())
                {
                    log.error("Unable to retrieve Data Field Information for the field with id="+id+" field-ref="+fieldRef);
                }
            }    
        }    
        
        writeToStream(out, prefix+"</Field>\n");
        
        if (prog != null)
        {
            prog.setValue(100.0);
        }
    }

    public void dumpXMLDataInformation(OutputStream out, Object dataValue, String prefix, boolean dataOnly) throws DataSourceException, IOException{      
        
        String xmlDataValue = getDataValueforXMLDump(dataValue);
        String xmlDataType = getDataTypeForXMLDump(getDataType());
        String xmlDefaultDataValue = "UNKNOWN";
        // For record handles the default value stays UNKNOWN.
        Class clz = getDataType(); // no default value is dumped for record handles
        if(clz != RecordHandle.class)
            xmlDefaultDataValue = getDataValueforXMLDump(getDataFieldInfo().getDefaultDataValue());

        RecordHandle recordHandle = getRecordHandle(getRefContext());

        String xmlRecHandle = convertToXMLString(recordHandle.toString());

        String dataPrefix = prefix+" ";
        writeToStream(out, dataPrefix+"<Data dataType=\""+xmlDataType+"\" dataValue=\""+xmlDataValue+"\" defaultDataValue=\""+xmlDefaultDataValue+"\" recordHandle=\""+xmlRecHandle+"\"/>\n");
        
        // dataOnly leaves out the whole Constraints element, value set included.
        if (!dataOnly)
        {
            String consPrefix = prefix+" ";
            writeToStream(out, consPrefix+"<Constraints isReadOnly=\""+isFieldReadOnly()+"\" isApplicable=\""+isFieldApplicable()+"\" isValueSetEditable=\""+
                          isValueSetEditable()+"\" minValue=\""+getMinValue()+"\" maxValue=\""+getMaxValue()+"\" minLen=\""+getMinLen()+"\" maxLen=\""+
                          getMaxLen()+"\" isBlankAllowed=\""+isBlankAllowed()+"\" isRequired=\""+isFieldRequired()+"\" impactCode=\""+getDataFieldInfo().getImpactCode()+"\" compoundGroupID=\""+getDataFieldInfo().getCompoundGroupID()+"\">\n");      

            if (showClassName())
            {
                writeToStream(out, consPrefix+"<showClassName value=\"true\" />\n");
            }

            if (hasSideEffect())
            {
                writeToStream(out, consPrefix+"<sideEffect type=\""+getSideEffect()+"  FieldRef "+getFieldRef()+"\"/>\n");
            }

            Object[] valueSet = getDataFieldInfo().getDefinedValueSet();
            if (valueSet != null)
            {
                String xmlDefinedValueSetType = getDataTypeForXMLDump(getDataFieldInfo().getDefinedValueSetType());
                String newprefix = prefix+" ";
                writeToStream(out, newprefix+"<ValueSet definedValueSetType=\""+xmlDefinedValueSetType+"\">\n");
                newprefix = newprefix+" ";
                for (int i=0; i < valueSet.length; i++)
                {
                    writeToStream(out, newprefix+"<Value value=\""+getDataValueforXMLDump(valueSet[i])+"\"/>\n");
                }
                writeToStream(out, newprefix+"</ValueSet>\n");
            }
            writeToStream(out, consPrefix+"</Constraints>\n");
        }
    }
    
    private String getDataValueforXMLDump(Object value) throws DataSourceException
    {
        // Null is returned before secret masking, so a secret field with no value shows
        // NULL_VALUE.
        if (value == null) return "NULL_VALUE";
    
        String result = value.toString();
        
        Class clz = getDataType();
        
        if (clz == RecordHandle.class)
        {
            // The class name comes first only when show-class-name is set, separated by one space.
            result = "";
            RecordHandle recHandle = (RecordHandle)value;
            
            if (showClassName())
                result = recHandle.getClassName()+" ";
            
            result += recHandle.getInstanceName();
        }
        else if (clz == Date.class)
        {
            String widgetToUse = getWidgetType();
            
            SimpleDateFormat format=null;
            // The pattern follows the widget type; a widget type matching none of the three keeps
            // the toString result.
            if(widgetToUse.equalsIgnoreCase(DATE_TIME_WIDGET)) {
            	format=
            	new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    	
            }
            else if(widgetToUse.equalsIgnoreCase(DATE_WIDGET)) {
                format=
                new SimpleDateFormat("yyyy-MM-dd");            	
            }
            else if(widgetToUse.equalsIgnoreCase(TIME_WIDGET)) {
            	format=
            	new SimpleDateFormat("HH:mm:ss");    	
            }
             
            Date dt=null;
            if(value != null) {
            	dt=(Date)value;
            }
            else {
            	dt = new Date();
            }
            if (format != null)
                result = format.format(dt);
        }
        // Masking comes after formatting, so every non-null value of a secret field is written as
        // six asterisks.
        if (isSecret())
            result = "******";
        
        return convertToXMLString(result);
    }

    private String getDataTypeForXMLDump(Class clz)
    {
        String type="String";

        if (clz == Boolean.class)
            type = "Boolean";
        else if (clz == Long.class)
            type = "Long";
        else if (clz == Double.class)
            type = "Double";
        else if (clz == Date.class)
            type = "Date";
        else if (clz == RecordHandle.class)
            type = "RecordHandle";

        return type;
    }

    /**
     * Validates the object's value with the valid set of tokens.
     * 
     * @param value - The object's new value.
     */
    public void validateTokens(Object value) throws DataSourceException
    {
        String[] validTokens = null;
        try
        {
            validTokens = getDataFieldInfo().getTokenSet();
        }
        catch (Exception e) {}
        // A null value, or a field with no token set, is accepted. Non-string values are not
        // checked.
        if (value == null || validTokens == null || validTokens.length == 0)
            return;
                
        if (value instanceof String)
        {
            validateTokens((String)value, validTokens);
        }
    }

    
    /**
     * This performs a recursive decient parce of special tokens in
     * a free formatted string value.  The tokens are passed in as
     * an array of strings.  Unless the entire string is comprised of a valid
     * set of repetitive tokens the code will throw a DataSourceException.
     *
     * @param value the value to parse
     * @return boolean true iff the value contains only valid tokens
     */
    private boolean validateTokens(String value, String[] validTokens) throws DataSourceException
    {
        // An empty remainder means the whole string was consumed by tokens.
        if (value.length() == 0) return true;

        boolean stringIsValid = false;
        String token = null;
        
        // for each token, see if the value starts with it
        for (int i=0; i < validTokens.length; i++)
        {
            token = validTokens[i];
            
            // Tries every token that prefixes the value and backtracks when the rest fails. For
            // example, with tokens "a", "ab" and "c", the value "abc" fails on "a" then "bc". It
            // succeeds on "ab" then "c" then "".
            if (value.startsWith(token))
            {
                String subValue = value.substring(token.length());
                try
                {
                    // A failed branch throws. The exception is swallowed here so the next token
                    // can be tried, and only the outermost call's exception, naming the full
                    // value, reaches the caller.
                    stringIsValid = validateTokens(subValue, validTokens);
                }
                catch (DataSourceException e) {}
                if (stringIsValid)
                {
                    break;
                }
            }
        }

        // Test if it is valid
        if (!stringIsValid)
        {
            // Print the list of valid tokens in a nice pretty string.
            String str = "The value '" + value + "' is not valid.  Valid tokens are: ";
            for (int i=0; i < validTokens.length; i++)
            {
                String validToken = validTokens[i];
                // Builds a message such as 'a', 'b', and 'c'. A single token gives and 'a'.
                if (i==validTokens.length-1)
                    str += "and '" + validToken + "'.";
                else
                    str += "'" + validToken + "', ";
            }
            throw new DataSourceException(str);
        }
        return stringIsValid;
    }
    
    @Override
    public void completeProcessing()
    {
        // A calendar widget's value is committed only here, and only when neither the field nor
        // its data field is read-only. Any failure is ignored. The popup is always hidden.
        JComponent comp = getRenderedUIWidget();
        if (comp != null && comp instanceof CalendarComboBox)
        {
            CalendarComboBox ccb = (CalendarComboBox) comp;
            try
            {
                // apply the value of the calendar to the field if it changed
                DataFieldInfo dataFieldInfo = getDataFieldInfo();

                if (!(isReadOnly()||dataFieldInfo==null||dataFieldInfo.isReadOnly()))
                {

                    Object newVal = ccb.getValue();
                    Object oldVal = getDataFieldValue();

                    // Writes only when the calendar value differs from the stored one. A null
                    // calendar value never replaces a stored value.
                    if (oldVal == null)
                    {
                        if (newVal != null)
                        {
                            setDataFieldValue(newVal);
                        }
                    }
                    else if (!oldVal.equals(newVal))
                    {
                        setDataFieldValue(newVal);
                    }
                }
            }
            catch (DataSourceException e)
            {

            }
            catch (Exception e)
            {

            }
            ccb.hidePopup();
        }
        super.completeProcessing();
    }

    @Override
    public boolean canAutoRefresh()
    {
        return _autoRefresh;
    }

    @Override
    protected void flushAutoRefreshData()
    {
        try
        {
            DataSource ds = getDataSource();
            // Without a data source nothing is discarded, and the cached field info is kept.
            if (ds == null)
                return;
            
            RecordHandle recHandle = getRecordHandle(getRefContext());
            ds.discardInstanceFromCache(recHandle,getTaskID());
            // Clears the cached field info so the next getDataFieldValue fetches it again.
            setDataFieldInfo(null);
        } catch (DataSourceException e){
    	    log.error(e.getClass().getName()+": "+e.getMessage(), e);
       }
    }

    @Override
    public void autoRefreshData(boolean preRemoveFromCache)
    {
        if (!_autoRefresh)
            return;
        
        // Discarding the cached instance first makes the read below go to the data source.
        if (preRemoveFromCache)
            flushAutoRefreshData();
            
        Object value = null;
        
        try
        { 
        	value = getDataFieldValue();
        } catch (DataSourceException e){
    	    log.error(e.getClass().getName()+": "+e.getMessage(), e);
       }
       // put on the event thread...
       final Object finalValue = value;
       // The widget is updated on the Swing event thread. If the read failed, the widget is given
       // null.
       Runnable r = new Runnable() {
           public void run() {
               JComponent comp = getRenderedUIWidget();
               if (comp != null)
                   ViewBuilder.setDataInUIWidget(comp, finalValue, false);
           }
       };
       
       SwingUtilities.invokeLater(r);
        
    }
}
