/*
 * Resolves SAX external entities from the classpath instead of their system IDs. Any system ID
 * ending in ".dtd", ignoring case, is served from one fixed DTD resource whatever its name. IDs
 * ending in ".nml" are loaded as resources using the system ID as the path. Anything else, or a
 * null ID, returns null, which under SAX leaves the parser to resolve the entity normally.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class TypeEntityResolver implements EntityResolver {
   static final TypeEntityResolver instance = new TypeEntityResolver();  
   private final static String TypeDTD = "/com/jalrilor/configurator/common/nml.dtd";
   
   private TypeEntityResolver() {
   }

   @Override
   public InputSource resolveEntity(String publicID, String systemID) {
    	InputSource inputSource = null;
        if (systemID != null) {
			if (systemID.toLowerCase().endsWith(".dtd")) {
				System.err.println("in dtd search");
				InputStream ss = getClass().getResourceAsStream(TypeDTD);
				System.err.println(ss);
				inputSource = new InputSource(getClass().getResourceAsStream(TypeDTD));
			} else if (systemID.toLowerCase().endsWith(".nml")){
				// A system ID without a leading '/' is resolved relative to this class's package.
				inputSource = new InputSource(getClass().getResourceAsStream(systemID));
			}
		}
        return inputSource;
   }                                                                                   
   
}
