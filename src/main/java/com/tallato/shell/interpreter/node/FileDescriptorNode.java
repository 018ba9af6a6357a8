/*
 * Numeric file descriptor node that behaves like FileDescriptor; its value is read through
 * getDescriptor.
 */
package com.tallato.shell.interpreter.node;

public class FileDescriptorNode extends ParseTreeNode {
  
  private int _descriptor;
  
  public FileDescriptorNode(int descriptor) {
    _descriptor = descriptor;
  }
  
  public int getDescriptor() {
    return _descriptor;
  }
  
  public String toString() {
    return ""+_descriptor;
  }
  
  /**
   * Reports success without dispatching to the visitor.
   */
  public boolean visit(Visitor aVisitor) throws Exception {
  	return true;
  }
}
