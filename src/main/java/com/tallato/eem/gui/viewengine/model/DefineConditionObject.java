/*
 * A view-model node built from XML attributes that adds no state of its own and only prefixes the
 * superclass dump with its class name.
 */
package com.tallato.eem.gui.viewengine.model;

import org.xml.sax.Attributes;

public class DefineConditionObject extends ViewObject {


  public DefineConditionObject() {
  }
   
  public DefineConditionObject(Attributes att) {
    super(att);
  }
  

  /* Overriding the ViewObject's dump() for debugging purpose */
  @Override
  public String dump(boolean recurse) {
    String str = "Object is of type " + getClass().getName() + "\n";
    str += super.dump(recurse);
    return str;
  }
  
}
