package com.tallato.eem.data.nml;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds an NmlModel from the SAX events of an NML document. As the
 * EntityResolver of a parser it answers every *.dtd with the nml.dtd
 * shipped in the class path, so that a document naming 'nml.dtd' does not
 * send the parser to the working directory.
 */
public class NmlContentHandler extends DefaultHandler
{
    private static final String nmlDTD = "/com/jalrilor/configurator/common/nml.dtd";

    private NmlModelFactory factory = null;
    private NmlModel model = null;

    public NmlContentHandler(NmlModelFactory factory)
    {
        this.factory = factory;
    }

    /**
     * @return the model of the document parsed, null before its type element
     */
    public NmlModel getModel()
    {
        return model;
    }

    public InputSource resolveEntity(String publicId, String systemId)
    {
        if (systemId != null && systemId.toLowerCase().endsWith(".dtd"))
        {
            return new InputSource(NmlContentHandler.class.getResourceAsStream(nmlDTD));
        }
        return null;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        if (qName.equals("type"))
        {
            model = new NmlModel(factory,
                                 attributes.getValue("id"),
                                 attributes.getValue("text"),
                                 attributes.getValue("autotext"),
                                 attributes.getValue("icon"),
                                 attributes.getValue("paletteParent"),
                                 "true".equalsIgnoreCase(attributes.getValue("abstract")));
        }
        else if (model != null && qName.equals("extends"))
        {
            model.addExtends(attributes.getValue("model"));
        }
        else if (model != null && qName.equals("child"))
        {
            String max = attributes.getValue("max");
            String min = attributes.getValue("min");
            model.addChild(attributes.getValue("name"),
                           (max == null) ? -1 : Integer.parseInt(max.trim()),
                           (min == null) ? 0 : Integer.parseInt(min.trim()),
                           "yes".equalsIgnoreCase(attributes.getValue("referenceOnly")));
        }
    }
}
