package com.ixrolio.optivity.configurator;

import com.ixrolio.optivity.ncs.DirectoryEntryClass;

/**
	This class is used by the DirectoryEntryNavigation class to send the class names
			of DirectoryEntry objects to the client.
	@see com.ixrolio.optivity.ncs.DirectoryEntry
	@see com.ixrolio.optivity.ncs.DirectoryEntryClass
*/


public class DirectoryEntryClassImpl implements DirectoryEntryClass{
	private String _className ;
	/**
		The DirectoryEntryClassImpl constructor assigns DirectoryEntry
		class names.
		@param className The name of the class to be associated with a DirectoryEntryClassImpl.
	*/
	public DirectoryEntryClassImpl(String className){
		_className = className ;
	}
	/**
		Always returns null.
	*/
	public Class getDirectoryEntryClass(){
		return null ;
	}

	/**
		Obtains the name of the class.
		@return String The String representing the class name.
	*/
	public String getName(){
		return _className ;
	}

	/**
		Returns a String representation of the class.
		@return String A String representation of the class.
	*/
	public String toString(){
		return getName() ;
	}

	/**
		Compares the class name with that of another DirectoryEntryClass.
		@return boolean Whether both represent the same class name.
	*/
	public boolean equals(Object x){
		if(x instanceof DirectoryEntryClass){
			return ((DirectoryEntryClass)x).toString().equals(_className) ;
		} else {
			return false ;
		}
	}
}
