/*
 * CimRlogEntry subtype for a CIM qualifier type; the name goes to the superclass, and the
 * namespace is kept here.
 */
package com.tallato.eem.service.dataengine.cimom;

public class CimQualifierTypeRlogEntry extends CimRlogEntry
{
	private static final long serialVersionUID = -3141482404494882556L;
	private String nameSpaceName;
   public CimQualifierTypeRlogEntry(String nameSpaceName, String name) {
   	super(name);
   	this.nameSpaceName = nameSpaceName;
   }
}
