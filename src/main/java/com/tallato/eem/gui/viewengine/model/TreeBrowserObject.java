package com.tallato.eem.gui.viewengine.model;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * TreeBrowserObject is a XML Viewengine Model Object. It encapsulates the TreeBrowser Object.
 * <p/>
 * The TreeBrowser contains trees whose nodes are represented with TreeNodeObjects.
 *
 */
public class TreeBrowserObject extends ViewObject
{
    /**
     * static text for show-root of an XML Element
     */
    static String _showRootText = "show-root";			// Flag for showOfRoot

    /**
     * field for show root.
     */
    private boolean _showRoot = true;

    /**
     * Public Default Constructor
     */
    public TreeBrowserObject()
    {
        super();
    }

    /**
     *
     * @param att is the list of attributes of the ViewObject element as <code>Attributes</code>
     */
    public TreeBrowserObject(Attributes att)
    {
        super(att);

        _showRoot = getBooleanTagValue(_showRootText);
    }


    /**
     * Returns the flag of <code>show-root</code> value
     *
     * @return boolean value of show-root
     */
    public boolean showRoot()
    {
        return _showRoot;
    }


    /**
     * Returns the Tree Object which can be treated as the Root element
     *
     * @return the first Tree Node Object child, or null if there is none
     */
    public TreeNodeObject getTreeNodeObject()
    {
        TreeNodeObject treeNode = null;
        Vector children = getChildren();
        int childrenCount = children.size();
        for (int i = 0; i < childrenCount; i++)
        {
            ViewObject child = (ViewObject) children.elementAt(i);
            if (child instanceof TreeNodeObject)
            {
                treeNode = (TreeNodeObject) child;
                break;
            }
        }

        return treeNode;
    }
}
