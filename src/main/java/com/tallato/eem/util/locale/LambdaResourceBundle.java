/*
 * A ResourceBundle whose entries are added at runtime through addResource into a Hashtable, which
 * serves both lookups and key listing. setParent links another bundle of this type for fallback.
 */
package com.tallato.eem.util.locale;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class LambdaResourceBundle extends ResourceBundle {

	private Locale locale = null;	
	private Hashtable resources = null;
	
	public LambdaResourceBundle( Locale l ) {
		locale = l;
		resources = new Hashtable();
	}
	
	public Locale getLocale() {
		return locale;
	}
	
	/**
	 * Returning null for an unknown key lets ResourceBundle.getObject try the parent before
	 * throwing MissingResourceException.
	 */
	protected Object handleGetObject(String key) {
		return resources.get( key );
	}

	public Enumeration getKeys() {
		return resources.keys();
	}
	
	public void addResource( String key, Object resource ) {
		// A duplicate key replaces the old value, and Hashtable rejects a null key or value with
		// NullPointerException.
		resources.put( key, resource );
	}
	
	public void setParent( LambdaResourceBundle parentBundle ) {
		parent = parentBundle;
	}
}
