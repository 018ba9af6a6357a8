package com.tallato.eem.util.locale;

public interface MessageCatalogHelper {

	/**
	 * Returns suffix used to disambiguate field level help used in special cases.
	 */
	public String getHelpSuffix();
	
	/**
	 * Returns component ID of current object being worked on.
	 */
	public String getComponentID();
	
	/**
	 * Returns Class for the ComponentMessageCatalog class which contains
	 * resource strings for the component.
	 */
	public Class getComponentMessageCatalog( String componentID );
}
