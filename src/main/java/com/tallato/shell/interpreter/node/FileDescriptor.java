/*
 * Node holding a numeric file descriptor, rendered as its decimal digits.
 */
package com.tallato.shell.interpreter.node;

public class FileDescriptor extends ParseTreeNode {
  
  private int _descriptor;
  
  public FileDescriptor(int descriptor) {
    _descriptor = descriptor;
  }
  
  public int getDesciptor() {
    return _descriptor;
  }
  
  public String toString() {
    return ""+_descriptor;
  }
  
  /**
   * Returns true without calling the visitor, so visitors never see this node.
   */
  public boolean visit(Visitor visitor) throws Exception {
    return true;
  }
}
