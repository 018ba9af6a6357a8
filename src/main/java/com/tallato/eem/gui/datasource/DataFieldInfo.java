/*
 * Holds the description and current value of one named field: its value class, bounds, lengths,
 * allowed value set, flags, role and codes. A field marked as an array keeps a Vector as its raw
 * value, and once an index is set through setArrayIndex the value accessors read and write only
 * that element. getRawValue always bypasses the index. The value class is checked against the six
 * classes in supportedDataType, and isReadOnly() reports true for any field that is not
 * applicable.
 */
package com.tallato.eem.gui.datasource;

import java.util.Date;
import java.util.Vector;

public final class DataFieldInfo {
    /**
     * When true and the raw value is a Vector, the value accessors can address single elements at
     * arrayIndex instead of the whole Vector.
     */
    private boolean          isArrayType             = false;

    /**
     * Starts as String without passing setDataType's check; any later change must name one of the
     * six supported classes.
     */
    private Class            dataType                = String.class;

    private Object           dataValue               = null;
    private Object           defaultDataValue        = null;
    /**
     * Fields start read-only; isReadOnly() also reports true whenever isApplicable is false.
     */
    private boolean          isReadOnly              = true;
    private boolean          isApplicable            = true;

    private boolean          isValueSetEditable      = false;

    /**
     * Defaults span the whole long range, so no bound applies until one is set.
     */
    private long             minValue                = Long.MIN_VALUE;
    private long             maxValue                = Long.MAX_VALUE;
    private long             minLen                  = 0;
    /**
     * -1 leaves the maximum length unset; toString reports maxLen and minLen only when they are
     * above zero.
     */
    private long             maxLen                  = -1;
    private boolean          isBlankAllowed          = false;
    private Object[]         definedValueSet         = null;
    private Class            definedValueSetType     = null;
    private boolean          isRequired              = false;
    private String           impactCode              = null;
    private String           compoundGroupID         = null;
    private String           name                    = null;

    private String[]         tokenset                = null;
    private boolean          isReference             = false;
    private String           regExpression           = null;

    private boolean          isAddable               = false;
    private boolean          isDeletable             = false;

    /**
     * The flag and the value that stands for null are stored separately, and neither setter
     * changes the other.
     */
    private boolean          isNULLValue             = false;
    private Object           _nullValue              = null;
    /**
     * -1 means no element is selected, so array-typed values are read and written whole.
     */
    private int              arrayIndex              = -1;

    /**
     * Roles for fieldType, with a plain field as the default.
     */
    public static final int  FIELD                   = 1;
    public static final int  INPARAMETER             = 2;
    public static final int  OUTPARAMETER            = 3;
    public static final int  METHODRETURNCODE        = 4;

    private int              fieldType               = FIELD;

    /**
     * Instance constants, one for each supported value class; supportedDataType lists all six.
     */
    public final Class       BOOLEANTYPE             = Boolean.class;

    public final Class       LONGTYPE                = Long.class;
    public final Class       DOUBLETYPE              = Double.class;
    public final Class       STRINGTYPE              = String.class;

    public final Class       DATETYPE                = Date.class;
    public final Class       RHANDLETYPE             = RecordHandle.class;

    private final Class[]    supportedDataType       = { BOOLEANTYPE, LONGTYPE, DOUBLETYPE,
            STRINGTYPE, DATETYPE, RHANDLETYPE };

    /**
     * Empty means no side effect, because hasSideEffect() only tests for a non-empty string, so
     * this must not be set to null.
     */
    private String           hasSideEffect           = "";

    public DataFieldInfo(String name) {
        this.name = name;
    }

    public Object getDefinedNullValue() {
        return this._nullValue;
    }

    public void setDefinedNullValue(Object s) {
        this._nullValue = s;
    }

    public void setArrayIndex(int index) {
        this.arrayIndex = index;
    }

    public void setFieldType(int type) {
        this.fieldType = type;
    }

    public int getFieldType() {
        return fieldType;
    }

    public boolean isArrayType() {
        return this.isArrayType;
    }

    public void setIsArrayType(boolean is) {
        this.isArrayType = is;
    }

    public boolean isNULLValue() {
        return this.isNULLValue;
    }

    public void setIsNLLValue(boolean isnullvalue) {
        this.isNULLValue = isnullvalue;
    }

    public boolean isAddable() {
        return this.isAddable;
    }

    public void setIsAddable(boolean is) {
        this.isAddable = is;
    }

    public boolean isDeletable() {
        return this.isDeletable;
    }

    public void setIsDeletable(boolean is) {
        this.isDeletable = is;
    }

    public String getRegExp() {
        return this.regExpression;
    }

    public void setRegExp(String regExp) {
        this.regExpression = regExp;
    }

    public boolean isValueSetEditable() {
        return this.isValueSetEditable;
    }

    public void setIsValueSetEditable(boolean is) {
        this.isValueSetEditable = is;
    }

    public boolean isReference() {
        return this.isReference;
    }

    public void setIsReference(boolean is) {
        this.isReference = is;
    }

    public String[] getTokenSet() {
        return this.tokenset;
    }

    /**
     * tokens must not be null. The array is copied element by element, so later changes to the
     * caller's array do not reach this object; an empty array allocates nothing and leaves any
     * earlier token set in place.
     */
    public void setTokenSet(String tokens[]) {
        int leng = tokens.length;
        if (leng > 0) {
            tokenset = new String[leng];
        }
        for (int i = 0; i < leng; i++) {
            tokenset[i] = tokens[i];
        }
    }

    public Class getDataType() {
        return dataType;
    }

    /**
     * Matches with Class.equals against supportedDataType, so a subclass or a class outside the
     * list is refused. For example, Integer.class throws a DataSourceException with id "Internal
     * Error" and leaves the current type unchanged, and a null argument throws
     * NullPointerException at the equals call.
     */
    public void setDataType(Class dataType) throws DataSourceException {
        boolean Unsupport = true;
        // The flag in the loop condition stops the scan at the first match.
        for (int i = 0; Unsupport && i < supportedDataType.length; i++) {
            if (dataType.equals(supportedDataType[i])) {
                Unsupport = false;
            }
        }
        if (Unsupport) {
            throw new DataSourceException("The dataType " + dataType.toString()
                    + " is not supported.", "Internal Error");
        }

        this.dataType = dataType;
    }

    public Object getDataValue() {
        // All three conditions must hold to read one element: an index was set, the field is
        // array-typed and the raw value is a Vector. Otherwise the stored object is returned as it
        // is. Example: arrayIndex 2 on a Vector of five values returns its third element.
        if (this.arrayIndex != -1 && this.isArrayType() && this.dataValue instanceof Vector) {
            if (((Vector) dataValue).size() < this.arrayIndex) {
                // failed failed what to do here, or ignore IT???

                int ignored = 0;
            }
            // Vector.get throws ArrayIndexOutOfBoundsException when arrayIndex is at or past the
            // size.
            return ((Vector) dataValue).get(this.arrayIndex);
        }
        return this.dataValue;
    }

    /**
     * Always returns the stored object and ignores arrayIndex, so callers get the whole Vector of
     * an array field.
     */
    public Object getRawValue() {
        return this.dataValue;
    }

    /**
     * Writes at an explicit index, whatever arrayIndex holds. If the field is not array-typed or
     * holds no Vector, the call changes nothing. The index must be below the Vector's size.
     */
    public void setDataValue(Object value, int index) {
        if (this.isArrayType() && this.dataValue instanceof Vector) {
            ((Vector) dataValue).setElementAt(value, index);
        }
    }

    public void setDataValue(Object dValue) {
        // With an index selected on a Vector-valued array field, only that element is replaced. In
        // every other case the whole value is replaced, including an array field that does not yet
        // hold a Vector.
        if (this.arrayIndex != -1 && this.isArrayType() && this.dataValue instanceof Vector) {
            ((Vector) dataValue).setElementAt(dValue, this.arrayIndex);
        } else {
            this.dataValue = dValue;
        }
    }

    public Object getDefaultDataValue() {
        return defaultDataValue;
    }

    public void setDefaultDataValue(Object defaultDataValue) {
        this.defaultDataValue = defaultDataValue;
    }

    public boolean isReadOnly() {
        // A field that is not applicable counts as read-only, overriding the stored flag.
        if (!isApplicable()) {
            return true;
        }
        return this.isReadOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.isReadOnly = readOnly;
    }

    public boolean isApplicable() {
        return this.isApplicable;
    }

    public void setIsApplicable(boolean applicable) {
        this.isApplicable = applicable;
    }

    public boolean hasSideEffect() {
        return hasSideEffect.length() > 0;
    }

    public void setHasSideEffect(String state) {
        this.hasSideEffect = state;
    }

    public String getSideEffect() {
        return this.hasSideEffect;
    }

    public long getMinValue() {
        return minValue;
    }

    public void setMinValue(long minValue) {
        this.minValue = minValue;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    public long getMinLen() {
        return minLen;
    }

    public void setMinLen(long minLen) {
        this.minLen = minLen;
    }

    public long getMaxLen() {
        return maxLen;
    }

    public void setMaxLen(long maxLen) {
        this.maxLen = maxLen;
    }

    public boolean isBlankAllowed() {
        return this.isBlankAllowed;
    }

    public void setBlankAllowed(boolean blankAllowed) {
        this.isBlankAllowed = blankAllowed;
    }

    public Object[] getDefinedValueSet() {
        return definedValueSet;
    }

    public void setDefinedValueSet(Object[] definedValueSet) {
        this.definedValueSet = definedValueSet;
    }

    public boolean hasDefinedValueSet() {
        // Only null counts as having no set; an empty array still returns true.
        Object[] valueSet = getDefinedValueSet();
        if (valueSet != null) {
            return true;
        }
        return false;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setImpactCode(String impactcode) {
        impactCode = impactcode;
    }

    public String getImpactCode() {
        return impactCode;
    }

    public String getCompoundGroupID() {
        return compoundGroupID;
    }

    public void setCompoundGroupID(String compoundgroupid) {
        compoundGroupID = compoundgroupid;
    }

    public void setDefinedValueSetType(Class type) {
        definedValueSetType = type;
    }

    public Class getDefinedValueSetType() {
        return definedValueSetType;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation: name and type first, then each set flag, bound, value
        // set, code and value, each starting with a space.
        String message = new String();

        message = message + name + " type=" + dataType.toString();

        // Uses the raw flags, so a field that is not applicable and lacks the read-only flag shows
        // neither isReadOnly nor isApplicable.
        if (isReadOnly) {
            message = message + " isReadOnly";
        }
        if (isApplicable) {
            message = message + " isApplicable";
        }
        if (isRequired) {
            message = message + " isRequired";
        }
        if (isBlankAllowed) {
            message = message + " isBlankAllowed";
        }
        // A bound prints only when it is above -1. The default maxValue, Long.MAX_VALUE, is
        // printed, the default minValue, Long.MIN_VALUE, is not, and a bound of exactly -1 is
        // never shown.
        if (maxValue > -1) {
            message = message + " maxValue=" + maxValue;
        }
        if (minValue > -1) {
            message = message + " minValue=" + minValue;
        }
        if (maxLen > 0) {
            message = message + " maxLen=" + maxLen;
        }
        if (minLen > 0) {
            message = message + " minLen=" + minLen;
        }

        // The value set is printed whenever its type is set, so definedValueSet must be non-null
        // and free of null entries whenever definedValueSetType is set.
        if (definedValueSetType != null) {
            message = message + " definedValueSet=";
            for (int i = 0; i < definedValueSet.length; i++) {
                message = message + definedValueSet[i].toString() + " ";
            }
        }

        if (impactCode != null) {
            message = message + " impactCode" + impactCode;
        }
        if (compoundGroupID != null) {
            message = message + " compoundGroupID" + compoundGroupID;
        }

        if (defaultDataValue != null) {
            message = message + " defaultDataValue=" + defaultDataValue.toString();
        }
        if (dataValue != null) {
            // For an array field each Vector element is printed followed by a comma, so elements 1
            // and 2 give "1,2,". An array field holding something other than a Vector prints the
            // label with nothing after it.
            if (isArrayType) {
                message = message + " dataValue=";
                if (dataValue instanceof Vector) {
                    Vector tempData = ((Vector) dataValue);
                    for (int i = 0; i < tempData.size(); i++) {
                        message = message + tempData.elementAt(i).toString();
                        message = message + ",";
                    }
                }
            } else {
                message = message + " dataValue=" + dataValue.toString();
            }
        }

        return message;

    }

    public String getName() {
        return this.name;
    }

}
