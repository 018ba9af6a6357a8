/*
 * A GroupNode whose constructor passes the fixed string "abstract" to GroupNode.
 */
package com.ixrolio.optivity.configurator.typegenerator;

public class AbstractGroupNode extends GroupNode
{
  public AbstractGroupNode()
  {
    super("abstract");
  }
}
