package com.tallato.eem.gui.datasource;

import java.io.InputStream;

/**
 * A resource loader is an interface by which code running locally to the
 * DataSource can retrieve resources (such as multimedia files) and load
 * custom classes.
 */
public interface ResourceLoader {

   /**
    * A resource is retrieved from wherever it can be retrieved from
    * and is returned as an InputStream.
    * 
    * @param resourceName name of resource to load
    */
   InputStream getResource(String resourceName);
 
   /** 
    * Loads the class with the given name.
    *
    * @param className name of the class to load
    * @return an instance of className
    */
   Object loadCustomClass(String className);
}
