/*
 * Carries the settings passed to DirectoryEntry.toXML: a line-ending string and five boolean
 * switches for property, palette and access sections, recursion and compact output, each with a
 * getter and a setter.
 */
package com.ixrolio.optivity.ncs;

import java.io.Serializable;

public interface DirectoryEntryXMLFilter extends Serializable {

	public String eol();
        public void setEol(String eol);
	public boolean generatePropertyInfo();
	public boolean generatePaletteInfo();
	public boolean generateAccessInfo();
	public boolean recurse();
	public boolean compact();
	public void setGeneratePropertyInfo(boolean c);
	public void setGeneratePaletteInfo(boolean c);
	public void setGenerateAccessInfo(boolean c);
	public void setRecurse(boolean c);
	public void setCompact(boolean c);

}
