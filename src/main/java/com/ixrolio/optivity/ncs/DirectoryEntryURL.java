/*
 * Holds an immutable URL and description pair that a DirectoryEntry lists, and takes part in a
 * visitor walk over data elements.
 */
package com.ixrolio.optivity.ncs;

import com.tallato.eem.data.nml.DataElement;
import com.tallato.eem.data.nml.DataElementVisitor;

import java.net.URL;

public class DirectoryEntryURL implements DataElement {

	private URL _url = null;
	private String _description = null;


	/**
	 * Private, so instances come only from the factory, which rejects nulls.
	 */
	private DirectoryEntryURL(URL url, String description) {

		_description  = description;
		_url         = url;
	}

	static final public DirectoryEntryURL createDirectoryEntryURL(URL url,             String description) {

		// Description is checked before the URL, so with both null the message names the
		// description.
		if (description==null) throw new NullPointerException("Null description in DirectoryEntryURL#createDirectoryEntryURL()");
		if (url==null) throw new NullPointerException("Null url in DirectoryEntryURL#createDirectoryEntryURL()");

		return new DirectoryEntryURL(url, description);

	}

	public URL getURL() {
		return _url;
	}

	public String getDescription() {
		return _description;
	}

    /**
     * Hands itself to visitor.visitURL and returns the visitor's result.
     */
    public boolean visit(DataElementVisitor visitor, Object object) 
        throws Exception
    {
        return visitor.visitURL(this, object);
    }

}
