/*
 * Exposes one shared adapter over the WidgetResources bundle, looked up through this interface's
 * class loader.
 */
package com.tallato.eem.gui.controls;

public interface WidgetResource {
   public static ResourceAdapter bundle = new ResourceAdapter( "com.tallato.eem.gui.controls.WidgetResources", 
	  WidgetResource.class.getClassLoader() );
}
