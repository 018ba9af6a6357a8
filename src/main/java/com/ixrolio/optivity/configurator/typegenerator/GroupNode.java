package com.ixrolio.optivity.configurator.typegenerator;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * A named group of properties (rows and tables) of a type.
 *
 * @see TypeNode
 * @see PropertyNode
 * @see AbstractGroupNode
 */
public class GroupNode extends Node implements TreeNode {

    private String _groupName;
    private Vector _properties = new Vector();

    /**
     * Creates a GroupNode
     *
     * @param groupName  name of the group
     */
    public GroupNode(String groupName) {
        _groupName = groupName;
    }

    /**
     * @return the name of the group
     */
    public String getGroupName() {
        return _groupName;
    }

    /**
     * Adds a property (row or table) to this group.
     *
     * @param pn Instance of a PropertyNode
     */
    public void addProperty(PropertyNode pn) {
        if (pn != null) {
            _properties.addElement(pn);
        }
    }

    /**
     * @return vector of PropertyNodes
     */
    public Vector getProperties() {
        return _properties;
    }

    /**
     * retrieves the property node, specified by the name
     *
     * @param propertyName  name of property node.
     * @return property of this group, or null
     */
    public PropertyNode getProperty(String propertyName) {
        for (int i = 0; i < _properties.size(); i++) {
            PropertyNode pnode = (PropertyNode)_properties.elementAt(i);
            if (pnode.getName().equals(propertyName)) {
                return pnode;
            }
        }
        return null;
    }

    /**
     * Compares this group to another GroupNode. Only returns the difference
     * between the two.
     *
     * @param node2 the group to do the diff on
     * @return string representation of the difference between the two
     */
    public String diff(GroupNode node2) {
        StringBuffer buf = new StringBuffer();
        Vector properties2 = node2.getProperties();
        boolean[] match2 = new boolean[properties2.size()];

        for (int i = 0; i < _properties.size(); i++) {
            PropertyNode property1 = (PropertyNode) _properties.elementAt(i);
            boolean found = false;
            for (int j = 0; j < properties2.size(); j++) {
                PropertyNode property2 = (PropertyNode) properties2.elementAt(j);
                if (property1.getName().equals(property2.getName())) {
                    buf.append(property1.diff(property2));
                    match2[j] = true;
                    found = true;
                    break;
                }
            }
            if (!found) {
                buf.append("  Property deleted: " + property1.getName() + "\n");
            }
        }

        for (int i = 0; i < match2.length; i++) {
            if (!match2[i]) {
                PropertyNode property = (PropertyNode) properties2.elementAt(i);
                buf.append("  Property added: " + property.getName() + "\n");
            }
        }

        return buf.toString();
    }

    /**
     * Converts the group to the form of a group entry of a .model file.
     *
     * @return string representation of contents
     *
     * @see PropertyNode#toString
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("\n");
        if (this instanceof AbstractGroupNode) {
            buf.append("    abstract_group {\n");
        } else {
            buf.append("    group " + _groupName + " {\n");
        }
        for (int i = 0; i < _properties.size(); i++) {
            buf.append(((PropertyNode) _properties.elementAt(i)).toString());
        }
        buf.append("    }\n");
        return buf.toString();
    }

    public Enumeration children(){
      return new NodeEnumeration(_properties);
    }

    public boolean getAllowsChildren(){
      return true;
    }

    public TreeNode getChildAt(int childIndex){
      return (TreeNode)_properties.elementAt(childIndex);
    }

    public int getChildCount(){
      return _properties.size();
    }

    public int getIndex(TreeNode node){
      for(int i=0; i<_properties.size(); i++){
        if(_properties.elementAt(i).equals(node))
          return i;
      }
      return 0;
    }

    public boolean isLeaf(){
      return false;
    }
}
