package com.ixrolio.optivity.configurator;

import com.ixrolio.optivity.ncs.DirectoryEntryXMLFilter;

/**
	This adapter simply implements the DirectoryEntryXMLFilter interface
	@see	DirectoryEntryXMLFilter
*/



public class DirectoryEntryXMLFilterAdapter implements DirectoryEntryXMLFilter {
	/*
	filter variables.
	*/
	public boolean generatePropertyInfo = true ;
	public boolean generatePaletteInfo = true ;
	public boolean generateAccessInfo = true ;
	public boolean generatePropertyFlags = true ;
	public boolean generatePaletteFlags = true ;
	public boolean recurse = false ;
	public boolean compact = false ;
	private String _eol = System.getProperty("line.separator") ;
    /**
        Obtains the line separator in use.
        @return String The line separator in use.
    */
	public String eol(){
		return _eol ;
	}

    public void setEol(String eol) {
        _eol = eol;
    }
	/**
		@return boolean Whether property information should be generated.	
	*/
	public boolean generatePropertyInfo(){
		return generatePropertyInfo ;
	}
	/**
    Obtains the boolean value in is_set.

	@return boolean Whether palette information should be generated.
    */
	public boolean generatePaletteInfo(){
		return generatePaletteInfo ;
	}
	/**
    Obtains the boolean value in is_set.

	@return boolean Whether access information should be generated.
    */
	public boolean generateAccessInfo(){
		return generateAccessInfo ;
	}
	/**
    Obtains the boolean value in is_set.
	@return boolean Whether contained objects should be recursed.
    */
	public boolean recurse(){
		return recurse ;
	}
	/**
    Obtains the boolean value in is_set.
	@return boolean Whether the output should be compacted.
    */
	public boolean compact(){
		return compact ;
	}

    public boolean generatePropertyFlagsInfo(){
		return generatePropertyFlags ;
    }

    public boolean generatePaletteFlagsInfo(){
		return generatePaletteFlags ;
    }

	public void setGeneratePropertyInfo(boolean genProperty){
            generatePropertyInfo = genProperty;
    }

	public void setGeneratePaletteInfo(boolean genPalette){
            generatePaletteInfo = genPalette;
    }

	public void setGenerateAccessInfo(boolean genAccess){
            generateAccessInfo = genAccess;
	}

	public void setRecurse(boolean isRecurse){
            recurse = isRecurse;
	}

	public void setCompact(boolean isCompact){
            compact = isCompact;
	}

    public void setGeneratePropertyFlagsInfo(boolean genPropertyFlags){
            generatePropertyFlags = genPropertyFlags;
	}

    public void setGeneratePaletteFlagsInfo(boolean genPaletteFlags){
            generatePaletteFlags = genPaletteFlags;
	}
}
