package com.tallato.eem.data.mof;

import com.tallato.eem.data.pub.DataEntryClass;
import com.tallato.eem.data.pub.DataEntryMethod;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;

/**
 * A class of a cartridge's MOF schema, as its schema bean (a DataModelBean) builds it from
 * the pieces the bean's create methods make.
 */
public class MofClass extends DataEntryClass {

	/**
	 * @param superClass the name of the superclass ("" or null for none)
	 */
	public MofClass(String name, String superClass, DataEntryQualifier[] qualifiers, DataEntryProperty[] properties,
			DataEntryMethod[] methods) {
		super(name, superClass, qualifiers, properties, methods);
	}
}
