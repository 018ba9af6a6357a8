package com.ixrolio.optivity.configurator.typegenerator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * TypeNode:defines a type, chiefly a collection of property groups (PropertyCollection)
 * and defines how that type may fit into a hierarchy (Containable)
 */

public class TypeNode extends Node implements TreeNode
{
  /**
   * _typeName: the type of this type (i.e. the model name)
   */
  private String _typeName = "";
  
  /**
   * _signatureStrings: the list of <property>:<field> strings that may be used to
   * identify an instance of this type
   */
  private Vector _signatureStrings;
  
  /**
   * _signatureVector: the list of SignatureNodes that define the signatures 
   * for this type
   */
  private Vector _signatureVector;
  
  /**
   * _validators: a list of validator names
   */
  private Vector _validators = new Vector();
  
  /**
   * _extends: a list of the model names this type extends
   */
  private Vector _extends = new Vector();
  
  /**
   * _ancestorTypeNodes: a cache of the parsed ancestor TypeNodes
   */
  private Vector _ancestorTypeNodes = new Vector();

  /**
   * _groups: the property groups in this type (PropertyCollection)
   */
  private Vector _groups;
  
  /**
   * _accepts: a list of AcceptsNodes (child relationships)
   */
  private Vector _accepts;
  
  /**
   * _defaultChildren: default children
   */
  private Vector _defaultChildren;

  /**
   * _constants: list of constants (TypeConstant)
   */
  private Vector _constants;

  /**
   * _urls: list of URLs
   */
  private Vector _urls = new Vector();
  
  /**
   * _comments: list of module documentation comments
   */
  private Vector _comments = new Vector();
  
  /**
   * _paletteParent: the name of the type that we belong to in the palette
   */
  private String _paletteParent = "";
  
  /**
   * _icon: icon name
   */
  private String _icon = null;

  /**
   * _abstract:define the _abstract status of this type
   */
  private boolean _abstract = false;

  /**
   * _name: define the display name of this type
   */
  private String _name = null;

  /**
   * _autotext: define the autotext for this type
   */
  private String _autotext = null;

  /**
   * _contextCommand: define the context command
   */
  private String _contextCommand;


  public TypeNode(String typeName)
  {
    _typeName = typeName;

    // All lists start empty rather than null, so getters never return null and toString and the
    // tree methods can size them directly.
    _signatureStrings = new Vector();
    _signatureVector = new Vector();
    _groups = new Vector();
    _accepts = new Vector();
    _defaultChildren = new Vector();
    _constants = new Vector();
  }


  /**
   * getAncestorNode: return the cached ancestor type, or parse its model file
   *                  from the class path; null if it cannot be parsed
   */
  private TypeNode getAncestorNode(String ancestorName)
  {
    // Ancestors are cached by full type name, so each ancestor model is parsed at most once per
    // TypeNode. The cache only grows.
    for (int i = 0; i < _ancestorTypeNodes.size(); i++) {
        TypeNode node = (TypeNode)_ancestorTypeNodes.elementAt(i);
      
        if (node.getFullTypeName().equals(ancestorName))
            return node;
    }
    
    TypeNode node = null;
    
    try {
        InputStream modelInput = ModelLocator._theLocator.openModelOnClassPath(ancestorName);
        
        if (modelInput != null) {
            // Only the first type in the ancestor's model file is taken. Any further types in that
            // file are ignored.
            TypeDefParser tdp = new TypeDefParser(modelInput, ancestorName + ".model");
            node = tdp.parseNextType();
            
            if (node != null)
                _ancestorTypeNodes.addElement(node);

            modelInput.close();
        } 
    } catch (FileNotFoundException e) {
    } catch (ParserSyntaxError  e) {
    } catch (IOException    e) {
    } catch (Exception      e) {
    }

    // Every parse and I/O failure above is swallowed. Callers see only a null result and a warning
    // on standard error, and must skip that ancestor rather than fail.
    if (node == null)
        System.err.println("Warning: could not parse model file: " + ancestorName);
  
    return node;
  }


  /**
   * addComment: add a module documentation comment to the list.
   */
  public void addComment(String comment)
  {
    _comments.addElement(comment);
  }


  /**
   * getComments: return the list of module documentation comments.
   */
  public Vector getComments()
  {
    return _comments;
  }


  /**
   * URL: encapsulate a url
   */
  public class URL
  {
    public String _url;
    public String _text;
    
    public URL(String url, String text)
    {
      _url = url;
      _text = text;
    }
  }
  

  /**
   * addURL: add a URL to the list
   */
  public void addURL(String url, String text)
  {
    URL Url = new URL(url, text); 
    _urls.addElement(Url);
  }
  

  /**
   * getURLs: return the list of URLs
   */
  public Vector getURLs()
  {
    return _urls;
  }
  

  /**
   * TypeConstant: encapsulate a constant within a type
   */
  public class TypeConstant
  {
    public String _var;
    public String _value;

    public TypeConstant(String var, String value)
    {
      _var = var;
      _value = value;
    }
  }

  /**
   * getConstants: return the list of constants
   */
  public Vector getConstants()
  {
    return _constants;
  }

  /**
   * addConstant: add a constant (TypeConstant) to the list
   */
  public void addConstant(String var, String value)
  {
    _constants.addElement(new TypeConstant(var, value));
  }

  /**
   * getTypeName: return the name portion of the type name
   */
  public String getTypeName()
  {
    // Finds the index of the last '.'. A dot at index 0 counts as no dot, so ".X" is returned
    // whole. Example: "net.a.Box" gives "Box".
    int last = 0;

    for (int i = 0; i < _typeName.length(); i++)
      if (_typeName.charAt(i) == '.')
        last = i;

    if (last > 0)
      return _typeName.substring(last + 1, _typeName.length());
    else
      return _typeName;
  }


  /**
   * getFullTypeName: return the full type name
   */
  public String getFullTypeName()
  {
    return _typeName;
  }


  /**
   * getTypePackage: return the package portion, or the empty string
   */
  public String getTypePackage()
  {
    // Same last-dot rule as getTypeName. Example: "net.a.Box" gives "net.a", and a name without a
    // dot gives "".
    int last = 0;

    for (int i = 0; i < _typeName.length(); i++)
      if (_typeName.charAt(i) == '.')
        last = i;

    if (last > 0)
      return _typeName.substring(0, last);
    else
      return "";
  }


  /**
   * getProperty: retrieve a PropertyNode by name
   */
  public PropertyNode getProperty(String propertyName)
  {
    // Searches only this type's own groups, never ancestors.
    return getProperty(propertyName, false);
  }


  /**
   * getProperty: retrieve a PropertyNode, optionally searching the ancestors
   */
  public PropertyNode getProperty(String propertyName, boolean checkAncestors)
  {
    Stack s = new Stack();
    s.push(getFullTypeName());
    return getProperty(propertyName, checkAncestors, s);
  }


  /**
   * getProperty: retrieve a PropertyNode, optionally searching the ancestors
   */
  public PropertyNode getProperty(String propertyName, boolean checkAncestors,
                                  Stack stack)
  {
    PropertyNode pnode;
    TypeNode tnode;
    GroupNode node;
    String model;

    // This type's own groups are searched first, in order, and then ancestors depth first in the
    // order they were added. The first match wins, so a property here shadows an inherited one.
    for (int i = 0; i < _groups.size(); i++) {
      node = (GroupNode)_groups.elementAt(i);
      pnode = node.getProperty(propertyName);

      if (pnode != null)
        return pnode;
    }
  
    if (checkAncestors) {
      for (int i = 0; i < _extends.size(); i++) {
        model = (String)_extends.elementAt(i);
        
        // The stack holds the model names on the current inheritance path, starting with this
        // type. A cycle such as A extends B extends A therefore stops instead of recursing
        // forever. Push and pop are paired on every exit so the path is right for the next
        // sibling. An ancestor reached through two different parents is still searched twice.
        if (!stack.contains(model)) {
          stack.push(model);
          tnode = getAncestorNode(model);

          if (tnode != null) {
            pnode = tnode.getProperty(propertyName, checkAncestors, stack);

            if (pnode != null) {
              stack.pop();
              return pnode;
            }
          }
          stack.pop();
        }
      }
    }

    return null;
  }


  /**
   * addAccepts: add an accepts child node
   */
  public void addAccepts(AcceptsNode node)
  {
    _accepts.addElement(node);
  }


  /**
   * getAccepts: return the list of accepts nodes
   */
  public Vector getAccepts()
  {
    return _accepts;
  }


  /**
   * addDefaultChild: add a default child
   */
  public void addDefaultChild(DefaultChildNode node)
  {
    _defaultChildren.addElement(node);
  }


  /**
   * getDefaultChildren: return the default child list
   */
  public Vector getDefaultChildren()
  {
    return _defaultChildren;
  }

  
  /**
   * setName: set the display name
   */
  public void setName(String name)
  {
    _name = name;
  }


  /**
   * getName: return the display name
   */
  public String getName()
  {
    return _name;
  }

  
  /**
   * setAutoText: set the autotext
   */
  public void setAutoText(String text)
  {
    _autotext = text;
  }


  /**
   * getAutoText: return the autotext
   */
  public String getAutoText()
  {
    return _autotext;
  }


  /**
   * setIcon: set the icon name
   */
  public void setIcon(String icon)
  {
    _icon = icon;
  }


  /**
   * getIcon: return the icon name
   */
  public String getIcon()
  {
    return _icon;
  }


  /**
   * setAbstract: set the _abstract flag
   */
  public void setAbstract(boolean val)
  {
    _abstract = val;
  }


  /**
   * isAbstract: return the _abstract value
   */
  public boolean isAbstract()
  {
    return _abstract;
  }


  /**
   * setPaletteParent: set the palette parent
   */
  public void setPaletteParent(String p)
  {
    _paletteParent = p;
  }

  /**
   * getPaletteParent: return the palette parent
   */
  public String getPaletteParent()
  {
    return _paletteParent;
  }


  /**
   * addExtends: add an inherited parent name
   */
  public void addExtends(String extend)
  {
    _extends.addElement(extend);
  }


  /**
   * getExtends: return the list of extended model names
   */
  public Vector getExtends()
  {
    return _extends;
  }


  /**
   * addGroup: add a PropertyGroup to the property list
   */
  public void addGroup(GroupNode gn)
  {
    _groups.addElement(gn);
  }

  
  /**
   * getGroups: return the property list (PropertyGroups)
   */
  public Vector getGroups()
  {
    return _groups;
  }


  /**
   * addSignature: add a signature string
   */
  public boolean addSignature(String s, String filename, String lineNumber)
  {
    // Check following format:
    // <property>:<field>
    //
    
    StringTokenizer tokenizer = new StringTokenizer(s, ":");
    String prop = null;
    String field = null;

    // StringTokenizer skips empty tokens, so "::size:width" gives prop "size" and field "width".
    // Tokens after the field are ignored, though the whole string is kept in _signatureStrings.
    // Returning false adds nothing to either list.
    if (!tokenizer.hasMoreElements())
      return false;

    prop = tokenizer.nextToken();
    
    if (!tokenizer.hasMoreElements())
      return false;
    
    field = tokenizer.nextToken();
    
    SignatureNode node = new SignatureNode(prop, field);
    node.setFileName(filename);
    node.setLineNumber(lineNumber);

    // Both lists are appended together so that index i of each refers to the same signature.
    _signatureVector.addElement(node);
    _signatureStrings.addElement(s);

    
    return true;
  }

  
  /**
   * getSignatureString: return the list of signature strings
   */
  public Vector getSignatureString()
  {
    return _signatureStrings;
  }


  /**
   * getSignatureVector: return the signature nodes of this type
   */
  public Vector getSignatureVector()
  {
    return _signatureVector;
  }


  /**
   * getSignatureVector: return the signature nodes of this type,
   *             or of the first ancestor that has some
   */
  public Vector getSignatureVector(boolean searchAncestors)
  {
    Stack s = new Stack();
    s.push(getFullTypeName());

    return getSignatureVector(searchAncestors, s);
  }


  /**
   * getSignatureVector: return the signature nodes of this type,
   *             or of the first ancestor that has some
   */
  public Vector getSignatureVector(boolean searchAncestors, Stack stack)
  {
    Vector v;
    TypeNode node;
    String  model;

    if (_signatureVector.size() > 0)
        return _signatureVector;

    if (searchAncestors) {
      // Only direct ancestors are checked, and only their own signatures, because the no-argument
      // call does not recurse. A signature two levels up is not found.
      for (int i = 0; i < _extends.size(); i++) {
        model = (String)_extends.elementAt(i);
      
        if (!stack.contains(model)) {
          stack.push(model);
          node = getAncestorNode(model);

          if (node != null) {
            v = node.getSignatureVector();
            
              if (v.size() > 0) {
                stack.pop();
                return v;
              }
          }
          stack.pop();
        }
      }
    }

    // Returns null rather than an empty vector when nothing is found, unlike the no-argument form.
    return null;
  }


  /**
   * getSignatureNode: return the type that defines the signature
   */
  public TypeNode getSignatureNode(boolean searchAncestors)
  {
    Stack s = new Stack();
    s.push(getFullTypeName());

    return getSignatureNode(searchAncestors, s);
  }


  /**
   * getSignatureNode: return the type that defines the signature
   */
  public TypeNode getSignatureNode(boolean searchAncestors, Stack stack)
  {
    Vector v;
    TypeNode node;
    String  model;

    // Mirrors getSignatureVector(boolean, Stack): returns the type whose signature vector that
    // method would return, or null.
    if (_signatureVector.size() > 0) {
      return this;
    }

    if (searchAncestors) {
      for (int i = 0; i < _extends.size(); i++) {
        model = (String)_extends.elementAt(i);
        
        if (!stack.contains(model)) {
          stack.push(model);
          node = getAncestorNode(model);
          
          if (node != null) {
            v = node.getSignatureVector();

            if (v.size() > 0) {
              stack.pop();
              return node;
            }
          }
          
          stack.pop();
        }
      }
    }

    return null;
  }


  /**
   * addValidator: add a new validator
   */
  public void addValidator(String val)
  {
    _validators.addElement(val);
  }


  /**
   * getValidators: return the validator list
   */
  public Vector getValidators()
  {
    return _validators;
  }


  /**
   * setContextCommand: set the context command
   */
  public void setContextCommand(String cmd)
  {
    _contextCommand = cmd;
  }


  /**
   * getContextCommand: return the context command
   */
  public String getContextCommand()
  {
    return _contextCommand;
  }

  /**
   * diff: return the diff of two types as a printable string
   */
  public String diff(TypeNode node2)
  {
    String result = null;
    StringBuffer buf = new StringBuffer();
    Vector groups2 = node2.getGroups();
    boolean match1[] = new boolean[_groups.size()];
    boolean match2[] = new boolean[groups2.size()];

    for (int i = 0; i < _groups.size(); i++) {
      for (int j = 0; j < groups2.size(); j++) {
        GroupNode group1 = (GroupNode)_groups.elementAt(i);
        GroupNode group2 = (GroupNode)groups2.elementAt(j);

        // Groups are paired by name, and the first match in node2 wins. Matched pairs report their
        // own diff. The rest are listed as deleted (only here) or added (only in node2). Example:
        // groups {A, B} against {B, C} diff B, then report "Group deleted: A" and "Group added:
        // C".
        if (group1.getGroupName().equals(group2.getGroupName())) {
          buf.append(group1.diff(group2));
          match1[i] = true;
          match2[j] = true;
          break;
        }
      }
    }

    for (int i = 0; i < match1.length; i++) {
      if (match1[i] == false) {
        GroupNode group = (GroupNode)_groups.elementAt(i);
        buf.append("   Group deleted: " + group.getGroupName() + "\n");
      }
    }

    for (int i = 0; i < match2.length; i++) {
      if (match2[i] == false) {
        GroupNode group = (GroupNode)groups2.elementAt(i);
        buf.append("    Group added: " + group.getGroupName() + "\n");
      }
    }
    
    return buf.toString();
  }
  

  /**
   * collectProperties: return a list of properties associated with an 
   *               object and its ancestors
   */
  public Vector collectProperties(boolean searchAncestors)
  {
    Vector allProperties = new Vector();

    return collectProperties(allProperties, this, searchAncestors);
  }


  /**
   * collectProperties: return a list of properties associated with an 
   *               object and its ancestors
   */
  private Vector collectProperties(Vector allProperties, TypeNode node, boolean searchAncestors)
  {
    Stack s = new Stack();
    // The guard starts with this type's name, which matches the only caller, since that caller
    // passes this as node.
    s.push(getFullTypeName());

    return collectProperties(allProperties, node, searchAncestors, s);
  }


  /**
   * collectProperties: return a list of properties associated with an 
   *               object and its ancestors
   */
  private Vector collectProperties(Vector allProperties, TypeNode node, boolean searchAncestors, Stack stack)
  {
    Object  o;
    GroupNode   gn;
    Vector      groups;
    Vector      properties;
    TypeNode    anode;

    groups = node.getGroups();

    for (int i = 0; i < groups.size(); i++) {
      o = groups.elementAt(i);

      // Groups after the first AbstractGroupNode are not collected at all, not just the abstract
      // group itself.
      if (o instanceof AbstractGroupNode)
          break;

      gn = (GroupNode)o;
      properties = gn.getProperties();
      
      for (int j = 0; j < properties.size(); j++)
        allProperties.addElement(properties.elementAt(j));
    }

    if (searchAncestors) {
      for (int i = 0; i < node.getExtends().size(); i++) {
        String model = (String)node.getExtends().elementAt(i);
        
        // Same cycle guard as getProperty. A shared ancestor reached through two parents
        // contributes its properties twice.
        if (!stack.contains(model)) {
          stack.push(model);
          anode = getAncestorNode(model);

          if (anode != null)
              collectProperties(allProperties, anode, searchAncestors, stack);

          stack.pop();
        }
      }
    }

    return allProperties;
  }


  /**
   * toString: return a printable form of this type definition
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();

    buf.append("\n");
    buf.append("typedef " + _typeName + " {\n");

    if (_extends.size() > 0) {
      buf.append("    extends ");
      for (int i = 0; i < _extends.size(); i++) {
        if (i > 0)
            buf.append(", ");

        buf.append((String)_extends.elementAt(i));
      }
      buf.append("\n");
    }

    if (_signatureStrings.size() > 0) {
      buf.append("    signature ");
      for (int i = 0; i < _signatureStrings.size(); i++) {
        if (i > 0)
          buf.append(", ");
        buf.append((String)_signatureStrings.elementAt(i));
      }
      buf.append("\n");
    }

    if (_validators.size() > 0) {
      buf.append("    validator ");
      for (int i = 0; i < _validators.size(); i++) {
        if (i > 0)
          buf.append(", ");

        buf.append((String)_validators.elementAt(i));
      }
      buf.append("\n");
    }

    if (_icon != null && !_icon.equals(""))
      buf.append("    icon " + _icon + "\n");

    if (_paletteParent != null && !_paletteParent.equals(""))
      buf.append("    palette_parent " + _paletteParent + "\n");

    if (_name != null && !_name.equals(""))
      buf.append("    name " + _name + "\n");

    // abstract is always printed. Icon, palette parent and name are printed only when non-empty.
    // Constants, URLs, comments, default children, autotext and context command are not printed at
    // all.
    buf.append("    abstract " + _abstract + "\n");
    
    for (int i = 0; i < _accepts.size(); i++) {
      AcceptsNode an = (AcceptsNode)_accepts.elementAt(i);
      buf.append(an.toString());
    }
    
    for (int i = 0; i < _groups.size(); i++) {
      GroupNode gn = (GroupNode)_groups.elementAt(i);
      buf.append(gn.toString());
    }

    buf.append("}\n");

    return buf.toString();
  }


  public Enumeration children()
  {
    // Children are all accepts nodes first, then all groups. getChildAt, getChildCount and
    // getIndex rely on the same order.
    Vector result = new Vector();

    for (int i = 0; i < _accepts.size(); i++) {
      result.addElement(_accepts.elementAt(i));
    }

    for (int i = 0; i < _groups.size(); i++) {
      result.addElement(_groups.elementAt(i));
    }

    return new NodeEnumeration(result);
  }
               
  public boolean getAllowsChildren()
  {
    return true;
  }


  public TreeNode getChildAt(int childIndex)
  {
    // Example: with 2 accepts and 3 groups, index 3 maps to group 1.
    if (childIndex < _accepts.size())
       return (TreeNode)_accepts.elementAt(childIndex);
    else
      return (TreeNode)_groups.elementAt(childIndex - _accepts.size());
  }
  
               
  public int getChildCount()
  {
    return _accepts.size() + _groups.size();
  }


  public int getIndex(TreeNode node)
  {
    int i = 0;
    for (i = 0; i < _accepts.size(); i++) {
      if (_accepts.elementAt(i).equals(node)) {
        return i;
      }
    }
    
    for (int j = 0; j < _groups.size(); j++) {
      if (_groups.elementAt(j).equals(node)) {
        // Here i equals _accepts.size(), so group positions are offset past the accepts nodes.
        return i + j;
      }
    }
    
    return 0;
  }
               
  public boolean isLeaf()
  {
    // Matches getChildCount() being zero.
    return (_accepts.size() == 0 && _groups.size() == 0);
  }
}
