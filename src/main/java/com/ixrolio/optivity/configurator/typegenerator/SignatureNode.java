package com.ixrolio.optivity.configurator.typegenerator;

/**
 * A signature is a component of a type definition. Signatures define
 * the primary keys that are used to instantiate a component. Each
 * SignatureNode names one property and one field of that property,
 * written as follows:
 *
 * <blockquote>
 *		<pre>
 *		property_name:field_name
 *		foo:bar
 *		baz:moo
 *		</pre>
 * </blockquote>
 *
 * A type's signature is a collection of such entries.
 *
 * @see TypeNode
 * @see FieldNode
 * @see DescriptionNode
 * @see PropertyNode
 * @see NameNode
 * @see NeedsNode
 * @see AcceptsNode
 * @see Node
 * @see DefaultChildNode
 */

public class SignatureNode extends Node {

 	private String _property;
 	private String _field;

    /**
     * Creates a SignatureNode
     *
     * @param property Name of the property to signature
     * @param field  Name of the field to signature
     */
 	public SignatureNode(String property, String field){
    _property = property;
    _field = field;
  }

    /**
     * Obtains the name of the property to signature
     *
     * @return name of property
     */
  public String getProperty(){
    return _property;
  }

  /**
   * Obtains the name of the field to signature
   *
   * @return name of field
   */
  public String getField(){
    return _field;
  }

  /**
   * Retrieves a string representation of the signature
   *
   * @return string representation of signature
   */
  public String toString(){
    return _property + ":" + _field;
  }

}
