package com.ixrolio.optivity.configurator.typegenerator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * HierarchyLink: one model page of the documentation index, with the
 * pages of the models it extends (parents) and of those extending it (children).
 *
 * @see DocGenerator
 */
public class HierarchyLink
{
  private String _name;
  private Vector _children = new Vector();
  private Vector _parents = new Vector();

  /**
   * @param htmlName the name of the model's page, e.g. a.b.C.html
   */
  public HierarchyLink(String htmlName)
  {
    _name = htmlName;
  }

  public String getName()
  {
    return _name;
  }

  public boolean hasParents()
  {
    return _parents.size() > 0;
  }

  public Enumeration getChildren()
  {
    return _children.elements();
  }

  public Enumeration getParents()
  {
    return _parents.elements();
  }

  public void addChild(HierarchyLink child)
  {
    if (!_children.contains(child))
      _children.addElement(child);
  }

  public void addParent(HierarchyLink parent)
  {
    if (!_parents.contains(parent))
      _parents.addElement(parent);
  }
}
