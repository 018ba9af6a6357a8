package com.tallato.eem.gui.controls;

import java.io.InputStream;

/**
 * This is a convenience interface, encapsulating the interface for getting an 
 * icon stream from a tree node.
 * 
 */
public interface IconNode {
  /**
   * @UMLproperty         name="iconStream"
   */
  public InputStream getIconStream();
}
