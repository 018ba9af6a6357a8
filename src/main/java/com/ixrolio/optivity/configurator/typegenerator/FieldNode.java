package com.ixrolio.optivity.configurator.typegenerator;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Class that represents one field of a property (row or table): its kind,
 * label, format, range, default, choices and flags.
 *
 * @see TypeNode
 * @see PropertyNode
 * @see FieldContextParser
 * @see Node
 */
public class FieldNode extends Node implements TreeNode {

    /**
     * toString compares the type with this name to decide whether a default is quoted.
     */
    public static final String TextFieldType = "text_field";

    /**
     * the flags of a .model file, in pairs (flag, its opposite), and the
     * field flags they set, as the generators test and paste them
     */
    private static final String[] _modelFlags = {
        "secret", "not_secret",
        "confirmed", "not_confirmed",
        "not_enabled", "enabled",
        "visible", "not_visible",
        "not_required", "required",
        "advanced", "not_advanced" };
    /**
     * Parallel to _modelFlags, index for index, in pairs at even and odd places. Both arrays must
     * keep this order, or addFlag and toString map flags wrongly.
     */
    private static final String[] _fieldFlags = {
        "SECRET", "NOT_SECRET",
        "CONFIRMED", "NOT_CONFIRMED",
        "DISABLED", "NOT_DISABLED",
        "IS_VISIBLE", "NOT_IS_VISIBLE",
        "BLANK_ALLOWED", "NOT_BLANK_ALLOWED",
        "IS_ADVANCED", "NOT_IS_ADVANCED" };

    /**
     * the field flags that differ from a field's default behaviour
     */
    private static final String[] _nonDefaultFlags = {
        "SECRET", "CONFIRMED", "DISABLED", "NOT_IS_VISIBLE", "NOT_BLANK_ALLOWED", "IS_ADVANCED" };

    private String _name;
    private String _type;
    /**
     * Empty strings mean unset, so the text getters never return null.
     */
    private String _displayText = "";
    private String _format = "";
    private String _help = "";
    private String _radix = "10";
    private String _min = "";
    /**
     * The long extremes act as no bound until setMin or setMax parses one.
     */
    private long   _minValue = Long.MIN_VALUE;
    private String _max = "";
    private long   _maxValue = Long.MAX_VALUE;
    private String _default = "";
    private long   _defaultValue = 0L;
    private Vector _choices = new Vector();
    private Vector _comments = new Vector();
    private Vector _flags = new Vector();
    private boolean _overload = false;

    /**
     * Creates a FieldNode
     *
     * @param name  name of the field
     * @param type  text_field, numeric_field, choice_field, radio_button,
     *              boolean_field, multilinetext_field, ipsubnet_field,
     *              hardwareaddress_field, ipxaddress_field or hostname_field
     */
    public FieldNode(String name, String type) {
        _name = name;
        _type = type;
    }

    public String getName() {
        return _name;
    }

    public String getType() {
        return _type;
    }

    public void setDisplayText(String s) {
        // Null becomes "", so toString and diff never meet a null text.
        _displayText = (s == null) ? "" : s;
    }

    public String getDisplayText() {
        return _displayText;
    }

    public void setFormat(String s) {
        _format = (s == null) ? "" : s;
    }

    public String getFormat() {
        return _format;
    }

    public void setHelp(String s) {
        _help = (s == null) ? "" : s;
    }

    public String getHelp() {
        return _help;
    }

    public void setRadix(String s) {
        _radix = s;
    }

    public String getRadix() {
        return _radix;
    }

    public void setOverload(boolean value) {
        _overload = value;
    }

    public boolean getOverload() {
        return _overload;
    }

    public void addComment(String comment) {
        _comments.addElement(comment);
    }

    public void addChoice(String choice) {
        _choices.addElement(choice);
    }

    public Vector getChoices() {
        return _choices;
    }

    /**
     * converts a numeric string in decimal or hex (0x) notation to a long.
     */
    private long parseLong(String value) throws NumberFormatException {
        // Only a lower-case 0x prefix is hex: "0x1F" gives 31. "0X1F" or "-0x1F" go to the decimal
        // parse and throw.
        if (value.startsWith("0x")) {
            return Long.parseLong(value.substring(2), 16);
        }
        return Long.parseLong(value);
    }

    /**
     * Sets the smallest value of a numeric field; a null value is ignored.
     *
     * @exception NumberFormatException the value is not a number
     */
    public void setMin(String min) throws NumberFormatException {
        if (min != null) {
            _minValue = parseLong(min);
            // Kept as a Java long literal: "0x10" becomes "16L".
            _min = _minValue + "L";
        }
    }

    /**
     * @return the smallest value as a Java long literal, "" if none is set
     */
    public String getMin() {
        return _min;
    }

    /**
     * Sets the largest value of a numeric field; a null value is ignored.
     *
     * @exception NumberFormatException the value is not a number
     */
    public void setMax(String max) throws NumberFormatException {
        if (max != null) {
            _maxValue = parseLong(max);
            _max = _maxValue + "L";
        }
    }

    /**
     * @return the largest value as a Java long literal, "" if none is set
     */
    public String getMax() {
        return _max;
    }

    /**
     * Sets the default value; a null value is ignored.
     *
     * @exception NumberFormatException the default of a numeric field is not a number
     */
    public void setDefault(String def) throws NumberFormatException {
        if (def == null) {
            return;
        }
        // An empty numeric default stays empty, so checkNumerics can work one out.
        if (_type.equals("numeric_field") && !def.equals("")) {
            _defaultValue = parseLong(def);
            _default = _defaultValue + "L";
        } else {
            _default = def;
        }
    }

    /**
     * @return the default value (a Java long literal for a numeric field)
     */
    public String getDefaultValue() {
        return _default;
    }

    private void removeFlag(String flag) {
        // Stops at the first match; insertFlag never stores a flag twice.
        for (int i=0; i < _flags.size(); i++) {
            if (((String) _flags.elementAt(i)).equals(flag)) {
                _flags.removeElementAt(i);
                break;
            }
        }
    }

    private void insertFlag(String flag) {
        if (!_flags.contains(flag)) {
            _flags.addElement(flag);
        }
    }

    /**
     * Add a flag of the model file to the field; it replaces its opposite.
     *
     * @param flag (not_)secret, (not_)confirmed, (not_)enabled, (not_)visible,
     *             (not_)required or (not_)advanced, in any case
     * @exception InvalidArgumentException for any other flag
     */
    public void addFlag(String flag) throws InvalidArgumentException {
        for (int i = 0; i < _modelFlags.length; i++) {
            if (_modelFlags[i].equalsIgnoreCase(flag)) {
                // i ^ 1 gives the other half of the pair (0 and 1, 2 and 3, ...). "not_secret" at
                // index 1 removes SECRET and adds NOT_SECRET, so a field never holds both.
                removeFlag(_fieldFlags[i ^ 1]);
                insertFlag(_fieldFlags[i]);
                return;
            }
        }
        throw new InvalidArgumentException("Invalid field flag: \"" + flag + "\", valid flags are: "
            + "(NOT_)SECRET, (NOT_)CONFIRMED, (NOT_)ENABLED, (NOT_)VISIBLE, (NOT_)REQUIRED, (NOT_)ADVANCED");
    }

    public Vector getFlags() {
        return _flags;
    }

    public boolean hasFlag(String flag) {
        for (int i=0; i < _flags.size(); i++) {
            // Matching ignores case.
            if (((String) _flags.elementAt(i)).equalsIgnoreCase(flag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if no flag changes the field's default behaviour
     */
    public boolean hasDefaultFlags() {
        // NOT_ flags that keep the default, such as NOT_SECRET, do not count.
        for (int i = 0; i < _nonDefaultFlags.length; i++) {
            if (hasFlag(_nonDefaultFlags[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * fills in the range and default of a numeric field and checks
     * that min <= default <= max.
     */
    public void checkNumerics() throws InvalidNumericFieldException {
        if (!_type.equals("numeric_field")) {
            return;
        }
        // An unset bound becomes the long extreme, so range always prints two numbers.
        if (_min.equals("")) {
            _min = _minValue + "L";
        }
        if (_max.equals("")) {
            _max = _maxValue + "L";
        }
        // Checked before a default is worked out from the bounds.
        if (_minValue > _maxValue) {
            throw new InvalidNumericFieldException("field " + _name + ": min value " + _minValue
                                                   + " is greater than max value " + _maxValue);
        }
        if (_default.equals("")) {
            // Zero clamped into the range: 5..10 gives 5, -10..-3 gives -3, -5..5 gives 0.
            _defaultValue = Math.max(_minValue, Math.min(0L, _maxValue));
            _default = _defaultValue + "L";
        }
        // An explicit default may lie outside the bounds; a computed one never does.
        if (_defaultValue < _minValue || _defaultValue > _maxValue) {
            throw new InvalidNumericFieldException("field " + _name + ": default value " + _defaultValue
                                                   + " is not within " + _minValue + ", " + _maxValue);
        }
    }

    /**
     * checks that a list or radio field has choices and that its default is one of them.
     */
    public void checkChoice() throws InvalidChoiceFieldException {
        if (!_type.equals("choice_field") && !_type.equals("radio_button")) {
            return;
        }
        if (_choices.size() == 0) {
            throw new InvalidChoiceFieldException("field " + _name + ": no choices");
        }
        // An empty default passes, and toString then prints no default line.
        if (!_default.equals("") && !_choices.contains(_default)) {
            throw new InvalidChoiceFieldException("field " + _name + ": default value " + _default
                                                  + " is not one of the choices");
        }
    }

    /**
     * checks that the default of a boolean field is true, false or empty.
     */
    public void checkBoolean() throws InvalidBooleanFieldException {
        // An empty default passes as no default.
        if (_type.equals("boolean_field")
            && !_default.equals("") && !_default.equals("true") && !_default.equals("false")) {
            throw new InvalidBooleanFieldException("field " + _name + ": default value must be true or false: "
                                                   + _default);
        }
    }

    private void diff(StringBuffer buf, String what, Object value1, Object value2) {
        // Vectors compare element by element, so the same flags in another order count as a
        // difference.
        if (!value1.equals(value2)) {
            buf.append("      Field difference, " + _name + " " + what + ": " + value1
                       + " != " + value2 + "\n");
        }
    }

    /**
     * Compares this field to another FieldNode. Only returns the difference
     * between the two.
     *
     * @param node2 the field to do the diff on
     * @return string representation of the difference between the two
     */
    public String diff(FieldNode node2) {
        StringBuffer buf = new StringBuffer();
        diff(buf, "type", _type, node2.getType());
        diff(buf, "displayText", _displayText, node2.getDisplayText());
        diff(buf, "format", _format, node2.getFormat());
        // Bounds compare as parsed literals, so "0x10" and "16" match.
        diff(buf, "min", _min, node2.getMin());
        diff(buf, "max", _max, node2.getMax());
        diff(buf, "default", _default, node2.getDefaultValue());
        diff(buf, "choices", _choices, node2.getChoices());
        diff(buf, "flags", _flags, node2.getFlags());
        return buf.toString();
    }

    private String literal(String value) {
        // Drops the long suffix: "16L" gives "16".
        return value.endsWith("L") ? value.substring(0, value.length() - 1) : value;
    }

    /**
     * Converts the field to the form of a field entry of a .model file.
     *
     * @return string representation of contents
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        String keyword = _type;
        // The model file calls numeric fields integral_field and choice fields list_field. Other
        // types keep their own name.
        if (_type.equals("numeric_field")) {
            keyword = "integral_field";
        } else if (_type.equals("choice_field")) {
            keyword = "list_field";
        }
        buf.append("            " + keyword + " " + _name + " {\n");
        buf.append("                label \"" + _displayText + "\";\n");
        for (int i = 0; i < _comments.size(); i++) {
            buf.append("                c \"" + _comments.elementAt(i) + "\";\n");
        }
        if (!_format.equals("")) {
            buf.append("                format \"" + _format + "\";\n");
        }
        if (_flags.size() > 0) {
            buf.append("                flags ");
            for (int i = 0; i < _flags.size(); i++) {
                if (i > 0) {
                    buf.append(", ");
                }
                for (int j = 0; j < _fieldFlags.length; j++) {
                    // Each field flag is written back as the model flag at the same index:
                    // DISABLED becomes not_enabled.
                    if (_fieldFlags[j].equals(_flags.elementAt(i))) {
                        buf.append(_modelFlags[j]);
                    }
                }
            }
            buf.append(";\n");
        }
        if (_type.equals("numeric_field")) {
            buf.append("                radix " + _radix + ";\n");
            // checkNumerics fills in both bounds. Before it runs, an unset bound prints as empty.
            buf.append("                range " + literal(_min) + ", " + literal(_max) + ";\n");
        }
        if (_choices.size() > 0) {
            buf.append("                choices ");
            for (int i = 0; i < _choices.size(); i++) {
                if (i > 0) {
                    buf.append(", ");
                }
                buf.append((String) _choices.elementAt(i));
            }
            buf.append(";\n");
        }
        if (!_default.equals("")) {
            // Only text field defaults are quoted.
            if (_type.equals(TextFieldType)) {
                buf.append("                default \"" + _default + "\";\n");
            } else {
                buf.append("                default " + (_type.equals("numeric_field") ? literal(_default) : _default) + ";\n");
            }
        }
        if (!_help.equals("")) {
            buf.append("                help \"" + _help + "\";\n");
        }
        if (_overload) {
            buf.append("                overload true;\n");
        }
        buf.append("            }\n");
        return buf.toString();
    }

    /**
     * A field is always a leaf, so every child query answers empty or null.
     */
    public Enumeration children() {
        return null;
    }

    public boolean getAllowsChildren() {
        return false;
    }

    public TreeNode getChildAt(int childIndex) {
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    public int getIndex(TreeNode node) {
        return 0;
    }

    public boolean isLeaf() {
        return true;
    }
}
