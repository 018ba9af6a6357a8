/*
 * Holds one default-child entry: a child type name, a count kept as unparsed text that starts as
 * "1", a flag list and an overload switch. addFlag turns case-insensitive input into canonical
 * upper-case flags, keeping each flag and its negation mutually exclusive, and toString renders
 * the entry as a default_child block. Unlike AcceptsNode, the flag list starts empty and an
 * unknown flag gives false instead of an exception.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import java.util.Vector;

public class DefaultChildNode
{
  private String _typeName = "";
  private String _count = "1";
  private Vector _flags = new Vector();
  private boolean _overload = false;

  public DefaultChildNode(String typeName)
  {
    _typeName = typeName;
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

  /**
   * Removes only the first matching entry.
   */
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
   * Covers six flag pairs; the renaming pair is spelled "renameable" here, not "renamable" as in
   * AcceptsNode. Example: "moveable" then "NOT_MOVEABLE" leaves only NOT_MOVEABLE. Returns false
   * and changes nothing for unknown input.
   */
  public boolean addFlag(String flag)
  {
    if (flag.equalsIgnoreCase("deleteable")) {
      removeFlag("NOT_DELETEABLE");
      insertFlag("DELETEABLE");
    }
    else if (flag.equalsIgnoreCase("not_deleteable")) {
      removeFlag("DELETEABLE");
      insertFlag("NOT_DELETEABLE");
    }
    else if ((flag.equalsIgnoreCase("renameable"))) {
      removeFlag("NOT_RENAMEABLE");
      insertFlag("RENAMEABLE");
    }
    else if (flag.equalsIgnoreCase("not_renameable")) {
      removeFlag("RENAMEABLE");
      insertFlag("NOT_RENAMEABLE");
    }
    else if (flag.equalsIgnoreCase("shortcuts_renameable")) {
      removeFlag("NOT_SHORTCUTS_RENAMEABLE");
      insertFlag("SHORTCUTS_RENAMEABLE");
    }
    else if (flag.equalsIgnoreCase("not_shortcuts_renameable")) {
      removeFlag("SHORTCUTS_RENAMEABLE");
      insertFlag("NOT_SHORTCUTS_RENAMEABLE");
    }
    else if ((flag.equalsIgnoreCase("moveable"))) {
      removeFlag("NOT_MOVEABLE");
      insertFlag("MOVEABLE");
    }
    else if (flag.equalsIgnoreCase("not_moveable")) {
      removeFlag("MOVEABLE");
      insertFlag("NOT_MOVEABLE");
    }
    else if (flag.equalsIgnoreCase("can_have_shortcuts")) {
      removeFlag("NOT_CAN_HAVE_SHORTCUTS");
      insertFlag("CAN_HAVE_SHORTCUTS");
    }
    else if (flag.equalsIgnoreCase("not_can_have_shortcuts")) {
      removeFlag("CAN_HAVE_SHORTCUTS");
      insertFlag("NOT_CAN_HAVE_SHORTCUTS");
    }
    else if (flag.equalsIgnoreCase("accepted_as_shortcut_only")) {
      removeFlag("NOT_ACCEPTED_AS_SHORTCUT_ONLY");
      insertFlag("ACCEPTED_AS_SHORTCUT_ONLY");
    }
    else if (flag.equalsIgnoreCase("not_accepted_as_shortcut_only")) {
      removeFlag("ACCEPTED_AS_SHORTCUT_ONLY");
      insertFlag("NOT_ACCEPTED_AS_SHORTCUT_ONLY");
    }
    else {
      return false;
    }
    return true;
  }

  public Vector getFlags()
  {
    return _flags;
  }

  /**
   * Shallow copy: a new vector holding the same String elements, so it can be changed without
   * touching this node.
   */
  public Vector copyFlags()
  {
    Vector result = new Vector();
    for (int i=0; i<_flags.size(); i++) {
      result.addElement(_flags.elementAt(i));
    }
    return result;
  }

  public void setFlags(Vector flags)
  {
    // Keeps the given vector itself, so later changes by the caller show up here; passing
    // copyFlags() output gives another node its own list.
    _flags = flags;
  }

  /**
   * No parsing or range check is done; the text is stored as given.
   */
  public void setCount(String count)
  {
    _count = count;
  }

  public String getCount()
  {
    return _count;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();

    buf.append("\n");
    buf.append("    default_child " + _typeName + " {\n");
    // An empty count is left out of the rendered block, and overload is not written.
    if (_count.equals("") == false) {
      buf.append("        count " + _count + "\n");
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
}
