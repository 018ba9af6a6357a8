package com.tallato.eem.data.nml.vgen;

import com.ixrolio.optivity.configurator.Type;
import com.tallato.eem.data.nml.NmlModel;
import com.tallato.eem.data.nml.NmlModelFactory;
import com.tallato.eem.util.XmlMunger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Generates the view spec (VML) of a type that has none of its own, and
 * the MOF class of a type.
 */
public class ViewSpecGenerator
{
    private static ViewSpecGenerator theInstance = null;

    public static synchronized ViewSpecGenerator getCurrent()
    {
        if (theInstance == null)
            theInstance = new ViewSpecGenerator();
        return theInstance;
    }

    /**
     * Returns a view spec of the type: an application holding one panel,
     * both titled with the type's text.
     *
     * @param model name of the type
     * @param type the type
     * @return the VML document
     */
    public InputStream generate(String model, Type type)
    {
        String title = type.getText();
        if (title == null || title.length() == 0)
            title = type.getName();
        title = XmlMunger.convertToXml(title);

        StringBuffer vml = new StringBuffer();
        vml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        vml.append("<application id=\"" + model + "\" title=\"" + title + "\">\n");
        vml.append("    <panel id=\"" + model + ".panel\" title=\"" + title + "\"/>\n");
        vml.append("</application>\n");
        try
        {
            return new ByteArrayInputStream(vml.toString().getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            return new ByteArrayInputStream(vml.toString().getBytes());
        }
    }

    /**
     * Returns the MOF declaration of the class of a type: the type's name
     * with '_' for '.', its first parent type as superclass, and its text.
     *
     * @param model name of the type
     * @param version the class's Version qualifier
     * @return the MOF text, or null when the type has no model
     */
    public String generateMOF(String model, int version)
    {
        NmlModel nml = NmlModelFactory.getCurrent().getModel(model);
        if (nml == null)
            return null;

        StringBuffer mof = new StringBuffer();
        mof.append("[");
        if (nml.isAbstract())
            mof.append("Abstract, ");
        mof.append("Version(\"" + version + "\")");
        if (nml.getText() != null)
            mof.append(", Description(\"" + nml.getText().replace("\"", "\\\"") + "\")");
        mof.append("]\n");
        mof.append("class " + nml.getId().replace('.', '_'));
        String[] parents = nml.extendsTypes();
        if (parents.length > 0)
            mof.append(" : " + parents[0].replace('.', '_'));
        mof.append("\n{\n};\n");
        return mof.toString();
    }
}
