package com.tallato.eem.data;

import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
import com.ixrolio.optivity.ncs.AttributeID;
import com.ixrolio.optivity.ncs.BooleanAttributeID;
import com.ixrolio.optivity.ncs.IndexedBooleanAttributeID;
import com.ixrolio.optivity.ncs.IndexedIntegralAttributeID;
import com.ixrolio.optivity.ncs.IndexedListAttributeID;
import com.ixrolio.optivity.ncs.IndexedRadioAttributeID;
import com.ixrolio.optivity.ncs.IndexedTextAttributeID;
import com.ixrolio.optivity.ncs.IntegralAttributeID;
import com.ixrolio.optivity.ncs.ListAttributeID;
import com.ixrolio.optivity.ncs.PaletteEntry;
import com.ixrolio.optivity.ncs.RadioAttributeID;
import com.ixrolio.optivity.ncs.TextAttributeID;
import com.tallato.eem.data.nml.NmlContentHandler;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The type of a store entry as its NML model (the <code>.nml</code> that ntg writes beside
 * the model class) describes it: the types it extends, its object name pattern, its fields
 * with their defaults and flags, and the children it accepts. A type with no model has no
 * fields and accepts no children.
 */
class EntryModel
{
    private static Hashtable models = new Hashtable();
    private static EEMLoggerI log = LogService.getCurrentService().getEEMLogger(EntryModel.class);

    private String id;
    private String text = null;
    private String autoText = null;
    private Vector parents = new Vector();
    private Vector fields = new Vector();
    private Hashtable fieldsByKey = new Hashtable();
    private Vector accepts = new Vector();

    private EntryModel(String className)
    {
        id = className;
    }

    static synchronized EntryModel forName(String className)
    {
        EntryModel model = (EntryModel) models.get(className);
        if (model == null)
        {
            model = new EntryModel(className);
            models.put(className, model);
            model.read();
        }
        return model;
    }

    private void read()
    {
        InputStream in = EntryModel.class.getResourceAsStream("/" + id.replace('.', '/') + ".nml");
        if (in == null)
        {
            return;
        }
        try
        {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // the cartridges' NML reader answers nml.dtd from the class path
            builder.setEntityResolver(new NmlContentHandler(null));
            Element type = builder.parse(in).getDocumentElement();
            text = type.getAttribute("text");
            if (type.getAttribute("autotext").length() > 0)
            {
                autoText = type.getAttribute("autotext");
            }
            NodeList list = type.getElementsByTagName("extends");
            for (int i = 0; i < list.getLength(); i++)
            {
                parents.addElement(((Element) list.item(i)).getAttribute("model"));
            }
            list = type.getElementsByTagName("*");
            for (int i = 0; i < list.getLength(); i++)
            {
                Element element = (Element) list.item(i);
                Element property = (Element) element.getParentNode();
                if (property.getTagName().equals("row") || property.getTagName().equals("table"))
                {
                    fields.addElement(element);
                    fieldsByKey.put(property.getAttribute("id") + "." + element.getAttribute("id"), element);
                }
                else if (element.getTagName().equals("child"))
                {
                    String max = element.getAttribute("max");
                    String min = element.getAttribute("min");
                    accepts.addElement(PaletteEntry.createPaletteEntry(new DirectoryEntryClassImpl(element.getAttribute("name")),
                        max.length() == 0 ? -1 : Integer.parseInt(max), min.length() == 0 ? 0 : Integer.parseInt(min),
                        "yes".equals(element.getAttribute("referenceOnly"))));
                }
            }
            in.close();
        }
        catch (Exception e)
        {
            log.error("Cannot read the model of " + id + ": " + e.getMessage(), e);
        }
    }

    /** The palette name of the type, or the last part of its class name. */
    String getText()
    {
        if (text == null || text.length() == 0)
        {
            return id.substring(id.lastIndexOf('.') + 1);
        }
        return text;
    }

    String getAutoText()
    {
        return autoText;
    }

    boolean isa(String className)
    {
        if (id.equals(className))
        {
            return true;
        }
        for (int i = 0; i < parents.size(); i++)
        {
            if (forName((String) parents.elementAt(i)).isa(className))
            {
                return true;
            }
        }
        return false;
    }

    /** The field of a "TABLE.COLUMN" key, here or in a type this one extends. */
    Element getField(String key)
    {
        Element field = (Element) fieldsByKey.get(key);
        for (int i = 0; field == null && i < parents.size(); i++)
        {
            field = forName((String) parents.elementAt(i)).getField(key);
        }
        return field;
    }

    /** The default of a field as text: "" for none. */
    String getDefault(String key)
    {
        Element field = getField(key);
        return field == null ? "" : field.getAttribute("default");
    }

    /** The options of a choice field. */
    String[] getChoices(String key)
    {
        Element field = getField(key);
        NodeList options = field == null ? null : field.getElementsByTagName("option");
        String[] answer = new String[options == null ? 0 : options.getLength()];
        for (int i = 0; i < answer.length; i++)
        {
            answer[i] = ((Element) options.item(i)).getAttribute("text");
        }
        return answer;
    }

    /** A flag of a field: enabled, visible and valid unless the model says no; required and secret only when it says yes. */
    boolean getFlag(String key, String flag)
    {
        Element field = getField(key);
        String value = field == null ? "" : field.getAttribute(flag);
        if (flag.equals("required") || flag.equals("secret"))
        {
            return value.equals("yes");
        }
        return !value.equals("no");
    }

    /** The attribute of a "TABLE.COLUMN" key, typed after its field, or null. */
    AttributeID getAttributeID(String key)
    {
        Element field = getField(key);
        if (field == null)
        {
            return null;
        }
        String table = ((Element) field.getParentNode()).getAttribute("id");
        String column = field.getAttribute("id");
        String kind = field.getTagName();
        if (((Element) field.getParentNode()).getTagName().equals("table"))
        {
            if (kind.equals("boolean"))
                return new IndexedBooleanAttributeID(table, column);
            if (kind.equals("integer"))
                return new IndexedIntegralAttributeID(table, column);
            if (kind.equals("choice"))
                return new IndexedListAttributeID(table, column);
            if (kind.equals("radio"))
                return new IndexedRadioAttributeID(table, column);
            return new IndexedTextAttributeID(table, column);
        }
        if (kind.equals("boolean"))
            return new BooleanAttributeID(table, column);
        if (kind.equals("integer"))
            return new IntegralAttributeID(table, column);
        if (kind.equals("choice"))
            return new ListAttributeID(table, column);
        if (kind.equals("radio"))
            return new RadioAttributeID(table, column);
        return new TextAttributeID(table, column);
    }

    /** The attributes of the types this one extends, then its own. */
    Vector getAttributeIDs()
    {
        Vector answer = new Vector();
        for (int i = 0; i < parents.size(); i++)
        {
            answer.addAll(forName((String) parents.elementAt(i)).getAttributeIDs());
        }
        for (int i = 0; i < fields.size(); i++)
        {
            Element field = (Element) fields.elementAt(i);
            answer.addElement(getAttributeID(((Element) field.getParentNode()).getAttribute("id") + "." + field.getAttribute("id")));
        }
        return answer;
    }

    /** The children the model accepts (PaletteEntry), its own and those of the types it extends. */
    Vector getAccepts()
    {
        Vector answer = new Vector(accepts);
        for (int i = 0; i < parents.size(); i++)
        {
            answer.addAll(forName((String) parents.elementAt(i)).getAccepts());
        }
        return answer;
    }
}
