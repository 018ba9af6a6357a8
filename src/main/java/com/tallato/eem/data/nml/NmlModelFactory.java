package com.tallato.eem.data.nml;

import com.ixrolio.optivity.configurator.ConfiguratorDriverContext;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the NML type models (the .nml files that ntg writes) out of the
 * loaded cartridges and keeps each one once it is read.
 */
public class NmlModelFactory
{
    private static NmlModelFactory theInstance = null;
    private static EEMLoggerI log = null;

    /** key=type id (a.b.C), val=NmlModel */
    private Hashtable models = new Hashtable();

    private NmlModelFactory()
    {
        if (log == null)
            log = LogService.getCurrentService().getEEMLogger(getClass().getName());
    }

    public static synchronized NmlModelFactory getCurrent()
    {
        if (theInstance == null)
            theInstance = new NmlModelFactory();
        return theInstance;
    }

    /**
     * Returns the model of a type named a/b/C or a.b.C, read from the
     * resource a/b/C.nml of the loaded cartridges.
     *
     * @param typeName the type
     * @return the model, or null when no cartridge holds it
     */
    public NmlModel getModel(String typeName)
    {
        String id = typeName.replace('/', '.');
        NmlModel model = (NmlModel)models.get(id);
        if (model == null)
        {
            ConfiguratorDriverContext context = ConfiguratorDriverContext.getCurrent();
            String resource = id.replace('.', '/') + ".nml";
            InputStream is = context.getResourceAsStream(resource, null);
            if (is == null)
            {
                // the core models (models.jar) come with the first type look-up
                context.getAllTypes();
                is = context.getResourceAsStream(resource, null);
            }
            if (is != null)
            {
                try
                {
                    model = parse(new InputSource(is));
                    is.close();
                }
                catch (IOException e)
                {
                    log.error(e.getClass().getName() + ": " + e.getMessage(), e);
                }
                catch (SAXException e)
                {
                    log.error(id + ".nml: " + e.getMessage(), e);
                }
                if (model != null)
                    models.put(id, model);
            }
        }
        return model;
    }

    /**
     * Builds the model of one NML document.
     */
    public NmlModel parse(InputSource source)
        throws IOException, SAXException
    {
        NmlContentHandler handler = new NmlContentHandler(this);
        SAXParser parser = new SAXParser();
        parser.setContentHandler(handler);
        parser.setEntityResolver(handler);
        parser.parse(source);
        return handler.getModel();
    }
}
