/*
 * Holds one accepted-child rule for a type: the child type name, minimum, maximum and default
 * counts, a flag list and an overload switch. Counts are kept both as the text given and as a
 * parsed long, with the setters doing the parsing, and checkAcceptsCountRange fills a missing
 * default from the minimum and checks the three values against each other. Flags are stored in
 * canonical upper-case form, each flag and its negation kept mutually exclusive by addFlag. As a
 * TreeNode it is a leaf that reports no children.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class AcceptsNode extends Node
  implements TreeNode
{
  private String _typeName = "";
  private String _min = "0";
  private long   _minValue = 0L;
  private String _max = "";
  /**
   * Stays Long.MAX_VALUE unless setMax gets a number, so "none" or no max at all means unbounded.
   */
  private long   _maxValue = Long.MAX_VALUE;
  private String _default = "";
  private long   _defaultValue = 0L;
  private Vector _flags = new Vector();
  private boolean _overload = false;

  /** Though using Nodes allow children, child nodes under an AcceptsNode
      are not allowed.
   */
  public AcceptsNode(String typeName)
  {
    _typeName = typeName;

    // default behavior for accepts is not renameable
    try {
      // Seeds the list with NOT_RENAMEABLE; a later "renamable" flag replaces it.
      this.addFlag("not_renamable");
    }
    catch (InvalidArgumentException exception) {
      /* should never get here */
    }
  }

  public String getType()
  {
    return _typeName;
  }

  public void setOverload(boolean value) {
    _overload = value;
  }

  public boolean getOverload() {
    return _overload;
  }

  private void removeFlag(String flag)
  {
    for (int i=0; i<_flags.size(); i++) {
      String elm = (String)_flags.elementAt(i);
      if (elm.equals(flag)) {
        _flags.removeElementAt(i);
        break;
      }
    }
  }

  private void insertFlag(String flag)
  {
    boolean found = false;
    for (int i=0; i<_flags.size(); i++) {
      String elm = (String)_flags.elementAt(i);
      if (elm.equals(flag)) {
        found = true;
        break;
      }
    }
    if (!found) {
      _flags.addElement(flag);
    }
  }

  /**
   * Maps case-insensitive input such as "references_only" to its stored name
   * ACCEPTED_AS_SHORTCUT_ONLY, removing the opposite flag first, so at most one of each pair is
   * present and repeats are not duplicated; any other input throws InvalidArgumentException.
   */
  public void addFlag(String flag)
    throws InvalidArgumentException
  {
    if ((flag.equalsIgnoreCase("renamable"))) {
      removeFlag("NOT_RENAMEABLE");
      insertFlag("RENAMEABLE");
      return;
    }
    if (flag.equalsIgnoreCase("not_renamable")) {
      removeFlag("RENAMEABLE");
      insertFlag("NOT_RENAMEABLE");
      return;
    }
    if (flag.equalsIgnoreCase("references_only")) {
      removeFlag("NOT_ACCEPTED_AS_SHORTCUT_ONLY");
      insertFlag("ACCEPTED_AS_SHORTCUT_ONLY");
      return;
    }
    if (flag.equalsIgnoreCase("not_references_only")) {
      removeFlag("ACCEPTED_AS_SHORTCUT_ONLY");
      insertFlag("NOT_ACCEPTED_AS_SHORTCUT_ONLY");
      return;
    }
    throw new InvalidArgumentException("Invalid Accepts flag, valid flags are: (NOT_)RENAMEABLE, (NOT_)REFERENCES_ONLY");
  }

  /**
   * Appends the flag text as given, with no validation, duplicate check or removal of its
   * opposite.
   */
  public void addNsFlag(String flag)
  {
    _flags.addElement(flag);
  }

  /**
   * Returns the live vector, so changes made by the caller alter this node's flags.
   */
  public Vector getFlags()
  {
    return _flags;
  }

  public void setMin(String min)
    throws NumberFormatException
  {
    _min = min;
    _minValue = Long.parseLong(min);
  }

  public String getMin()
  {
    return _min;
  }

  public void setMax(String max)
    throws NumberFormatException
  {
    // Negative text is rejected before parsing; "none" in any case leaves the current max
    // unchanged.
    if ((max.startsWith("-") == true)) {
           throw new NumberFormatException();
    }
    if ((max.equalsIgnoreCase("none") == false)) {
            _max = max;
            _maxValue = Long.parseLong(max);
    }
  }

  public String getMax()
  {
    return _max;
  }

  public long getMinValue()
  {
    return _minValue;
  }

  public long getMaxValue()
  {
    return _maxValue;
  }

  /**
   * Run it after the setters, since it sets default from min when no default was given. Example:
   * min 2, max 5, no default gives default 2 and passes; min 3, max 3, default 1 fails the min ==
   * max check; min 4, max 2 fails the first check.
   */
  public void checkAcceptsCountRange()
    throws InvalidArgumentException
  {
    if (_default.equals("") == true)
  {
      _default = _min;
      _defaultValue = _minValue;
    }
    if (_minValue > _maxValue)
    {
      throw new InvalidArgumentException("min value must be less than or equal to max value");
    }
    if ((_minValue == _maxValue) && (_defaultValue != _minValue))
    {
      throw new InvalidArgumentException("if min == max, default must equal min");
    }
    if (_defaultValue < _minValue)
    {
      throw new InvalidArgumentException("default value less than min value");
    }
    if (_defaultValue > _maxValue)
    {
      throw new InvalidArgumentException("default value greater than max value");
    }

  }

  public void setDefault(String def)
    throws NumberFormatException
  {
    _default = def;
    _defaultValue = Long.parseLong(def);
  }

  public String getDefault()
  {
    return _default;
  }

  public long getDefaultValue()
  {
    return _defaultValue;
  }

  public boolean hasFlag(String flag)
  {
    for (int i = 0; i < _flags.size(); i++)
  {
      String elm = (String)_flags.elementAt(i);
      if (elm.equals(flag)) {
        return true;
      }
    }
    return false;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();

    buf.append("\n");
    buf.append("    accepts " + _typeName + " {\n");
    if (_max.equals("") == false) {
      buf.append("        max " + _max + "\n");
    }
    if (_default.equals("") == false) {
      buf.append("        default " + _default + "\n");
    }
    if (_flags.size() > 0) {
      buf.append("        flags ");
      for (int i = 0; i < _flags.size(); i++) {
        if (i > 0) {
          buf.append(", ");
        }
        buf.append((String)_flags.elementAt(i));
      }
      buf.append("\n");
    }
    buf.append("    }\n");

    return buf.toString();
  }

  /**
   * Returns null, not an empty enumeration, since this node holds no children.
   */
  public Enumeration children()
  {
    return null;
  }

  public boolean getAllowsChildren()
  {
    return false;
  }

  public TreeNode getChildAt(int childIndex)
  {
    return null;
  }

  public int getChildCount()
  {
    return 0;
  }

  public int getIndex(TreeNode node)
  {
    return 0;
  }

  public boolean isLeaf()
  {
    return true;
  }
}
