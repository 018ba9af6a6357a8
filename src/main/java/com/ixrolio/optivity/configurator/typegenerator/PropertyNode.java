package com.ixrolio.optivity.configurator.typegenerator;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Class that represents all the attributes of a property. Specific instances
 * of this object represent the contents of a single property.
 *
 * @see TypeNode
 * @see FieldNode
 * @see DescriptionNode
 * @see NameNode
 * @see SignatureNode
 * @see NeedsNode
 * @see AcceptsNode
 * @see Node
 * @see DefaultChildNode
 */
public class PropertyNode extends Node implements TreeNode {

    private String _propertyName;
    private String _propertyType;
    private String _displayText = "";
    private String _minRows = "";
    private String _maxRows = "";
    private Vector _fields = new Vector();
    private Vector _comments = new Vector();
    private Vector _flags = new Vector();
    private boolean _overload = false;

    /**
     * Creates a PropertyNode
     *
     * @param propertyName  name of property node
     * @param propertyType  type of property
     */
    public PropertyNode(String propertyName, String propertyType) {
        _propertyName = propertyName;
        _propertyType = propertyType;
    }

    /**
     * Sets the overload of this node
     *
     * @param value  true if overriding a property
     */
    public void setOverload(boolean value) {
        _overload = value;
    }

    /**
     * retrieves the overload status of the node.
     *
     * @return  overload status
     */
    public boolean getOverload() {
        return _overload;
    }

    /**
     * Add a comment to the node.
     */
    public void addComment (String comment) {
        _comments.addElement(comment);
    }

    /**
     * get's comments from node
     */
    public Vector getComments(){
        return _comments;
    }

    /**
     * gets name of this node. Not to be confused with display name.
     *
     * @return the name of the property
     */
    public String getName() {
        return _propertyName;
    }

    /**
     * retrieves the type of the property
     *
     * @return single or multiple
     */
    public String getPropertyType() {
        return _propertyType;
    }

    /**
     * Sets the property type of this property.
     *
     * @param type type of group single or multiple
     */
    public void setPropertyType(String type) {
        _propertyType = type;
    }

    /**
     * flag = true if flag is present
     *
     * @param flag flags set on the property
     * @return true if the specified flag is present otherwise false
     */
    public boolean hasFlag(String flag) {
        for (int i=0; i < _flags.size(); i++) {
            String elm = (String) _flags.elementAt(i);
            if (elm.equalsIgnoreCase(flag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * removes a flag from the property
     *
     * @param flag flag to be removed
     */
    private void removeFlag(String flag) {
        for (int i=0; i < _flags.size(); i++) {
            String elm = (String) _flags.elementAt(i);
            if (elm.equals(flag)) {
                _flags.removeElementAt(i);
                break;
            }
        }
    }

    /**
     * adds the flag to the property
     *
     * @param flag flag to be inserted
     */
    private void insertFlag(String flag) {
        boolean found = false;
        for (int i=0; i < _flags.size(); i++) {
            String elm = (String) _flags.elementAt(i);
            if ( elm.equals(flag) ) {
                found = true;
                break;
            }
        }
        if ( !found ) {
            _flags.addElement(flag);
        }
    }

    /**
     * Add this flag into the property
     *
     * @param flag string representation of a property flag
     * @exception InvalidArgumentException only tables accept flags, and only ORDERED or NOT_ORDERED
     */
    public void addFlag (String flag) throws InvalidArgumentException {
        if(_propertyType.equals("multiple") && flag.equalsIgnoreCase("ordered")){
            removeFlag("NOT_ORDERED");
            insertFlag("ORDERED");
        } else if(_propertyType.equals("multiple") && flag.equalsIgnoreCase("not_ordered")){
            removeFlag("ORDERED");
            insertFlag("NOT_ORDERED");
        } else {
            if (_propertyType.equals("multiple")) {
                throw new InvalidArgumentException
                    ("Invalid table flag: \"" + flag + "\", valid flags are: " +
                     "(NOT_)ORDERED");
            } else {
                throw new InvalidArgumentException("Invalid row flag: \"" +  flag + "\"");
            }
        }
    }

    /**
     * Adds a field to this property.
     *
     * @param fn Instance of a FieldNode
     */
    public void addField(FieldNode fn) {
        if (fn != null) {
            _fields.addElement(fn);
        }
    }

    /**
     * retrieves fields of this property
     *
     * @return vector of FieldNodes
     */
    public Vector getFields() {
        return _fields;
    }

    /**
     * retrieves the field node, specified by the name
     *
     * @param fieldName  name of field node.
     *
     * @return field of property
     */
    public FieldNode getField(String fieldName) {
      for (int i = 0; i < _fields.size(); i++) {
        FieldNode fnode = (FieldNode)_fields.elementAt(i);
        if((fnode.getName() != null) && (fnode.getName().equals(fieldName))){
          return fnode;
        }
      }
      return null;
    }

    /**
     * Sets the maximum number of rows of this item.
     *
     * @param s String representation of number of rows
     */
    public void setMaxRows(String s) {
        _maxRows = s;
    }

    /**
     * retrieves the maximum number of rows
     *
     * @return string representation of number of rows
     */
    public String getMaxRows() {
        return _maxRows;
    }

    /**
     * Sets the minimum number of rows of this item.
     *
     * @param s String representation of number of rows
     */
    public void setMinRows(String s) {
        _minRows = s;
    }

    /**
     * retrieves the minimum number of rows
     *
     * @return string representation of number of rows
     */
    public String getMinRows() {
        return _minRows;
    }

    /**
     * Sets the display text of the property node
     *
     * @param s display text
     */
    public void setDisplayText(String s) {
        _displayText = s;
    }

    /**
     * retrieves the display text
     *
     * @return display text
     */
    public String getDisplayText() {
        return _displayText;
    }

    /**
     * Compares this node to another PropertyNode. Only returns the difference
     * between the two.
     *
     * @param node2
     *            the node to do the diff on
     * @return string representaion of the difference between the two
     */
    public String diff(PropertyNode node2) {
        StringBuffer buf = new StringBuffer();

        if (!_displayText.equals(node2.getDisplayText())) {
            buf.append("    Property difference, displayText: " + _displayText
                    + " != " + node2.getDisplayText() + "\n");
        }

        Vector fields2 = node2.getFields();
        boolean[] match1 = new boolean[_fields.size()];
        boolean[] match2 = new boolean[fields2.size()];

        for (int i = 0; i < _fields.size(); i++) {
            for (int j = 0; j < fields2.size(); j++) {
                FieldNode field1 = (FieldNode) _fields.elementAt(i);
                FieldNode field2 = (FieldNode) fields2.elementAt(j);

                // When comparing to fields anywhere in a model, assume
                // field names make it unique
                if (field1.getName().equals(field2.getName())) {
                    buf.append(field1.diff(field2));
                    match1[i] = true;
                    match2[j] = true;
                    break;
                }
            }
        }

        for (int i = 0; i < match1.length; i++) {
            if (!match1[i]) {
                FieldNode field = (FieldNode) _fields.elementAt(i);
                buf.append("   Field deleted: " + field.getName() + "\n");
            }
        }

        for (int i = 0; i < match2.length; i++) {
            if (!match2[i]) {
                FieldNode field = (FieldNode) fields2.elementAt(i);
                buf.append("   Field added: " + field.getName() + "\n");
            }
        }

        return buf.toString();
    }

    /**
     * Converts the entire object contents to a format exactly matching that of
     * a .type file entry for a property.
     *
     * @return string representation of contents
     *
     * @see FieldNode#toString
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (_propertyType.equals("single")) {
            buf.append("        row " + _propertyName + " {\n");
        } else {
            buf.append("        table " + _propertyName + " {\n");
        }
        buf.append("            display_text  \"" + _displayText + "\";\n");

        if (_minRows != null && !_minRows.equals("")) {
            buf.append("        min_rows " + _minRows + "\n");
        }
        if (_maxRows != null && !_maxRows.equals("")) {
            buf.append("        max_rows " + _maxRows + "\n");
        }
        for (int i = 0; i < _fields.size(); i++) {
            FieldNode fn = (FieldNode) _fields.elementAt(i);
            buf.append(fn.toString());
        }
        buf.append("        }\n");
        return buf.toString();
    }

    public Enumeration children(){
      return new NodeEnumeration(_fields);
    }

    public boolean getAllowsChildren(){
      return true;
    }

    public TreeNode getChildAt(int childIndex){
      return (TreeNode)_fields.elementAt(childIndex);
    }

    public int getChildCount(){
      return _fields.size();
    }

    public int getIndex(TreeNode node){
      for(int i=0; i<_fields.size(); i++){
        if(_fields.elementAt(i).equals(node))
          return i;
      }
      return 0;
    }

    public boolean isLeaf(){
      return false;
    }

    /**
     * converts a numeric string representation in decimal or hex notation
     * to an integer.
     */
    private int parseInt (String value) {
        if (value == null) {
            throw new NumberFormatException
                ("Null value passed to parseInt");
        }
        int c = value.length();
        int radix = 10;
        if (c > 1 && value.charAt(0) == '0' && value.charAt(1) == 'x') {
            radix = 16;
            value = value.substring(2);
        }
        return Integer.parseInt(value, radix);
    }

    /**
     * check the minrows and maxrows of this property
     */
    public void checkNumerics ()
        throws InvalidNumericFieldException {

        if (_propertyType.equals("multiple")) {
            try {
                // get rid of blank maxrows and minrows
                if (_minRows.equals("")) {
                    _minRows = "0";
                }
                if (_maxRows.equals("")) {
                    _maxRows = String.valueOf(Integer.MAX_VALUE);
                }
                if (!_minRows.equals("") || !_maxRows.equals("")) {
                    int min = parseInt(_minRows);
                    int max = parseInt(_maxRows);
                    if (min > max) {
                        throw new InvalidNumericFieldException
                            ("table min_rows > max_rows");
                    }
                }
            } catch (NumberFormatException e) {
                throw new InvalidNumericFieldException
                    ("Invalid table row specification");
            }
        }
    }
}
