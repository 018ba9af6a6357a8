package com.ixrolio.optivity.configurator.typegenerator;

/**
 * Generator: writes the output files for the parsed type nodes.
 *
 * @see NMLCodeGenerator
 * @see CodeGenerator
 */
public interface Generator
{
  /**
   * makeVerbose: name each file as it is written
   */
  public void makeVerbose(boolean flag);

  /**
   * generateCode: write the files of every type node
   */
  public void generateCode();
}
