package com.ixrolio.optivity.configurator.typegenerator;

import java.io.InputStream;

/**
 * ModelLocator: finds the model file of a type on the class path, so that
 * a type's ancestors can be parsed and checked.
 *
 * @see TypeNode
 */
public class ModelLocator
{
  /**
   * _theLocator: the locator ntg uses
   */
  public static ModelLocator _theLocator = new ModelLocator();

  /**
   * openModelOnClassPath: open a/b/C.model for the type a.b.C
   *
   * @param typeName the dotted type name
   * @return the model file, or null if the class path holds none
   */
  public InputStream openModelOnClassPath(String typeName)
  {
    String resource = typeName.replace('.', '/') + ".model";

    return ModelLocator.class.getClassLoader().getResourceAsStream(resource);
  }
}
