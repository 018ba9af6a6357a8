/*
 * Holds one NML type as NmlContentHandler reads it: the constructor runs at the type element, then
 * addExtends and addChild append in document order. Once parsing is done, callers only read it.
 * isa follows the extends chain through the factory, loading each parent model only when it is
 * needed.
 */
package com.tallato.eem.data.nml;

import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
import com.ixrolio.optivity.ncs.PaletteEntry;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The NML model of a type: its id, display texts, icon, palette parent,
 * the types it extends and the children it accepts.
 */
public class NmlModel
{
    /**
     * Used only by isa, to look up parent models by id.
     */
    private NmlModelFactory factory;
    private String id;
    private String text;
    private String autoText;
    private String icon;
    private String paletteParent;
    private boolean isAbstract;
    /**
     * Parent type ids as plain strings, in the order the document lists them; acceptsVector holds
     * one PaletteEntry per child element.
     */
    private Vector extendsVector = new Vector();
    private Vector acceptsVector = new Vector();

    NmlModel(NmlModelFactory factory, String id, String text, String autoText,
             String icon, String paletteParent, boolean isAbstract)
    {
        this.factory = factory;
        this.id = id;
        this.text = text;
        this.autoText = autoText;
        this.icon = icon;
        this.paletteParent = paletteParent;
        this.isAbstract = isAbstract;
    }

    void addExtends(String model)
    {
        extendsVector.addElement(model);
    }

    /**
     * The handler passes -1 for an absent max and 0 for an absent min.
     */
    void addChild(String name, int max, int min, boolean referenceOnly)
    {
        acceptsVector.addElement(PaletteEntry.createPaletteEntry(
            new DirectoryEntryClassImpl(name), max, min, referenceOnly));
    }

    public String getId()
    {
        return id;
    }

    public String getText()
    {
        return text;
    }

    public String getAutoText()
    {
        return autoText;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getPaletteParent()
    {
        return paletteParent;
    }

    public boolean isAbstract()
    {
        return isAbstract;
    }

    /**
     * @return the types this type extends directly
     */
    public String[] extendsTypes()
    {
        String[] answer = new String[extendsVector.size()];
        extendsVector.copyInto(answer);
        return answer;
    }

    /**
     * @return true if the given type is this type or one of its ancestors
     */
    public boolean isa(String className)
    {
        return isa(className, new Hashtable());
    }

    /**
     * visited keeps the ids whose extends lists are already walked, so a cycle ends. Example: A
     * extends B, B extends A; A.isa("C") adds A, recurses into B, adds B, skips A, and returns
     * false.
     */
    private boolean isa(String className, Hashtable visited)
    {
        if (id.equals(className))
            return true;
        visited.put(id, id);
        for (int i = 0; i < extendsVector.size(); i++)
        {
            String parent = (String)extendsVector.elementAt(i);
            if (parent.equals(className))
                return true;
            if (!visited.containsKey(parent))
            {
                // A parent with no model is skipped, so its own ancestors go unchecked.
                NmlModel parentModel = factory.getModel(parent);
                if (parentModel != null && parentModel.isa(className, visited))
                    return true;
            }
        }
        return false;
    }

    /**
     * @return one PaletteEntry per child type the model accepts
     */
    public Vector getAcceptsVector()
    {
        // A shallow copy: callers may change the vector, but the entries are shared.
        return (Vector)acceptsVector.clone();
    }
}
