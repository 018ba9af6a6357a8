/*
 * Holds an immutable command and description pair that a DirectoryEntry lists as an application
 * link, and takes part in a visitor walk over data elements.
 */
package com.ixrolio.optivity.ncs;

import com.tallato.eem.data.nml.DataElement;
import com.tallato.eem.data.nml.DataElementVisitor;

public class DirectoryEntryAppLink implements DataElement{

	private String _command = null;
	private String _description= null;

	/**
	 * Private, so instances come only from the factory, which rejects nulls.
	 */
	private DirectoryEntryAppLink(String command, String description) {
		_description = description;
		_command  = command;
	}

	public static final DirectoryEntryAppLink createDirectoryEntryAppLink(String command, String description) {

		// Description is checked first, so with both arguments null the message names the
		// description.
		if (description==null) throw new NullPointerException("Null description in DirectoryEntryAppLink#createDirectoryEntryAppLink()");
		if (command==null) throw new NullPointerException("Null command in DirectoryEntryAppLink#createDirectoryEntryAppLink()");

		return new DirectoryEntryAppLink(command, description);

	}

	public String getCommand() {
		return _command;
	}

	public String getDescription(){
		return _description;
	}

    	/**
    	 * Hands itself to visitor.visitAppLink and returns the visitor's result.
    	 */
    	public boolean visit(DataElementVisitor visitor, Object object) 
        throws Exception {
        return visitor.visitAppLink(this, object);
    	}

}
