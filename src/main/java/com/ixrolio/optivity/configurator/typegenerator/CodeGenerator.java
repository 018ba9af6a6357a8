/*
 * Turns a vector of parsed type descriptions into Java source files. For each TypeNode,
 * generateCode creates the package directories under the class path, then writes a class that
 * extends NsConfigurableObject and a companion <Type>Constants interface. Each class member comes
 * from a fixed sequence of generate methods, each appending text to the same DataOutputStream.
 * Most of these methods walk the node's groups, then properties, then fields, in that order. Field
 * kinds are sent by their type string to set helpers, and a flag fixed at construction chooses
 * between plain string constants and typed attribute ID objects.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds all of its configuration in four fields set at construction or through makeVerbose. The
 * only state shared between the generate methods is the output stream that generateCode passes to
 * each of them.
 */
public class CodeGenerator implements Generator
{
   /**
    * Elements are cast to TypeNode by generateCode, so every entry must be a TypeNode or a
    * ClassCastException ends the whole run.
    */
   Vector           _nodes         = new Vector ();
   /**
    * Root directory for generated sources; the empty string means file names are relative to the
    * working directory and no directories are created.
    */
   String           _classPath     = "";
   /**
    * When true, generateConstants writes typed attribute ID objects through
    * generateAttributeConstants instead of plain name strings.
    */
   boolean          _typeSafeConstants= false;
   /**
    * When set, each file name is printed to System.err just before the file is opened.
    */
   boolean          _verbose          = false;

   /**
    * Leaves type-safe constants off by delegating to the three-argument constructor with false.
    */
   public CodeGenerator (Vector vector, String classPath)
   {
      this (vector, classPath, false);
      _nodes = vector;
      _classPath = classPath;
   }

   /**
    * The vector is stored as given, so generateCode reads whatever it holds at the time it is
    * called.
    */
   public CodeGenerator (Vector vector, String classPath, boolean typeSafe)
   {
      _nodes = vector;
      _classPath = classPath;
      _typeSafeConstants = typeSafe;
   }

   /**
    * Can be called at any time before generateCode to turn the printing of output file names on or
    * off.
    */
   public void makeVerbose (boolean flag)
   {
      _verbose = flag;
   }

   /**
    * Makes sure a directory exists for each package segment under _classPath and returns false if
    * any step fails. Only the last segment of each level is created with mkdir, so levels are
    * built one at a time from the root outward. With an empty class path it returns true and
    * creates nothing.
    */
   private boolean createDirectory (String pack)
   {
      // The empty class path case skips all checks, because files then go straight into the
      // working directory.
      if (!_classPath.equals (""))
      {
         // check to see if the _classPath directory exists
         File f = new File(_classPath);
         // The class path itself is never created here; it must already exist and be a directory,
         // or the node is skipped.
         if (!f.exists ())
            return false;

         if ( !f.isDirectory())
            return false;

         // ok, given the _classPath exists, check to see if the model package
         // directory exists. convert the model package name into a family
         // of directories
         String path = pack.replace ('.', File.separatorChar);

         // given the path, we need to verify that each element (directory)
         // exists before moving on to the next one.
         StringTokenizer tokenizer = new StringTokenizer (path, File.separator);
         // Example on a Unix file system: pack "com.x.types" with _classPath "/gen" checks or
         // creates /gen/com, then /gen/com/x, then /gen/com/x/types, in that order.
         String currentDir = _classPath;
         while (tokenizer.hasMoreTokens ())
         {
            // An empty package gives no tokens, so the loop does not run and the method returns
            // true.
            currentDir += File.separator + tokenizer.nextToken ();

            // attempt to create the directory
            f = new File (currentDir);
            if (!f.exists ())
            {
               // mkdir creates only one level, which works because the parent was made or found on
               // the step before.
               if (!f.mkdir ())
                  return false;
            }
         }
      }

      // Reached both when the class path is empty and when every level now exists.
      return true;
   }

   /**
    * Builds the path of the generated class source from the node's full type name. Example:
    * "com.x.Foo" with _classPath "/gen" gives "/gen/com/x/Foo.java". Without a class path only the
    * short type name is used, as in "Foo.java".
    */
   private String formTypeFileName (TypeNode node) throws FileNotFoundException
   {
      String name = null;
      if (!_classPath.equals (""))
      {
         // need to remove the .class trailer from the file name if it is
         // there
         name = node.getFullTypeName ();
         // The length test keeps at least one character before the suffix, so "a.Foo.class"
         // becomes "a.Foo" while a bare ".class" is left as it is.
         if (name.length () > 6 && name.endsWith (".class"))
            name = name.substring (0, name.length () - 6);

         // Dots turn into directory separators, matching the layout that createDirectory built
         // from the package name.
         name = name.replace ('.', File.separatorChar);
         name =  _classPath + File.separator + name + ".java";
      }
      else
         name = node.getTypeName () + ".java";

      return name;
   }

   /**
    * Same path rule as formTypeFileName, but with the "Constants.java" suffix, so "com.x.Foo"
    * gives "/gen/com/x/FooConstants.java". This file holds the interface that the generated class
    * implements.
    */
   private String formConstantsFileName (TypeNode node) throws FileNotFoundException
   {
      String name = null;
      if (!_classPath.equals (""))
      {
         // need to remove the .class trailer from the file name if it is
         // there
         name = node.getFullTypeName ();
         if (name.length () > 6 && name.endsWith (".class"))
            name = name.substring (0, name.length () - 6);

         name = name.replace ('.', File.separatorChar);
         name =  _classPath + File.separator + name + "Constants.java";
      }
      else
         name = node.getTypeName () + "Constants.java";

      return name;
   }

   /**
    * Writes the package line and a fixed set of imports, shared by both the class file and the
    * constants interface file. Every element of the extends vector is written as an import, so the
    * elements must be fully qualified class names. No null check is made on that vector here, so a
    * null value throws NullPointerException.
    */
   private void generateHeaderInfo (TypeNode node, DataOutputStream out)
        throws IOException
   {
      // output the package
      out.writeBytes ("package " + node.getTypePackage () + ";\n\n");

      // output a couple of imports
      out.writeBytes ("import java.util.Hashtable;\n");
      out.writeBytes ("import java.util.Vector;\n\n");

      out.writeBytes ("import com.jalrilor.configurator.common.*;\n");
      out.writeBytes ("import com.ixrolio.optivity.ncs.*;\n");
      out.writeBytes ("import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;\n");

      // loop through the extends vector and output imports for the super types
      Vector extendsVector = node.getExtends ();
      // The blank line written after the loop separates the imports from the type declaration that
      // comes next.
      for (int i=0; i < extendsVector.size (); i++)
         out.writeBytes ("import " + (String) extendsVector.elementAt (i) + ";\n");
      out.writeBytes ("\n");
   }


   /**
    * Opens the generated class. Its name comes from getTypeName, so it must match the file name
    * chosen by formTypeFileName for the generated source to compile.
    */
   private void generateClassStart (TypeNode node, DataOutputStream out)
        throws IOException
   {
      // generate the class definition
      out.writeBytes ("public class " + node.getTypeName ());
      // The implements clause names the interface written by generateInterfaceStart into the
      // companion file, which joins the two generated files.
      out.writeBytes (" extends NsConfigurableObject implements " + node.getTypeName () + "Constants\n");
      out.writeBytes ("{\n");
   }

   /**
    * Opens the companion interface, named after the type with "Constants" added; endClass later
    * writes its closing brace.
    */
   private void generateInterfaceStart (TypeNode node, DataOutputStream out)
        throws IOException
   {
      // generate the interface definition
      out.writeBytes ("public interface " + node.getTypeName () + "Constants");
      out.writeBytes ("{\n");
   }

   /**
    * Writes a nested interface named Constants inside the companion interface and fills it with
    * attribute names and the model constants. Names from properties and fields share one table, so
    * a name used by a property and a field is written only once. The nested interface extends each
    * super type's own Constants interface.
    */
   private void generateConstants (TypeNode node, DataOutputStream out)
   throws IOException
    {
      // generate the property/field string constants
    // generate the extends clause
    Vector extendsVector = node.getExtends ();

    // keep track of the properties and fields that have already been dealt with in order to
    // avoid duplicate definitions
    Hashtable table = new Hashtable ();

    // Example: extends vector ["a.B", "c.D"] gives "public interface Constants extends
    // a.B.Constants, c.D.Constants".
    out.writeBytes ("    public interface Constants ");

        // A null or empty extends vector leaves the nested interface with no extends clause.
        if (extendsVector != null && extendsVector.size () > 0)
    {
            out.writeBytes ("extends ");
            for (int i=0; i < extendsVector.size (); i++)
            {
                if (i != 0)
                    out.writeBytes (", ");
                out.writeBytes ((String) extendsVector.elementAt (i) + ".Constants");
            }
    }
    out.writeBytes ("\n");
    out.writeBytes ("    {\n");

    // In plain mode every name is a String constant equal to its own text; the typed mode is
    // handled entirely by generateAttributeConstants.
    if (!_typeSafeConstants)
    {
        // loop through the groups and properties, and extract the definitions for the properties and
        // fields in a human readable form
        Vector groups = node.getGroups ();
        for (int i=0; i < groups.size (); i++)
           {
              GroupNode gn = (GroupNode) groups.elementAt (i);
              Vector properties = gn.getProperties ();

              // loop through and process each property
            for (int j=0; j < properties.size (); j++)
            {
                PropertyNode pn = (PropertyNode) properties.elementAt (j);
                String propertyName = pn.getName ();

                  // place the property into a string definition if it is necessary to do so
                  if (table.get (propertyName) == null)
                  {
                    // The name goes into the table before the line is written, so a later field or
                    // property with the same name is not defined twice.
                    table.put (propertyName, propertyName);
                    out.writeBytes ("        public final static String " + propertyName + " = " + '"' + propertyName + '"' + ";\n");
                  }

                Vector fields = pn.getFields ();
                for (int k=0; k < fields.size (); k++)
                {
                    // Example: property "ip" with field "addr" gives addr = "addr" once, and
                    // always gives ip__addr = "ip.addr". The compound name uses a double
                    // underscore because a dot is not allowed in a Java identifier.
                    FieldNode fn = (FieldNode) fields.elementAt (k);
                    String fieldName = fn.getName ();

                      // place the field into a string definition if it is necessary to do so
                      if (table.get (fieldName) == null)
                    {
                      // The compound line written next is not checked against the table, so the
                      // same property and field pair listed twice would give a duplicate
                      // definition.
                      out.writeBytes ("        public final static String " + fieldName + " = " + '"' + fieldName + '"' + ";\n");
                    table.put (fieldName, fieldName);
                    }

                      // place a definition for the compound string. property.field
                      out.writeBytes ("        public final static String " + propertyName + "__" + fieldName + " = " + '"' + propertyName + "." + fieldName+ '"' + ";\n");
                }
              }
           }
    }
    else
        generateAttributeConstants (node, out);


    out.writeBytes ("\n");

    // generate the type constants
    generateTypeConstants (node, out);

    out.writeBytes ("    }\n");
    }


   /**
    * Type-safe form of the attribute constants. Each field becomes a static ID object whose class
    * depends on the field type and on whether its property is "multiple". Fields flagged as
    * overloaded are skipped, and field types outside the listed ones produce no line at all.
    */
   private void generateAttributeConstants (TypeNode node, DataOutputStream out)
   throws IOException
    {
      Vector extendsVector = node.getExtends ();

    Hashtable table = new Hashtable ();

      // loop through the groups and properties, and extract the definitions for the properties and
      // fields in a human readable form
    Vector groups = node.getGroups ();
    for (int i=0; i < groups.size (); i++)
       {
          GroupNode gn = (GroupNode) groups.elementAt (i);
          Vector properties = gn.getProperties ();

          // loop through and process each property
        for (int j=0; j < properties.size (); j++)
        {
            PropertyNode pn = (PropertyNode) properties.elementAt (j);
            String propertyName = pn.getName ();
            String propertyType = pn.getPropertyType();

            // A "multiple" property that is not overloaded also gets a TableID constant named
            // after the property itself. The property type comparison is case-sensitive, while the
            // field type tests below ignore case.
            Vector fields = pn.getFields ();

            // place a definition for the compound string. property.index.field
            if (propertyType.equals ("multiple") && !pn.getOverload())
            {
                out.writeBytes ("       public static TableID " + propertyName + " = new TableID (" + '"' + propertyName + '"' + ");\n");
            }

            for (int k=0; k < fields.size (); k++)
            {
              FieldNode fn = (FieldNode) fields.elementAt (k);
                // An overloaded field gets no constant of its own here, while its non-overloaded
                // siblings are still processed.
                if (fn.getOverload ())
                    continue;
              String fieldName = fn.getName ();
              String type = fn.getType ();

                // Example: numeric field "count" in multiple property "ports" gives ports__count =
                // new IndexedIntegralAttributeID ("ports", "count"); in a single property it would
                // be IntegralAttributeID instead.
                if (type.equalsIgnoreCase ("numeric_field"))
                {
                    if (propertyType.equals ("multiple"))
                    {
                        out.writeBytes ("        public static final IndexedIntegralAttributeID " + propertyName + "__" + fieldName + " = new IndexedIntegralAttributeID (" + '"' + propertyName + '"' + ", " + '"' + fieldName + '"' + ");\n");

                    }
                    else
                    {
                        out.writeBytes ("        public static final IntegralAttributeID " + propertyName + "__" + fieldName + " = new IntegralAttributeID (" + '"' + propertyName + '"' + ", " + '"' + fieldName + '"' + ");\n");
                    }
                }
                else if (type.equalsIgnoreCase("text_field")         ||
                         type.equalsIgnoreCase("multilinetext_field")||
                         type.equalsIgnoreCase("ipaddress_field")    ||
                         type.equalsIgnoreCase("ipsubnet_field")     ||
                         type.equalsIgnoreCase("ipxaddress_field")   ||
                         type.equalsIgnoreCase("hostname_field")     ||
                         type.equalsIgnoreCase("hardwareaddress_field"))
                {
                    if (propertyType.equals ("multiple"))
                    {
                        out.writeBytes ("        public static final IndexedTextAttributeID " + propertyName + "__" + fieldName + " = new IndexedTextAttributeID (" + '"' + propertyName + '"' + ", " + '"' + fieldName + '"' + ");\n");

                    }
                    else
                    {
                        out.writeBytes ("        public static final TextAttributeID " + propertyName + "__" + fieldName + " = new TextAttributeID (" + '"' + propertyName + '"' + ", " + '"' + fieldName + '"' + ");\n");
                    }
                }
                else if (type.equalsIgnoreCase("choice_field"))
                {
                    if (propertyType.equals ("multiple"))
                    {
                        out.writeBytes ("        public static final IndexedListAttributeID " + propertyName + "__" + fieldName + " = new IndexedListAttributeID (" + '"' + propertyName + '"' + ", " + '"' + fieldName + '"' + ");\n");

                    }
                    else
                    {
                        out.writeBytes ("        public static final ListAttributeID " + propertyName + "__" + fieldName + " = new ListAttributeID (" + '"' + propertyName + '"' + ", " + '"' + fieldName + '"' + ");\n");
                    }
                }
                else if (type.equalsIgnoreCase("boolean_field"))
                {
                    if (propertyType.equals ("multiple"))
                    {
                        out.writeBytes ("        public static final IndexedBooleanAttributeID " + propertyName + "__" + fieldName + " = new IndexedBooleanAttributeID (" + '"' + propertyName + '"' + ", " + '"' + fieldName + '"' + ");\n");
                    }
                    else
                    {
                        out.writeBytes ("        public static final BooleanAttributeID " + propertyName + "__" + fieldName + " = new BooleanAttributeID (" + '"' + propertyName + '"' + ", " + '"' + fieldName + '"' + ");\n");
                    }
                }
            }
        }
    }
    }

    /**
     * Generates populateAttributeLookupTable, which maps each "property.field" string to the
     * constant named property__field. It covers every field of every property, whatever its type
     * or overload flag, so the matching constants are expected to exist under those names.
     */
    public void generateAttributeTableLookup (TypeNode node, DataOutputStream out)
   throws IOException
    {
    out.writeBytes ("    public void populateAttributeLookupTable (Hashtable table)\n");
    out.writeBytes ("    {\n");

    Vector groups = node.getGroups ();
    for (int i=0; i < groups.size (); i++)
       {
          GroupNode gn = (GroupNode) groups.elementAt (i);
          Vector properties = gn.getProperties ();

          // loop through and process each property
        for (int j=0; j < properties.size (); j++)
        {
            PropertyNode pn = (PropertyNode) properties.elementAt (j);
            String propertyName = pn.getName ();
            String propertyType = pn.getPropertyType();

            Vector fields = pn.getFields ();
            for (int k=0; k < fields.size (); k++)
            {
              FieldNode fn = (FieldNode) fields.elementAt (k);
              String fieldName = fn.getName ();
              String type = fn.getType ();

              // Example: property "ip" with field "addr" gives table.put ("ip.addr", ip__addr);
              out.writeBytes ("        table.put (" + '"' + propertyName + "." + fieldName + '"' + ", " + propertyName + "__" + fieldName + ");\n");
            }
        }
    }
    out.writeBytes ("    }\n\n");
    }


   /**
    * Writes a static array of the super type classes and an inheritsFrom method that returns that
    * array. Example: extends ["a.B", "c.D"] gives entries a.B.class and c.D.class, separated by a
    * comma and a newline.
    */
   private void generateBaseClassArray (TypeNode node, DataOutputStream out)
        throws IOException
   {
      // generate the inheritsFrom () method and the corresponding
      // base class array, which tells the agent what type is inherited
      // from the current type

    // get the extends vector from the node
    Vector extendsVector = node.getExtends ();

    out.writeBytes ("    private static final Class [] baseClasses = {\n");
        // With no super types the array initializer is empty, so inheritsFrom returns a
        // zero-length array.
        if (extendsVector != null && extendsVector.size () > 0)
    {
            for (int i=0; i < extendsVector.size (); i++)
            {
                if (i != 0)
                    out.writeBytes (",\n");

                out.writeBytes ("        " + (String) extendsVector.elementAt (i) + ".class");
            }
    }
    out.writeBytes ("\n    };\n");


    // The generated method returns the same static array on every call.
    out.writeBytes ("    public Class [] inheritsFrom ()\n");
    out.writeBytes ("    {\n");
    out.writeBytes ("        return baseClasses;\n");
    out.writeBytes ("    }\n");
   }

   /**
    * Writes isAbstract as a method that returns a fixed literal taken from the node when the code
    * is generated.
    */
   private void generateAbstract (TypeNode node, DataOutputStream out)
        throws IOException
   {
      // generate the isAbstract () method

      out.writeBytes ("    public boolean isAbstract ()\n");
      out.writeBytes ("    {\n");
      if (node.isAbstract ())
         out.writeBytes ("        return true;\n");
      else
         out.writeBytes ("        return false;\n");


      out.writeBytes ("    }\n");
   }

   /**
    * Writes populateURLVector, adding one NsHyperLink per URL entry in the node's order. The link
    * and text strings are written between quotes with no escaping, so they must not hold quotes or
    * backslashes.
    */
   private void generateURLs (TypeNode node, DataOutputStream out)
   throws IOException
   {
      out.writeBytes ("    public void populateURLVector (Vector urlVector)\n");
      out.writeBytes ("    {\n");

      Vector urls = node.getURLs ();
      for (int i=0; i < urls.size (); i++)
      {
        TypeNode.URL url = (TypeNode.URL) urls.elementAt (i);
        out.writeBytes ("        urlVector.addElement (new NsHyperLink (" + '"' + url._url + '"' + ", " + '"' + url._text + '"' + "));\n");
      }

      out.writeBytes ("    }\n");
    }


   /**
    * Writes populateAcceptsVector, with one AcceptsObject per accepts entry giving the type name,
    * the maximum count and a flag expression. The expression starts at 0L, then appends " | FLAG"
    * for a plain flag and " & (~FLAG)" for a flag prefixed with "not_", ignoring case.
    */
   private void generateAccepts (TypeNode node, DataOutputStream out)
   throws IOException
   {
 out.writeBytes ("    public void populateAcceptsVector (Vector acceptsVector)\n");
 out.writeBytes ("    {\n");

 Vector accepts = node.getAccepts ();
 for (int i=0; i < accepts.size (); i++)
 {
         AcceptsNode an= (AcceptsNode) accepts.elementAt (i);

         long max = an.getMaxValue ();
         // A maximum of Long.MAX_VALUE is written as -1 in the generated call; any other value is
         // written as it is.
         if (max == Long.MAX_VALUE)
            max = -1;

            // Example: type "Port", maximum 4, flags ["A", "not_B"] gives new AcceptsObject
            // ("Port", 4, 0L  | A & (~B)). Because & binds tighter than | in Java, this evaluates
            // as 0L | (A & ~B).
            out.writeBytes ("        acceptsVector.addElement (new AcceptsObject (" + '"' + an.getType () + '"' + ", " + max + ", ");
        Vector flags = an.getFlags ();

        // start from a default value of 0
        out.writeBytes ("0L ");

        for (int j=0; j < flags.size (); j++)
        {
          // The prefix test needs more than four characters, so a flag that is exactly "not_" is
          // treated as a plain flag name.
          String flag = (String) flags.elementAt (j);
          // if the flag value start with not, convert it to negative logic
          if (flag.length () > 4 && flag.substring (0, 4).equalsIgnoreCase ("not_"))
           {
                out.writeBytes (" & ");
          out.writeBytes ("(~" + flag.substring (4) + ")");
           }
        else
           {
                out.writeBytes (" | ");
              out.writeBytes (flag);
           }
        }

      out.writeBytes ("));\n");
    }

   out.writeBytes ("    }\n");
   }

   /**
    * Writes populateChildVector, adding one DefaultObject line per default child for each unit of
    * its count. A count of 3 therefore writes three identical lines.
    */
   private void generateDefaultChildren (TypeNode node, DataOutputStream out)
   throws IOException
   {
        out.writeBytes ("    public void populateChildVector (Vector childVector)\n");
 out.writeBytes ("    {\n");

 Vector defaults = node.getDefaultChildren ();
 for (int i=0; i < defaults.size (); i++)
 {
         // The count goes through Double.valueOf and is cut to a long, so 2.7 gives 2 lines and 0
         // or a negative value gives none. A value that cannot be parsed throws an exception that
         // ends generateCode for all remaining nodes.
         DefaultChildNode an = (DefaultChildNode) defaults.elementAt (i);

    // we must repeat the default child node by the count specified
         long def = Double.valueOf (an.getCount ()).longValue ();

    // The loop compares an int counter against a long, so the count works as a plain repeat total.
    for (int j=0; j < def; j++)
    {
        out.writeBytes ("        childVector.addElement (new DefaultObject (" + '"' + an.getType () + '"' + ", ");
        // The flags are fetched again for each repeated line, before "ALL" is inserted at the
        // front of that line's vector.
        Vector flags = an.copyFlags ();
        // A null flag vector is replaced by an empty one, so every line still gets at least the
        // ALL term.
        if (flags == null)
            flags = new Vector ();

        // always OR in the default of ALL.
        flags.insertElementAt ("ALL", 0);

        // calculate the flags
        for (int k=0; k < flags.size (); k++)
        {
          // Example: flags ["X", "not_Y"] become ["ALL", "X", "not_Y"] and give ALL | X & (~Y).
          // The first element, which is always ALL here, is written with no leading operator.
          String flag = (String) flags.elementAt (k);

          // if the flag value start with not, convert it to negative logic
          if (flag.length () > 4 && flag.substring (0, 4).equalsIgnoreCase ("not_"))
           {
                 // The k != 0 test is what leaves out the operator before the first term.
                 if (k != 0)
                out.writeBytes (" & ");

                out.writeBytes ("(~" + flag.substring (4) + ")");
           }
            else
            {
                if (k != 0)
                    out.writeBytes (" | ");

                out.writeBytes (flag);
            }
        }

          out.writeBytes ("));\n");
    }
    }

   out.writeBytes ("    }\n");
   }

    /**
     * Writes getDefaultText only when the node has a name; otherwise the generated class gets no
     * such method.
     */
    private void generateDefaultText (TypeNode node, DataOutputStream out)
   throws IOException
    {
        if (node.getName () != null)
        {
            out.writeBytes ("    public String getDefaultText ()\n");
            out.writeBytes ("    {\n");
            out.writeBytes ("        return " + '"' + node .getName () + '"' + ";\n");
            out.writeBytes ("    }\n");
        }
    }

    /**
     * Writes getAutoText only when the node's auto text is not null; an empty string still
     * produces the method.
     */
    private void generateAutoText (TypeNode node, DataOutputStream out)
   throws IOException
    {
        if (node.getAutoText () != null)
        {
            out.writeBytes ("    public String getAutoText ()\n");
            out.writeBytes ("    {\n");
            out.writeBytes ("        return " + '"' + node .getAutoText () + '"' + ";\n");
            out.writeBytes ("    }\n");
        }
    }

   /**
    * Unlike the auto text case, both null and empty icons leave getDefaultIcon out of the
    * generated class.
    */
   private void generateIcon (TypeNode node, DataOutputStream out)
   throws IOException
    {
        String icon = node.getIcon ();
        if (icon != null && !icon.equals (""))
        {
            out.writeBytes ("    public String getDefaultIcon ()\n");
            out.writeBytes ("    {\n");
            out.writeBytes ("        return " + '"' + icon + '"' + ";\n");
            out.writeBytes ("    }\n");
        }
    }

    /**
     * Returns true as soon as any field in any group and property has non-empty help text, and
     * false for a node with no fields. generateHelpText uses it to decide whether to write its
     * method at all.
     */
    private boolean hasHelpText (TypeNode node)
    {
    Vector groups = node.getGroups ();
    for (int i=0; i < groups.size (); i++)
       {
          GroupNode gn = (GroupNode) groups.elementAt (i);
            Vector properties = gn.getProperties ();

          // loop through and process each property
        for (int j=0; j < properties.size (); j++)
        {
            PropertyNode pn = (PropertyNode) properties.elementAt (j);
            String propertyName = pn.getName ();
            Vector fields = pn.getFields ();
            for (int k=0; k < fields.size (); k++)
            {
                FieldNode fn = (FieldNode) fields.elementAt (k);
                String fieldName = fn.getName ();

                String help = fn.getHelp ();
                if (help != null && !help.equals (""))
                    return true;
            }
        }
    }
    return false;
    }

   /**
    * Writes getHelpText as an if / else-if chain that compares the ID to "property.field" and
    * returns that field's help. The languageID parameter is not used by the generated body. The
    * method is written only when hasHelpText finds help, which ensures at least one if and gives
    * the final else something to attach to.
    */
   private void generateHelpText (TypeNode node, DataOutputStream out)
   throws IOException
    {
        if (hasHelpText (node))
    {
            boolean haveOne = false;
            out.writeBytes ("    public String getHelpText (int languageID, String ID)\n");
            out.writeBytes ("    {\n");

            Vector groups = node.getGroups ();
            for (int i=0; i < groups.size (); i++)
        {
                GroupNode gn = (GroupNode) groups.elementAt (i);
                Vector properties = gn.getProperties ();

                // loop through and process each property
                for (int j=0; j < properties.size (); j++)
                {
                    PropertyNode pn = (PropertyNode) properties.elementAt (j);
                    String propertyName = pn.getName ();
                    Vector fields = pn.getFields ();
                    for (int k=0; k < fields.size (); k++)
                    {
                        FieldNode fn = (FieldNode) fields.elementAt (k);
                        String fieldName = fn.getName ();
                        String help = fn.getHelp ();
            if (help != null && !help.equals (""))
            {
                                // haveOne makes the first matching field open the chain with "if"
                                // and every later one continue it with "else if".
                                if (!haveOne)
                    out.writeBytes ("        if ( ID.equals(");
                else
                    out.writeBytes ("        else if ( ID.equals(");
                    haveOne = true;

                out.writeBytes ('"' + propertyName + "." + fieldName + '"' + "))\n");
                out.writeBytes ("            return " + '"' + help + '"' + ";\n");
            }
              }
                }
            }
            // An ID that matches no field falls through to null.
            out.writeBytes ("        else\n");
            out.writeBytes ("            return null;\n");
            out.writeBytes ("    }\n");
    }
    }

    /**
     * Writes getOrderDependentProperties, which returns the names of properties carrying the
     * "ordered" flag in group then property order. When no property has the flag, the method is
     * left out.
     */
    private void generateOrderDependentProperties (TypeNode node, DataOutputStream out)
   throws IOException
    {
        Vector orderedProperties = new Vector ();

        // loop through all the properties, and get a list of all the ordered properties
    Vector groups = node.getGroups ();
    for (int i=0; i < groups.size (); i++)
      {
            GroupNode gn = (GroupNode) groups.elementAt (i);
            Vector properties = gn.getProperties ();

            // loop through and process each property
            for (int j=0; j < properties.size (); j++)
            {
                PropertyNode pn = (PropertyNode) properties.elementAt (j);
                // Properties are collected first so the method is written only when there is at
                // least one entry.
                if (pn.hasFlag ("ordered"))
                    orderedProperties.addElement (pn);
            }
        }

        if (orderedProperties.size () > 0)
        {
            out.writeBytes ("    public Vector getOrderDependentProperties ()\n");
            out.writeBytes ("    {\n");
            out.writeBytes ("        Vector result = new Vector();\n");

            for (int i=0; i < orderedProperties.size (); i++)
       {
                out.writeBytes ("        result.addElement (\"" + ((PropertyNode) orderedProperties.elementAt (i)).getName() + "\");\n");
            }
            out.writeBytes ("        return result;\n");
            out.writeBytes ("    }\n");
    }
    }

   /**
    * Writes getSignature, returning "property.field" strings from the node's signature entries in
    * order. A null or empty signature vector leaves the method out.
    */
   private void generateSignature (TypeNode node, DataOutputStream out)
   throws IOException
    {
        Vector sigVector = node.getSignatureVector ();
        if (sigVector != null && sigVector.size () > 0)
    {
            out.writeBytes ("    public Vector getSignature ()\n");
            out.writeBytes ("    {\n");
            out.writeBytes ("        Vector v = new Vector ();\n");
            for (int i=0; i < sigVector.size (); i++)
            {
                SignatureNode sn= (SignatureNode) sigVector.elementAt (i);
                // Example: a signature entry with property "ip" and field "addr" adds "ip.addr".
                out.writeBytes ("        v.addElement (\"" + sn.getProperty () + "." + sn.getField () + "\");\n");
            }
            out.writeBytes ("        return v;\n");
            out.writeBytes ("    }\n");
    }
    }

   /**
    * Appends ", 0L" as the last constructor argument of a generated field. The flags vector is not
    * read here; named flags are applied afterwards by setFlags.
    */
   private void outputFieldFlags (Vector flags, DataOutputStream out)
   throws IOException
    {
        out.writeBytes (", 0L");
    }

   /**
    * Writes a setFlags call on the field just added to the generated fields vector. Flags starting
    * with "not_" or "NOT_" are dropped and the rest are joined with " | ", each prefixed with
    * NsPropertyField. Example: ["A", "not_B", "C"] gives setFlags (NsPropertyField.A |
    * NsPropertyField.C).
    */
   private void setFlags (Vector flags, DataOutputStream out)
   throws IOException
    {
        out.writeBytes ("        ((NsPropertyField)fields.lastElement()).setFlags (");


        if (flags != null && flags.size () > 0)
    {
      boolean haveOne = false;
      for (int j=0; j < flags.size (); j++)
        {
            String flag = (String) flags.elementAt (j);
            // Only these two exact prefixes are dropped, so a mixed-case form such as "Not_X"
            // would be written as a flag name.
            if (flag.startsWith ("not_") || flag.startsWith ("NOT_"))
                continue;

            if (haveOne)
                out.writeBytes (" | ");
            haveOne = true;

            out.writeBytes ("NsPropertyField." + flag);
     }
      // When null, empty or all-negative flags leave nothing to write, 0L is used so the generated
      // call still has an argument.
      if (!haveOne)
         out.writeBytes ("0L");
        }
        else
           out.writeBytes ("0L");

    out.writeBytes (");\n");
    }


   /**
    * Writes the lines for a choice field: a fresh choices vector filled in order, then an
    * NsChoicePropertyField built from it.
    */
   private void setChoiceField (FieldNode node, DataOutputStream out)
   throws IOException
    {
        // This assigns the choices local declared at the top of the generated populatePropertySet,
        // so that method must already have written its declaration.
        out.writeBytes ("        choices = new Vector ();\n");
        Vector choices = node.getChoices ();
        for (int i=0; i < choices.size (); i++)
        {
            String choice = (String) choices.elementAt (i);
            out.writeBytes ("        choices.addElement (\"" + choice + "\");\n");
    }


    // Name, display text and default value are written as quoted literals, while the choices
    // vector is passed by the name of the generated local.
    out.writeBytes ("        fields.addElement (new NsChoicePropertyField (" + '"' + node.getName () + '"' + ", " + '"' +  node.getDisplayText() + '"' + ", " + " choices, " + '"' + node.getDefaultValue () + '"');
    // setFlags reads fields.lastElement, so it must come after the addElement line that has just
    // been written.
    Vector flags = node.getFlags ();
    outputFieldFlags (flags, out);
    out.writeBytes ("));\n");

    // set the default flags if not present
    if (!node.hasDefaultFlags ())
        setFlags (flags, out);
    }

    /**
     * Writes a text field. An empty format gives NsTextPropertyField, while a non-empty one gives
     * EditMaskPropertyField with the format as an extra argument. getFormat is called with no null
     * check.
     */
    private void setTextField (FieldNode node, DataOutputStream out)
    throws IOException
    {
        // Example: format "" gives new NsTextPropertyField ("name", "Name", "def", 0L).
        if (node.getFormat ().equals (""))
        {
            out.writeBytes ("        fields.addElement (new NsTextPropertyField (" + '"' + node.getName () + '"' + ", " + '"' +  node.getDisplayText() + '"' + ", " + '"' + node.getDefaultValue () + '"');
        }
        else
        {
            out.writeBytes ("        fields.addElement (new EditMaskPropertyField (" + '"' + node.getName () + '"' + ", " + '"' +  node.getDisplayText() + '"' + ", " + '"' + node.getDefaultValue () + '"' + ", " + '"' + node.getFormat () + '"');
        }
        Vector flags = node.getFlags ();
        outputFieldFlags (flags, out);
        out.writeBytes ("));\n");

        // set the default flags if not present
        if (!node.hasDefaultFlags ())
            setFlags (flags, out);
    }

    /**
     * Writes a multi-line text field with the same argument layout as a plain text field and the
     * same flag handling.
     */
    private void setMultiLineTextField (FieldNode node, DataOutputStream out)
    throws IOException
    {
        out.writeBytes ("        fields.addElement (new NsMultiLineTextPropertyField (" + '"' + node.getName () + '"' + ", " + '"' +  node.getDisplayText() + '"' + ", " + '"' + node.getDefaultValue () + '"');
        Vector flags = node.getFlags ();
        outputFieldFlags (flags, out);
        out.writeBytes ("));\n");
        // set the default flags if not present
        if (!node.hasDefaultFlags ())
            setFlags (flags, out);
    }


    /**
     * Writes an IP address field; only the generated class name differs from the other simple
     * text-like fields.
     */
    private void setIpField (FieldNode node, DataOutputStream out)
    throws IOException
    {
        out.writeBytes ("        fields.addElement (new IPAddressField (" + '"' + node.getName () + '"' + ", " + '"' +  node.getDisplayText() + '"' + ", " + '"' + node.getDefaultValue () + '"');
        Vector flags = node.getFlags ();
        outputFieldFlags (flags, out);
        out.writeBytes ("));\n");

        // set the default flags if not present
        if (!node.hasDefaultFlags ())
            setFlags (flags, out);
    }

    /**
     * Writes an IP subnet mask field, with the same arguments and flag handling as setIpField.
     */
    private void setIpSubnetField (FieldNode node, DataOutputStream out)
    throws IOException
    {
        out.writeBytes ("        fields.addElement (new IPSubnetMaskField (" + '"' + node.getName () + '"' + ", " + '"' +  node.getDisplayText() + '"' + ", " + '"' + node.getDefaultValue () + '"');
        Vector flags = node.getFlags ();
        outputFieldFlags (flags, out);
        out.writeBytes ("));\n");

         // set the default flags if not present
        if (!node.hasDefaultFlags ())
            setFlags (flags, out);
    }

    /**
     * Writes an IPX address field, with the same arguments and flag handling as setIpField.
     */
    private void setIpxAddressField (FieldNode node, DataOutputStream out)
    throws IOException
    {
        out.writeBytes ("        fields.addElement (new IPXAddressField (" + '"' + node.getName () + '"' + ", " + '"' +  node.getDisplayText() + '"' + ", " + '"' + node.getDefaultValue () + '"');
        Vector flags = node.getFlags ();
        outputFieldFlags (flags, out);
        out.writeBytes ("));\n");

        // set the default flags if not present
        if (!node.hasDefaultFlags ())
            setFlags (flags, out);
    }


    /**
     * Writes a hardware address field, with the same arguments and flag handling as setIpField.
     */
    private void setHardwareAddressField (FieldNode node, DataOutputStream out)
    throws IOException
    {
        out.writeBytes ("        fields.addElement (new HardwareAddressField (" + '"' + node.getName () + '"' + ", " + '"' +  node.getDisplayText() + '"' + ", " + '"' + node.getDefaultValue () + '"');
        Vector flags = node.getFlags ();
        outputFieldFlags (flags, out);
        out.writeBytes ("));\n");

        // set the default flags if not present
        if (!node.hasDefaultFlags ())
            setFlags (flags, out);
    }

    /**
     * Writes a hostname field, with the same arguments and flag handling as setIpField.
     */
    private void setHostnameField (FieldNode node, DataOutputStream out)
    throws IOException
    {
        out.writeBytes ("        fields.addElement (new HostnameField (" + '"' + node.getName () + '"' + ", " + '"' +  node.getDisplayText() + '"' + ", " + '"' + node.getDefaultValue () + '"');
        Vector flags = node.getFlags ();
        outputFieldFlags (flags, out);
        out.writeBytes ("));\n");

        // set the default flags if not present
        if (!node.hasDefaultFlags ())
            setFlags (flags, out);
    }


    /**
     * Writes a boolean field whose default is turned into one of two NsBooleanPropertyField
     * constants rather than a quoted string.
     */
    private void setBooleanField (FieldNode node, DataOutputStream out)
    throws IOException
    {
        String def = node.getDefaultValue ();
        if (def != null && !def.equals (""))
    {
            // The test is case-sensitive, so only the exact text "true" gives TRUE; "TRUE", "yes",
            // null or empty all give FALSE.
            if (def.equals ("true"))
                def = "NsBooleanPropertyField.TRUE";
            else
                def = "NsBooleanPropertyField.FALSE";
    }
        else
             def = "NsBooleanPropertyField.FALSE";

    out.writeBytes ("        fields.addElement (new NsBooleanPropertyField (" + '"' + node.getName () + '"' + ", " + '"' + node.getDisplayText() + '"' + ", " + def);
    Vector flags = node.getFlags ();
        outputFieldFlags (flags, out);
    out.writeBytes ("));\n");
    // set the default flags if not present
        if (!node.hasDefaultFlags ())
            setFlags (flags, out);
    }


    /**
     * Writes a NumericField. Radix, the has-default flag, the default value, min and max are
     * written unquoted, so each must already be valid Java expression text.
     */
    private void setNumericField (FieldNode node, DataOutputStream out)
    throws IOException
    {
        String def = node.getDefaultValue ();
        String hasDefault = "false";
        String defVal = "0";

        if (def != null && !def.equals (""))
    {
                hasDefault = "true";
            defVal = def;
    }
    else
        defVal = "0";


    out.writeBytes ("        fields.addElement (new NumericField (" + '"' + node.getName () + '"');
    out.writeBytes (", " + '"' + node.getDisplayText() + '"' + ", " + node.getRadix () + ", " + hasDefault);
    // Example: no default, min "1", max "10" gives arguments ..., false, 0, 1, 10, 0L, once the ",
    // 0L" from outputFieldFlags is added.
    out.writeBytes (", " + defVal + ", " + node.getMin () + ", " + node.getMax ());

   Vector flags = node.getFlags ();
        outputFieldFlags (flags, out);
    out.writeBytes ("));\n");

    // set the default flags if not present
        if (!node.hasDefaultFlags ())
            setFlags (flags, out);
    }


   /**
    * Writes populatePropertySet. For each property it builds a fresh fields vector, adds one field
    * object per field through the set helpers, and then adds either an NsSingleProperty or an
    * NsMultipleProperty with the group name.
    */
   private void generatePropertySet (TypeNode node, DataOutputStream out)
        throws IOException
   {
      out.writeBytes ("    public void populatePropertySet (PropertySet properties)\n");
      out.writeBytes ("    {\n");
        // These generated locals are shared by all properties in the method body; setChoiceField
        // and each property's fields reset rely on them being declared first.
        out.writeBytes ("        Vector choices = null;\n");
        out.writeBytes ("        Vector fields = null;\n\n");


      // loop through all the groups and fields, and write out the
      // definitions
      Vector groups = node.getGroups ();
      for (int i=0; i < groups.size (); i++)
      {
         GroupNode gn = (GroupNode) groups.elementAt (i);
            String groupName = gn.getGroupName();

         // loop through the properties in the group
         Vector properties = gn.getProperties ();
         for (int j=0; j < properties.size (); j++)
         {
            PropertyNode pn = (PropertyNode) properties.elementAt (j);
            String propertyName = pn.getName ();
            String propertyType = pn.getPropertyType();

            // loop through the fields of the property
            Vector fields = pn.getFields ();
                       // Each property starts from a new vector, so the fields of one property
                       // never leak into the next.
                       out.writeBytes ("        fields = new Vector ();\n");
            for (int k=0; k < fields.size (); k++)
            {
                FieldNode fn = (FieldNode) fields.elementAt (k);
                // Field types are matched ignoring case; a type that matches no branch produces no
                // field line, and the property is still added.
                if( fn.getType().equalsIgnoreCase ("boolean_field"))
                    setBooleanField (fn, out);
                else if (fn.getType().equalsIgnoreCase ("choice_field"))
                    setChoiceField (fn, out);
                else if (fn.getType().equalsIgnoreCase ("text_field"))
                    setTextField (fn, out);
                else if (fn.getType().equalsIgnoreCase ("numeric_field"))
                    setNumericField (fn, out);
                else if (fn.getType().equalsIgnoreCase ("ipaddress_field"))
                    setIpField (fn, out);
                else if (fn.getType().equalsIgnoreCase ("ipsubnet_field"))
                    setIpSubnetField (fn, out);
                else if (fn.getType().equalsIgnoreCase ("ipxaddress_field"))
                    setIpxAddressField (fn, out);
                else if (fn.getType().equalsIgnoreCase ("hardwareaddress_field"))
                    setHardwareAddressField (fn, out);
                else if (fn.getType().equalsIgnoreCase ("multilineText_field"))
                    setMultiLineTextField (fn, out);
                else if (fn.getType().equalsIgnoreCase ("hostname_field"))
                    setHostnameField (fn, out);
            }

                    // Only the exact text "single" gives a single property; every other property
                    // type, including null-free unknown values, goes to the multiple branch.
                    if (propertyType.equals("single"))
                {
                    out.writeBytes ("        properties.addElement (new NsSingleProperty (" + '"' + propertyName + '"' + ", " + '"' + pn.getDisplayText () + '"' + ", fields, " + '"' + groupName + '"' + "));\n");
                }
                    else
                {
                    // get the min and max values for the property
                    String min = pn.getMinRows ();
                    String max = pn.getMaxRows ();
                    // A missing minimum is written as 0 and a missing maximum as -1 in the
                    // generated constructor call.
                    if (min == null || min.equals (""))
                        min ="0";

                        if (max == null || max.equals (""))
                        max ="-1";

                    out.writeBytes ("        properties.addElement (new NsMultipleProperty (" + '"' + propertyName + '"' + ", " + '"' + pn.getDisplayText () + '"' + ", fields, " + min + ", " + max + ", " + '"' + groupName + '"' + "));\n");
                }
            }
        }

      out.writeBytes ("    }\n");
   }

    /**
     * Writes getPaletteParent only when the node names a palette parent that is not null and not
     * empty.
     */
    public void generatePaletteParent (TypeNode node, DataOutputStream out)
        throws IOException
   {
      String paletteParent = node.getPaletteParent ();

        if (paletteParent != null && !paletteParent.equals (""))
        {
            out.writeBytes ("    public String getPaletteParent ()\n");
            out.writeBytes ("    {\n");
            out.writeBytes ("        return " + '"' + paletteParent + '"' + ";\n");
            out.writeBytes ("    }\n");
        }
   }

    /**
     * Writes a static DirectoryEntryClass handle built from the full type name, placed right after
     * the class opening.
     */
    public void generateDirectoryEntryHandle (TypeNode node, DataOutputStream out)
        throws IOException
   {
      out.writeBytes ("    public static final DirectoryEntryClass type = new DirectoryEntryClassImpl (" + '"' + node.getFullTypeName () + '"' + ");\n");
   }


    /**
     * Writes getFieldFormat as an if / else-if chain over "property.field" IDs, one branch per
     * field with a non-empty format. Unlike getHelpText, the method is always written, even for a
     * node with no formats.
     */
    private void generateFieldFormat (TypeNode node, DataOutputStream out)
   throws IOException
    {
    boolean haveOne = false;
    out.writeBytes ("    public String getFieldFormat (String ID)\n");
    out.writeBytes ("    {\n");
    Vector groups = node.getGroups ();
    for (int i=0; i < groups.size (); i++)
       {
          GroupNode gn = (GroupNode) groups.elementAt (i);
            Vector properties = gn.getProperties ();

          // loop through and process each property
        for (int j=0; j < properties.size (); j++)
        {
            PropertyNode pn = (PropertyNode) properties.elementAt (j);
            String propertyName = pn.getName ();

            Vector fields = pn.getFields ();
            for (int k=0; k < fields.size (); k++)
            {
                FieldNode fn = (FieldNode) fields.elementAt (k);
                String fieldName = fn.getName ();

                String format = fn.getFormat ();
                if (format != null && !format.equals (""))
                {
                    if (!haveOne)
                            out.writeBytes ("        if ( ID.equals(");
                        else
                            out.writeBytes ("        else if ( ID.equals(");
                    haveOne = true;

                    out.writeBytes ('"' + propertyName + "." + fieldName + '"' + "))\n");
                    out.writeBytes ("            return " + '"' + format + '"' + ";\n");
              }
            }
        }
    }
    // With no formatted fields there is no if to attach an else to, so a plain return null is
    // written instead.
    if (haveOne)
    {
            out.writeBytes ("        else\n");
            out.writeBytes ("            return null;\n");
    }
    else
        out.writeBytes ("        return null;\n");
    out.writeBytes ("    }\n");
    }

    /**
     * Writes a validate method that builds each named validator class in turn and calls its
     * validate with the same arguments. Nothing is written when the validator list is null or
     * empty.
     */
    public void generateValidate (TypeNode node, DataOutputStream out)
   throws IOException
    {
        Vector validators = node.getValidators ();
        if (validators != null && validators.size () > 0)
        {
            out.writeBytes ("    public boolean validate (DirectoryEntry de, AttributeID id, int index)\n");
            out.writeBytes ("    {\n");
            out.writeBytes ("        LocalValidator lv = null;\n");

            for (int i=0; i < validators.size (); i++)
            {
                String validatorName = (String) validators.elementAt (i);
                // Validator names are written as class names, so each must resolve to a type
                // visible from the generated package.
                out.writeBytes ("        lv = new " + validatorName + " ();\n");
                out.writeBytes ("        lv.validate (de, id, index);\n");
            }

            out.writeBytes ("    }\n");
        }
    }

    /**
     * Writes each model-defined constant as a String with its given value. The vector must not be
     * null, and the header comment line appears only when there is at least one constant.
     */
    public void generateTypeConstants (TypeNode node, DataOutputStream out)
   throws IOException
    {
        Vector constants = node.getConstants ();
        // The header comment is written only when there is at least one constant.
        if (constants.size () > 0)
        out.writeBytes ("        // Model defined constants\n");
        for (int i=0; i < constants.size (); i++)
    {
            TypeNode.TypeConstant cst = (TypeNode.TypeConstant) constants.elementAt (i);
            out.writeBytes ("        public static final String " + cst._var + " = " + '"' + cst._value + '"' + ";\n");
    }
    }


   /**
    * Writes the closing brace for both the generated class and the generated constants interface.
    */
   public void endClass (TypeNode node, DataOutputStream out)
        throws IOException
   {
      out.writeBytes ("}\n");
   }

   /**
    * Processes every node in turn: it creates the package directories, writes the class file
    * through the fixed generate sequence, and then writes the constants interface file. The order
    * of calls sets the member order in the generated class, and endClass must come last.
    */
   public void generateCode ()
   {
      try
      {
         // loop through the vector and generate the code
         for (int i=0; i < _nodes.size (); i++)
         {
            TypeNode tnode = (TypeNode) _nodes.elementAt (i);
            String pack = tnode.getTypePackage ();

            // attempt to create the necessary directories to add into the hierachy
            String filename = null;
            try
            {
               // When the directories cannot be made the node is skipped without any message and
               // the loop moves on to the next node.
               if (createDirectory (pack))
               {
                  filename = formTypeFileName (tnode);
                    if (_verbose)
                              System.err.println (filename);
                  DataOutputStream out = new DataOutputStream (new FileOutputStream (filename));

                  // Header and class start must come before any member, since they write the
                  // package, imports and opening brace.
                  generateHeaderInfo (tnode, out);
                  generateClassStart (tnode, out);
                  out.writeBytes ("\n");

                  generateDirectoryEntryHandle (tnode, out);
                  out.writeBytes ("\n");

                     generateAttributeTableLookup (tnode, out);
                  out.writeBytes ("\n");

                  generateBaseClassArray (tnode, out);
                  out.writeBytes ("\n");

                  generateAbstract (tnode, out);
                  out.writeBytes ("\n");

                  generateAccepts (tnode, out);
                  out.writeBytes ("\n");

                  generateDefaultChildren (tnode, out);
                  out.writeBytes ("\n");

                   generateDefaultText (tnode, out);
                  out.writeBytes ("\n");

                   generateAutoText (tnode, out);
                  out.writeBytes ("\n");

                  generateIcon (tnode, out);
                  out.writeBytes ("\n");

                   generateURLs (tnode, out);
                  out.writeBytes ("\n");

                  generateHelpText (tnode, out);
                  out.writeBytes ("\n");

                  generateSignature (tnode, out);
                  out.writeBytes ("\n");

                  generateOrderDependentProperties (tnode, out);
                  out.writeBytes ("\n");

                  generatePropertySet (tnode, out);
                  out.writeBytes ("\n");

                  generatePaletteParent (tnode, out);
                  out.writeBytes ("\n");

                  endClass (tnode, out);

                                    // The interface file is opened only after the class file has
                                    // been fully written.
                                    String interfaceFileName = formConstantsFileName(tnode);
                                              System.out.println("Hello");
                                    if (_verbose)
                                        System.err.println (interfaceFileName);
                                    DataOutputStream interfaceOut = new DataOutputStream (new FileOutputStream (interfaceFileName));

                                    generateHeaderInfo (tnode, interfaceOut);
                                    generateInterfaceStart (tnode, interfaceOut);
                                    out.writeBytes ("\n");

                                    generateConstants (tnode, interfaceOut);
                                    out.writeBytes ("\n");

                                    endClass (tnode, interfaceOut);
               }

            }
            catch (FileNotFoundException fne)
            {
               // A file that cannot be opened only skips this node; the message names the file
               // when a name was already formed.
               if (filename != null)
                  System.err.println ("could not create file: " +
                                      filename);
               else
                  System.err.println ("could not create file for type: " +
                                      tnode.getFullTypeName ());
            }
         }
      }
      catch (Exception e)
      {
         // Any other exception, such as an IOException or a bad default child count, ends the
         // loop, so nodes after the failing one are not generated.
         e.printStackTrace ();
      }
   }
}
