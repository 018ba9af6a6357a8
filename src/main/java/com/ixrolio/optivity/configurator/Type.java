package com.ixrolio.optivity.configurator;

import com.tallato.eem.util.XmlMunger;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
  The representation of a node (leaf or branch) in the type definition tree.
  <p>
  A Type contains the information in a type definition.
  <p>
  Each Type has a name.
*/
public class Type
    implements Serializable
{
  private String _className    = null;
  private String _paletteParent   = null;
  private boolean _isAbstract  = false;
  private HashSet _isa         = null;
  private String _displayText = null;
  private String _icon        = null;
  private String _autotext    = null;

  public static final String xmlPrefix = "<type ";
  public static final String xmlSuffix = "</type>";

  /**
    Create a new type object. Do not call this constructor directly.
  */
  private Type( String className,
	        String paletteParent,
	        String icon,
	        String text,
	        String autotext,
	        boolean isAbstract,
		String [] isa)
  {
    _className  = className;
    _paletteParent = (paletteParent == null) ? (""):(paletteParent);
    _isAbstract = isAbstract;
    _icon   = (icon == null) ? (""):(icon);
    _displayText = text;
    _autotext = autotext;

    _isa        = new HashSet();
    _isa.add(className); // a type always is an instance of itself

    for (int c = 0; c < isa.length; c++)
    {
      String aClassName = isa[c];
      _isa.add( aClassName );
    }
  }

  public boolean equals(Object obj)
  {
    try {
      Type other = (Type)obj;
      return other.getName().equals(this.getName());
    } catch(ClassCastException e) {
      return false;
    }
  }

  /**
    Returns the name of this Type.
  */
  public String getName()
  {
    return _className;
  }

  /**
    Returns the <code>icon</code> attribute specified in the XML
    definition of this type.
  */
  public String getIcon()
  {
    return _icon;
  }

  /**
    Returns the <code>text</code> attribute specified in the XML
    definition of this type.
  */
  public String getText()
  {
    return _displayText;
  }

  /**
    Returns the <code>autotext</code> attribute specified in the XML
    definition of this type.
  */
  public String getAutoText()
  {
    return _autotext;
  }

  /**
    Returns the <code>paletteParent</code> attribute specified in the XML
    definition of this type.
  */
  public String getPaletteParent()
  {
    return _paletteParent;
  }

  /**
    Returns the value of the <code>abstract</code> attribute specified in the XML
    definition of this type.
  */
  public boolean isAbstract()
  {
    return _isAbstract;
  }

  /**
    Returns <code>true</code> if this type is an instantiable object,
    that is, if it is not marked as an abstract type.
  */
  public boolean isInstantiable()
  {
    return !_isAbstract;
  }

  /**
    Returns <code>true</code> if this type is somehow derived from the
    definition of the supplied class. To be more specific, the following
    code should return <code>true</code> for any type <code>t</code>:
    <pre>
      boolean iia = t.isa(t.getName());
    </pre>
  */
  public boolean isa(String className)
  {
    return _isa.contains( className );
  }

  public String toString()
  {
    String result = "\n Type:";
    result += "\n    class-name     = " + _className;
    result += "\n    display-text   = " + _displayText;
    result += "\n    auto-text      = " + _autotext;
    result += "\n    icon           = " + _icon;
    result += "\n    palette-parent = " + _paletteParent;
    result += "\n    is-abstract    = " + _isAbstract;
    result += "\n    isa            = {";
    Iterator iter = _isa.iterator();
    while (iter.hasNext()) {
      result += "\n                        " + (String)iter.next();
    }
    result += "\n                     }";
    return result;
  }

  /**
    Creates a type object.
  */
  public final static Type newType (String className,
					         String paletteParent,
                  			 String icon,
                  			 String text,
                  			 String autotext,
                  			 boolean isAbstract,
				     String [] isa)
  {
    return new Type(className, paletteParent, icon, text, autotext, isAbstract, isa);
  }

  /**
    Returns all superclass names in this type defintion's 'extends' chain.
  */
  public String [] superClasses()
  {
    if( _isa == null)
    {
      return new String[0];
    }

    return (String[]) _isa.toArray(new String[0]);
  }

  /**
    Returns the XML description of this Type object.
  */
  public String toXML()
  {
    StringBuffer answer = new StringBuffer();
    answer.append( xmlPrefix );
    answer.append("id=\"").append(_className).append("\" ");

    if( _displayText != null)
    {
      answer.append("text=\"").append(XmlMunger.convertToXml(_displayText)).append("\" ");
    }

    if( _autotext != null)
    {
      answer.append("autotext=\"").append(XmlMunger.convertToXml(_autotext)).append("\" ");
    }

    if( _icon != null)
    {
      answer.append("icon=\"").append(_icon).append("\" ");
    }

    if( _paletteParent != null)
    {
      answer.append("paletteParent=\"").append(_paletteParent).append("\" ");
    }

    answer.append("abstract=\"").append( _isAbstract ? "true":"false" ).append("\">");

    Iterator iter = _isa.iterator();
    while( iter.hasNext())
    {
      String superType = (String) iter.next();
      answer.append("<extends model=\"").append(superType).append("\"/>");
    }

    answer.append( xmlSuffix );
    return answer.toString();
  }

  /**
    Returns a Type object from a XML data definition.

    @param node should bw from the form:

    &lt;type id="Acl" text="Access Control List" paletteParent="System" abstract="false"&gt;
      &lt;extends model="Datain"/&gt;
    &lt;/type&gt;
  */
  public static Type fromXML(Node node)
  {
    NamedNodeMap attrMap = node.getAttributes();

    Attr abstractAttr = (Attr) attrMap.getNamedItem( "abstract" );
    String abstStr    = abstractAttr.getValue(); // e.g. "true" or "false"
    boolean isAbstract  = abstStr.equalsIgnoreCase( "true" );

    Attr idAttr = (Attr) attrMap.getNamedItem( "id" );
    String className = idAttr.getValue();
    
    Attr textAttr = (Attr) attrMap.getNamedItem( "text" );
    String text = (textAttr == null) ? ("") : (XmlMunger.restoreFromXml(textAttr.getValue()));

    Attr paletteParentAttr = (Attr) attrMap.getNamedItem( "paletteParent" );
    String paletteParent = (paletteParentAttr == null) ? (null) : (paletteParentAttr.getValue());

    Attr iconAttr = (Attr) attrMap.getNamedItem( "icon" );
    String icon = (iconAttr == null) ? (null) : (iconAttr.getValue());

    Attr autotextAtr = (Attr) attrMap.getNamedItem( "autotext" );
    String autotext = (autotextAtr == null) ? ("") : (XmlMunger.restoreFromXml(autotextAtr.getValue()));

    NodeList children = node.getChildNodes();
    Vector isaVec = new Vector();
    for( int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      if (child.getNodeName().equals("extends"))
      {
	NamedNodeMap childMap = child.getAttributes();
	Attr modelAttr = (Attr) childMap.getNamedItem( "model" );
	String extendsName = modelAttr.getValue();
	isaVec.addElement(extendsName);
      }
    }

    String[] isa = new String[isaVec.size()];
    isaVec.copyInto(isa);

    Type type = Type.newType(className, paletteParent, icon,
			     text, autotext, isAbstract, isa);
    return type;
  }
}
