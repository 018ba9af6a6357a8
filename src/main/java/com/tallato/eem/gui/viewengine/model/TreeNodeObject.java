/*
 * Models one node of a tree browser, built from XML attributes that give an icon and a
 * default-select flag; its children are further tree nodes and panel objects. getPanelObject picks
 * the panel shown for the node, and toString joins the title with an optional data value. dumpXML
 * writes a TreeNode element recursively: child tree nodes first, then every PanelObject reached
 * through split and tabbed panels, adding each child's counters into this node's fields and
 * writing them as a Statistics element. The counters are reset at the start of each dumpXML call,
 * and a parent reads them through the get_numOf getters right after the child's call returns.
 * isInVisibleHierarchy walks up to the enclosing TreeBrowserObject, and to the browser of each
 * adoptive parent, and checks whether that tree's selection is this node.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.controls.CustomTree;
import com.tallato.eem.gui.controls.IconNode;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.ResourceLoader;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.view.ScaledProgress;
import com.tallato.eem.util.locale.MessageCatalog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.tree.DefaultMutableTreeNode;

import org.xml.sax.Attributes;

/**
 * TreeNodeObject is a XML Viewengine Model Object. It encapsulates the Tree Node Object.
 * This tree node is any of the node in the TreeBrowser.
 * A root node is an representation of the root element of the tree
 * there can be many children to the root node
 * and any children can be as parent to those children
 * self-recursive associations in the forests.
 *
 */
public class TreeNodeObject extends ViewObject implements IconNode, Comparable
{
    /**
     * Static text for Icon
     */
    static String _iconText = "icon";

    /**
     * Static value for Default Selection
     */
    static String _defaultSelectText = "default-select";

    /**
     * String value for Icon
     */
    private String _icon = null;

    /**
     * String value for Default Selection
     */
    private String _defaultSelect = null;

    /**
     * Statistics filled only by dumpXML; the two property totals are derived from the others at
     * the end of each dump.
     */
    private int _numOfProperties = 0;
    private int _numOfPropertiesWithSideEffect = 0;
    private int _numOfFields = 0;
    private int _numOfColumns = 0;
    private int _numOfFieldsReadOnly = 0;
    private int _numOfColumnsReadOnly = 0;
    private int _numOfFieldsWithSideEffectSystem = 0;
    private int _numOfColumnssWithSideEffectSystem = 0;
    private int _numOfFieldsWithSideEffectClass = 0;
    private int _numOfColumnssWithSideEffectClass = 0;
    private int _numOfFieldsWithSideEffectInstance = 0;
    private int _numOfColumnssWithSideEffectInstance = 0;
    private int _numOfFieldsWithSideEffectAssociation = 0;
    private int _numOfColumnssWithSideEffectAssociation = 0;

    /**
     * Public Default Constructor
     */
    public TreeNodeObject()
    {
        super();
    }

    /**
     * @param att is the list of attributes of the ViewObject element
     */
    public TreeNodeObject(Attributes att)
    {
        super(att);

        // Both attributes are kept as raw strings; default-select is interpreted only later, by
        // isDefaultSelection.
        _icon = getTagValue(_iconText);

        _defaultSelect = getTagValue(_defaultSelectText);
    }


    /**
     * Get the field value for Icon.
     *
     * @return the value of Icon
     */
    public String getIcon()
    {
        return _icon;
    }


    /**
     * Get the value set as default Selection
     *
     * @return the true if it very default Selection.
     */
    public boolean isDefaultSelection()
    {
        // The null check comes first so a missing attribute yields false; the comparison ignores
        // case, so "TRUE" also marks the default selection.
        return (_defaultSelect != null) && (_defaultSelect.equalsIgnoreCase("true"));
    }


    /**
     * Iterate through the childrens of this.
     * Get the first child which is a TabbedPanelObject, a PanelObject or a SplitPanelObject.
     *
     * @return the child view object from children of this Tree Node Object
     */
    public ViewObject getPanelObject()
    {
        // Only direct children are searched and the first panel kind in child order wins; null
        // means this node has no panel to show.
        ViewObject childPanel = null;
        Vector children = getChildren();
        int childrenCount = children.size();
        for (int i = 0; i < childrenCount; i++)
        {
            ViewObject child = (ViewObject) children.elementAt(i);
            if (child instanceof TabbedPanelObject || child instanceof PanelObject || child instanceof SplitPanelObject)
            {
                childPanel = child;
                break;
            }
        }

        return childPanel;
    }


    /**
     * Returns the IOStream of resource using the ResourceLoader.
     *
     * @return InputStream object
     */
    public InputStream getIconStream()
    {
        // The icon string is used as the key for the loader; null is returned when either the
        // loader or the icon attribute is missing.
        ResourceLoader loader = getResourceLoader();
        if ((loader != null) && (_icon != null))
        {
            return loader.getResource(_icon);
        }
        return null;
    }

    public String toString()
    {
        // The data value is appended directly with no separator, e.g. title "Host: " and value
        // "srv1" give "Host: srv1".
        String str = getDisplayTitle();
        try
        {
            // getFieldRef() tests to make sure the element has the field-ref attribute in the XML
            if (getFieldRef() != null)
                str += getDataFieldValue();
        }
        catch (DataSourceException ex)
        {
            // On a data source failure the title alone is returned; the error is logged only
            // outside stand-alone mode.
            if (isStandAloneMode() != true)
            {
                log.error("Error in accessing the DataSource: " + ex.getDescription());
            }
        }
        return str;
    }

    /**
     * This method which dumps the ViewEngineObject elements as Strings
     *
     * @param recurse . If Recurse is set true then it makes the Hirarchical dumping
     * @return String object as contents of the View Engine Object
     */
    public String dump(boolean recurse)
    {
        // Human-readable dump; the icon line is added only when an icon was set, then the
        // inherited dump follows.
        String str = "Object is of type " + this.getClass().getName() + "\n";
        if (_icon != null)
        {
            str = str + "   Icon=" + _icon + "\n";
        }
        str = str + super.dump(recurse);

        return str;
    }


    /**
     * get all the panels of parent.
     */
    private Vector getAllPanelObjects(ViewObject parentObject)
    {
        // Descends only into split and tabbed panels, so a PanelObject's own children are not
        // searched and child tree nodes are skipped. E.g. children [Split[PanelA, Tabbed[PanelB]],
        // PanelC] give [PanelA, PanelB, PanelC]. The parent itself is added only if it is a
        // PanelObject.
        Vector panelChildren = new Vector();
        if (parentObject != null)
        {
            if (parentObject instanceof PanelObject)
            {
                panelChildren.addElement(parentObject);
            }
            Vector children = parentObject.getChildren();
            int childrenCount = children.size();
            for (int i = 0; i < childrenCount; i++)
            {
                ViewObject child = (ViewObject) children.elementAt(i);
                if (child instanceof PanelObject)
                {
                    panelChildren.addElement(child);
                }
                else if (child instanceof SplitPanelObject || child instanceof TabbedPanelObject)
                {
                    panelChildren.addAll(getAllPanelObjects(child));
                }
            }
        }
        return panelChildren;
    }


    /**
     * Writes all the information of a this TreeNodeObject to the respective Output Stream.
     */
    public void dumpXML(OutputStream out, String prefix, boolean recurse, boolean dataOnly,
                        ScaledProgress prog) throws IOException
    {
        // Counters are zeroed so a repeated save starts fresh instead of adding onto totals from
        // an earlier dump.
        _numOfFields = 0;
        _numOfColumns = 0;
        _numOfFieldsReadOnly = 0;
        _numOfColumnsReadOnly = 0;
        _numOfFieldsWithSideEffectSystem = 0;
        _numOfColumnssWithSideEffectSystem = 0;
        _numOfFieldsWithSideEffectClass = 0;
        _numOfColumnssWithSideEffectClass = 0;
        _numOfFieldsWithSideEffectInstance = 0;
        _numOfColumnssWithSideEffectInstance = 0;
        _numOfFieldsWithSideEffectAssociation = 0;
        _numOfColumnssWithSideEffectAssociation = 0;
        // A missing ID is replaced by a placeholder so the id attribute is never empty.
        String id = getID();
        if (id == null) // Use a placeholder when the tree node has no ID
        {
            id = "ID_NOT_DEFINED";
        }
        // The title comes from toString, so it includes the data value when the node has a
        // field-ref.
        String title = toString();
        if (title == null) // Use a placeholder when the tree node has no Title
        {
            title = "TITLE_NOT_DEFINED";
        }

        // The application object is used below to check for cancellation before each child is
        // written.
        ApplicationObject appObj = (ApplicationObject) getApplicationObject();
        if (prog != null)
        {
            String name = getTitle();
            if (name == null || name.length() == 0)
            {
                name = id;
            }
            // The progress label is resolved from the message catalog with the node ID as its
            // argument.
            prog.setText(MessageCatalog.getCurrent().resolve("VEG_SaveRecord_DumpTreeNode", id));
        }
        if (isStandAloneMode() != true)
        {
            log.debug("Dumping XML for Tree Node " + id);
        }
        // The opening tag is written before any child so that nested TreeNode and panel output
        // falls inside it; id and title are escaped first.
        writeToStream(out, prefix + "<TreeNode id=\"" + convertToXMLString(id) + "\" title=\"" + convertToXMLString(title) + "\">\n");
        if (recurse)
        {
            // Each recursion level indents its children by five more spaces.
            prefix += "     ";

            // now recurse the children
            List children = getChildren();
            // size counts all direct children, including those that are not tree nodes; each still
            // gets a progress slice.
            int size = children.size();

            Vector panelChildren = getAllPanelObjects(this);
            int childrenCount = panelChildren.size();
            ScaledProgress subNodeProg = null;
            ScaledProgress panelProg = null;
            if (prog != null)
            {
                // split the first 90% of the progress between sub nodes and panels
                subNodeProg = new ScaledProgress(prog, 0, 90.0 * size / (size + childrenCount));
                // Sub nodes and panels share 0 to 90 in proportion to their counts: with 3
                // children and 1 panel, sub nodes get 0 to 67.5 and panels 67.5 to 90. The last
                // stretch is reached by prog.setValue(100) at the end.
                panelProg = new ScaledProgress(prog, 90.0 * size / (size + childrenCount), 90);
            }
            for (int i = 0; i < size; i++)
            {
                // On cancel the method returns at once, before the Statistics element and closing
                // tag are written and before data cleanup.
                if (appObj.getViewController().isOperationCancelled())
                {
                    return;
                }
                ScaledProgress subNodeProgChild = null;
                if (subNodeProg != null)
                {
                    // Each child gets an equal share of the 0 to 100 scale: with 4 children, child
                    // index 2 gets 50 to 75.
                    double min = (((double) 100 / (double) size) * i);
                    double max = (((double) 100 / (double) size) * (i + 1));
                    subNodeProgChild = new ScaledProgress(subNodeProg, min, max);
                }
                ViewObject child = (ViewObject) children.get(i);
                Attributes attrs = child.getAttributes();
                // A child whose save attribute is "false" in any case is skipped; a missing
                // attribute means the child is saved.
                String saveValue = attrs.getValue("save");
                // Only process the child object if it does not have a save flag or
                // is not set to false
                if (saveValue == null || saveValue.equalsIgnoreCase("false") == false)
                {
                    // Other child kinds are not written in this loop; panels are written in the
                    // second loop, which does not look at the save attribute.
                    if (child instanceof TreeNodeObject)
                    {
                        TreeNodeObject to = (TreeNodeObject) child;
                        to.dumpXML(out, prefix, recurse, dataOnly, subNodeProgChild);
                        // The child's counters are read right after its dumpXML, which reset and
                        // refilled them.
                        _numOfFields += to.get_numOfFields();
                        _numOfColumns += to.get_numOfColumns();

                        _numOfFieldsReadOnly += to.get_numOfFieldsReadOnly();
                        _numOfColumnsReadOnly += to.get_numOfColumnsReadOnly();
                        _numOfFieldsWithSideEffectSystem += to.get_numOfFieldsWithSideEffectSystem();
                        _numOfColumnssWithSideEffectSystem += to.get_numOfColumnssWithSideEffectSystem();
                        _numOfFieldsWithSideEffectClass += to.get_numOfFieldsWithSideEffectClass();
                        _numOfColumnssWithSideEffectClass += to.get_numOfColumnssWithSideEffectClass();
                        _numOfFieldsWithSideEffectInstance += to.get_numOfFieldsWithSideEffectInstance();
                        _numOfColumnssWithSideEffectInstance += to.get_numOfColumnssWithSideEffectInstance();
                        _numOfFieldsWithSideEffectAssociation += to.get_numOfFieldsWithSideEffectAssociation();
                        _numOfColumnssWithSideEffectAssociation += to.get_numOfColumnssWithSideEffectAssociation();

                    }
                    // The slice is completed whether or not the child was a tree node, so the bar
                    // keeps moving past skipped kinds.
                    if (subNodeProgChild != null)
                    {
                        subNodeProgChild.setValue(100);
                    }
                }
            }
            if (subNodeProg != null)
            {
                subNodeProg.setValue(100);
            }

            if (childrenCount != 0)
            {
                // Panels come from getAllPanelObjects, so panels nested in split or tabbed panels
                // are written at this node's level.
                for (int i = 0; i < childrenCount; i++)
                {
                    if (appObj.getViewController().isOperationCancelled())
                    {
                        return;
                    }
                    ScaledProgress panelProgChild = null;
                    if (panelProg != null)
                    {
                        // Same equal slicing as for sub nodes, over panelProg's 0 to 100 scale.
                        double min = (((double) 100 / (double) childrenCount) * i);
                        double max = (((double) 100 / (double) childrenCount) * (i + 1));
                        panelProgChild = new ScaledProgress(panelProg, min, max);
                    }
                    ViewObject child = (ViewObject) panelChildren.elementAt(i);
                    if (child instanceof PanelObject)
                    {
                        PanelObject po = (PanelObject) child;
                        // Panel output uses the same deeper prefix as child tree nodes, and its
                        // counters are read once it returns.
                        po.dumpXML(out, prefix, recurse, dataOnly, panelProgChild);
                        _numOfFields += po.get_numOfFields();
                        _numOfColumns += po.get_numOfColumns();

                        _numOfFieldsReadOnly += po.get_numOfFieldsReadOnly();
                        _numOfColumnsReadOnly += po.get_numOfColumnsReadOnly();
                        _numOfFieldsWithSideEffectSystem += po.get_numOfFieldsWithSideEffectSystem();
                        _numOfColumnssWithSideEffectSystem += po.get_numOfColumnssWithSideEffectSystem();
                        _numOfFieldsWithSideEffectClass += po.get_numOfFieldsWithSideEffectClass();
                        _numOfColumnssWithSideEffectClass += po.get_numOfColumnssWithSideEffectClass();
                        _numOfFieldsWithSideEffectInstance += po.get_numOfFieldsWithSideEffectInstance();
                        _numOfColumnssWithSideEffectInstance += po.get_numOfColumnssWithSideEffectInstance();
                        _numOfFieldsWithSideEffectAssociation += po.get_numOfFieldsWithSideEffectAssociation();
                        _numOfColumnssWithSideEffectAssociation += po.get_numOfColumnssWithSideEffectAssociation();

                        if (panelProgChild != null)
                        {
                            panelProgChild.setValue(100);
                        }
                    }
                }
            }
            if (panelProg != null)
            {
                panelProg.setValue(100);
            }
        }
        // The totals are derived after all children are added; e.g. 5 fields and 2 columns give 7
        // properties.
        _numOfProperties = _numOfFields + _numOfColumns;
        _numOfPropertiesWithSideEffect =
                _numOfFieldsWithSideEffectSystem + _numOfColumnssWithSideEffectSystem +
                        _numOfFieldsWithSideEffectClass + _numOfColumnssWithSideEffectClass +
                        _numOfFieldsWithSideEffectInstance + _numOfColumnssWithSideEffectInstance +
                        _numOfFieldsWithSideEffectAssociation + _numOfColumnssWithSideEffectAssociation;


        // The Statistics element and closing tag are built in one buffer and written with a single
        // call.
        StringBuffer sb = new StringBuffer(1024);
        sb.append(prefix);
        sb.append("   <Statistics _numOfProperties=\"").append(_numOfProperties);
        sb.append("\" _numOfPropertiesWithSideEffect=\"").append(_numOfPropertiesWithSideEffect);

        sb.append("\" _numOfFields=\"").append(_numOfFields);
        sb.append("\" _numOfColumns=\"").append(_numOfColumns);

        sb.append("\" _numOfFieldsReadOnly=\"").append(_numOfFieldsReadOnly);
        sb.append("\" _numOfColumnsReadOnly=\"").append(_numOfColumnsReadOnly);

        sb.append("\" _numOfFieldsWithSideEffectSystem=\"").append(_numOfFieldsWithSideEffectSystem);
        sb.append("\" _numOfColumnssWithSideEffectSystem=\"").append(_numOfColumnssWithSideEffectSystem);
        sb.append("\" _numOfFieldsWithSideEffectClass=\"").append(_numOfFieldsWithSideEffectClass);
        sb.append("\" _numOfColumnssWithSideEffectClass=\"").append(_numOfColumnssWithSideEffectClass);
        sb.append("\" _numOfFieldsWithSideEffectInstance=\"").append(_numOfFieldsWithSideEffectInstance);
        sb.append("\" _numOfColumnssWithSideEffectInstance=\"").append(_numOfColumnssWithSideEffectInstance);
        sb.append("\" _numOfFieldsWithSideEffectAssociation=\"").append(_numOfFieldsWithSideEffectAssociation);
        sb.append("\" _numOfColumnssWithSideEffectAssociation=\"").append(_numOfColumnssWithSideEffectAssociation);
        sb.append("\"/>\n");
        sb.append(prefix + "</TreeNode>\n");

        writeToStream(out,new String(sb));
        // release the data of the active panels after the save since we don't refresh
        boolean cleanupData = true;
        // In stand-alone mode the selected-node check is skipped, so the data is always released
        // there.
        if (isStandAloneMode() != true)
        {
            // simply test if this is the selected node so we don't
            // have to cleanup the data and then refresh it.
            ApplicationObject app = (ApplicationObject) getApplicationObject();
            // Compared by ID, so a node with a null ID never counts as selected.
            String selectedNodeId = app.getSelectedTreeNodeObjectID();
            if (selectedNodeId != null)
            {
                String myID = getID();
                if (myID != null)
                {
                    if (myID.equals(selectedNodeId))
                    {
                        cleanupData = false;
                    }
                }
            }
        }
        if (cleanupData)
        {
            // Only the first panel found by getPanelObject is refreshed, not every panel written
            // above.
            ViewObject panelObject = getPanelObject();
            if (panelObject != null)
            {
                panelObject.refreshData(true);
            }
        }
        if (prog != null)
        {
            // Completing the progress here covers the stretch from 90 to 100 left after the panel
            // slices.
            prog.setValue(100);
        }
    }

    /**
     * Collects the title attribute of every child marked save="false", recursing into every child
     * tree node, including ones marked false themselves. A child with no title attribute adds
     * null.
     */
    public List getChildrenToSkip()
    {
        List toSkip = new ArrayList();
        List children = getChildren();
        Iterator it = children.iterator();
        ViewObject child = null;
        String saveValue = null;

        while (it.hasNext())
        {
            child = (ViewObject) it.next();
            saveValue = child.getAttributes().getValue("save");
            // The constant comes first, so a missing save attribute simply does not match.
            if ("false".equalsIgnoreCase(saveValue))
            {
                toSkip.add(child.getAttributes().getValue("title"));
            }


            if (child instanceof TreeNodeObject)
            {
                toSkip.addAll(((TreeNodeObject) child).getChildrenToSkip());
            }
        }

        return toSkip;
    }

    /**
     * Counter getters return the values from the most recent dumpXML on this node; before any dump
     * they are zero.
     */
    public int get_numOfFields()
    {
        return _numOfFields;
    }

    public int get_numOfColumns()
    {
        return _numOfColumns;
    }

    public int get_numOfFieldsWithSideEffectSystem()
    {
        return _numOfFieldsWithSideEffectSystem;
    }

    public int get_numOfColumnssWithSideEffectSystem()
    {
        return _numOfColumnssWithSideEffectSystem;
    }

    public int get_numOfFieldsWithSideEffectClass()
    {
        return _numOfFieldsWithSideEffectClass;
    }

    public int get_numOfColumnssWithSideEffectClass()
    {
        return _numOfColumnssWithSideEffectClass;
    }

    public int get_numOfFieldsWithSideEffectInstance()
    {
        return _numOfFieldsWithSideEffectInstance;
    }

    public int get_numOfColumnssWithSideEffectInstance()
    {
        return _numOfColumnssWithSideEffectInstance;
    }

    public int get_numOfFieldsWithSideEffectAssociation()
    {
        return _numOfFieldsWithSideEffectAssociation;
    }

    public int get_numOfColumnssWithSideEffectAssociation()
    {
        return _numOfColumnssWithSideEffectAssociation;
    }

    public int get_numOfFieldsReadOnly()
    {
        return _numOfFieldsReadOnly;
    }

    public int get_numOfColumnsReadOnly()
    {
        return _numOfColumnsReadOnly;
    }

    // orders tree nodes by title, then by ID
    public int compareTo(Object treeNodeObject)
    {
        // Passing anything other than a TreeNodeObject raises ClassCastException.
        TreeNodeObject nodeObject = (TreeNodeObject) treeNodeObject;
        // The ID breaks ties only when the titles compare equal, including when both are null.
        int comp = compareNullable(getTitle(), nodeObject.getTitle());
        if (comp != 0)
        {
            return comp;
        }
        return compareNullable(getID(), nodeObject.getID());
    }

    private static int compareNullable(String a, String b)
    {
        // A null sorts before any non-null value; e.g. null against "A" gives -1, and two nulls
        // are equal.
        if (a == null)
        {
            return (b == null) ? 0 : -1;
        }
        if (b == null)
        {
            return 1;
        }
        // String.compareTo is case-sensitive, so "B" sorts before "a".
        return a.compareTo(b);
    }

    /**
     * returns true if this tree node is in the visible hierarchy
     *
     * @return true/false value
     */
    public boolean isInVisibleHierarchy()
    {
        TreeBrowserObject tbo = null;
        // Walks up the parent chain until the nearest TreeBrowserObject is found.
        ModelViewObject parent = this.getParent();
        while (tbo == null && parent != null)
        {
            if (parent instanceof TreeBrowserObject)
            {
                tbo = (TreeBrowserObject) parent;
            }
            else
            {
                parent = parent.getParent();
            }
        }
        JScrollPane scroller = (JScrollPane) tbo.getRenderedUIWidget();
        // If the browser has no rendered widget yet, the node is treated as visible.
        if (scroller == null) return true;
        JViewport viewPort = scroller.getViewport();
        // The scroll pane's view is expected to be the tree that renders the browser.
        CustomTree tree = (CustomTree) viewPort.getView();

        Object selected = tree.getLastSelectedPathComponent();
        if (selected == null)
        {
            log.debug("nothing selected in the tree");
        }
        else
        {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selected;
            // The Swing node's user object holds the model node, and the match is by identity, not
            // equals.
            TreeNodeObject selectedTreeNode = (TreeNodeObject) selectedNode.getUserObject();
            if (selectedTreeNode == this)
            {
                return true;
            }
        }

        // The node may also hang under other parents held in adoptiveParents; each is walked to
        // its own browser, whose tree selection is checked the same way.
        for (int i = 0; i < adoptiveParents.size(); i++) // traverse the adoptive parents
        {
            ModelViewObject adoptiveParent = (ModelViewObject) adoptiveParents.elementAt(i);
            tbo = null;
            while (tbo == null && adoptiveParent != null)
            {
                if (adoptiveParent instanceof TreeBrowserObject)
                {
                    tbo = (TreeBrowserObject) adoptiveParent;
                }
                else
                {
                    adoptiveParent = adoptiveParent.getParent();
                }
            }
            scroller = (JScrollPane) tbo.getRenderedUIWidget();
            viewPort = scroller.getViewport();
            tree = (CustomTree) viewPort.getView();
            selected = tree.getLastSelectedPathComponent();
            if (selected == null)
            {
                log.debug("nothing selected in the tree");
            }
            else
            {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selected;
                TreeNodeObject selectedTreeNode = (TreeNodeObject) selectedNode.getUserObject();
                if (selectedTreeNode == this)
                {
                    return true;
                }
            }
        }
        // False only when no checked tree has this node as its last selected component.
        return false;
    }
}
