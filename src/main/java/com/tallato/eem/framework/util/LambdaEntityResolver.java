package com.tallato.eem.framework.util;

import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A simple <code>EntityResolver</code> which resolves the DTD
 * http://java.sun.com/dtd/ejb-jar_2_0.dtd by looking for it locally as <code>[cwd]/ejb-jar_2_0.dtd</code>.
 * Other entities are looked up in the zip file or, without one, through the class loader.
 *
 */
public class LambdaEntityResolver implements EntityResolver {

    private static EEMLoggerI log = null;
    private ZipFile zipFile = null;

    /**
     * Create an {@link java.io.InputStream} for the entity at this location.  The ejb-jar 2.0 DTD
     * is read from the current directory; any other system id is looked up as a resource.
     */
    public InputSource resolveEntity(String publicId, String systemId)
        throws SAXException, java.io.IOException
    {
        InputSource result = null;
        InputStream is = null;
        if ("http://java.sun.com/dtd/ejb-jar_2_0.dtd".equals(systemId))
        {
            is = new FileInputStream("." + File.separator + "ejb-jar_2_0.dtd");
        }
        else
        {
            log.debug("publicId = '" + publicId + "'");
            log.debug("systemId = '" + systemId + "'");
            if (systemId != null && systemId.length() > 0)
            {
                // Get the resource
                is = getResourceAsStream(systemId);
            }
        }
        if (is != null)
        {
            result = new InputSource(is);
        }
        return result;
    }

    public LambdaEntityResolver(ZipFile file) {
        if (log == null)
        {
            log = LogService.getCurrentService().getEEMLogger(LambdaEntityResolver.class.getName());
        }
        zipFile = file;
    }
    
    public InputStream getResourceAsStream(String entryName)
    {
        InputStream input = null;
        
        try {
            if (zipFile != null) {
                ZipEntry zipEntry = zipFile.getEntry(entryName);
        
                if (zipEntry != null)
                {
                    input = zipFile.getInputStream(zipEntry);
                }
            } else {
                // Get the class loader
                ClassLoader cl   = getClass().getClassLoader();
                input = cl.getResourceAsStream(entryName);
            }
        }
        catch (IOException e)
        {
            log.error(e.getClass().getName()+": "+e.getMessage(), e);
        }
        return input;
    }

}
