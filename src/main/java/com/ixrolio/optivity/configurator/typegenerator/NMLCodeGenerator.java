/*
 * Turns a Vector of TypeNode descriptions into generated files. For each type, generateCode first
 * makes sure the package directory exists. It then writes a Java class source (.java), a separate
 * constants interface source (NameConstants.java) and an NML XML description (.nml), and along the
 * way a .help file of property.field=help lines. All paths are built from _classPath: when it is
 * empty, files land in the working directory under the bare type name; otherwise they go into
 * package subdirectories below it. _typeSafeConstants switches the constants interface between
 * plain String names and typed attribute ID objects, and it also decides whether the class gets a
 * constructor that registers those IDs.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class NMLCodeGenerator implements Generator {

    /**
     * Holds the TypeNode objects to generate; generateCode casts every element to TypeNode, so any
     * other element type throws ClassCastException.
     */
    Vector _nodes = new Vector ();
    /**
     * Root directory for output; must not be null, because every use calls equals on it. The empty
     * string means short names in the working directory with no directories created.
     */
    String _classPath = "";
    /**
     * True selects the typed AttributeID constants and the generated constructor lookup; false
     * selects plain String name constants and no constructor.
     */
    boolean _typeSafeConstants = false;
    /**
     * When set, generateCode prints each .java path to standard error before writing it.
     */
    boolean _verbose = false;

    /**
     * Delegates with type-safe constants turned off.
     */
    public NMLCodeGenerator (Vector nodes, String classPath) {
        this (nodes, classPath, false);
    }

    public NMLCodeGenerator (Vector nodes, String classPath, boolean typeSafeConstants) {
        _nodes = nodes;
        _classPath = classPath;
        _typeSafeConstants = typeSafeConstants;
    }          

    /**
     * Read only inside generateCode, so it takes effect for any later generateCode call.
     */
    public void makeVerbose (boolean flag) {
        _verbose = flag;
    }          

    /**
     * Returns whether files for the package may be written. With an empty class path it returns
     * true and creates nothing. Otherwise the root must already exist as a directory, and the
     * package directories are created one level at a time because File.mkdir makes only the last
     * element of a path. Example: root "/out", package "a.b" checks or creates "/out/a", then
     * "/out/a/b". An empty package yields no tokens and returns true.
     */
    private boolean createDirectory (String pack) {
        if (_classPath.equals ("")) {
            // class files go in current directory
        }
        else {
            File f = new File (_classPath);
            if (!f.exists () || !f.isDirectory ()) {
                return false;
            }
            // Turning dots into the separator lets the tokenizer split the package into directory
            // names.
            String path = pack.replace ('.', File.separatorChar);
            StringTokenizer tokenizer = new StringTokenizer (path, File.separator);
            String currentDir = _classPath;
            while (tokenizer.hasMoreTokens ()) {
                currentDir = currentDir + File.separator + tokenizer.nextToken ();
                File dir = new File (currentDir);
    
                if (!dir.exists ()) {
                    // create the directory...
                    if (!dir.mkdir ()) {
                        // could not create this directory, bail
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * Builds the help file path from the full type name. Example: root "/out", full name "a.b.Foo"
     * gives "/out/a/b/Foo.help"; with an empty root it gives just "Foo.help" from the short type
     * name.
     */
    private String formHelpFileName (TypeNode node) {
        String name = null;

        if (!_classPath.equals ("")) { 
            // full path name requested
            name = node.getFullTypeName ();
            // A trailing ".class" is dropped only when something precedes it, so "a.Foo.class"
            // becomes "a.Foo" before the dots become separators.
            if (name.length () > 6
                && name.endsWith (".class")) {
                name = name.substring (0, name.length ()-6);
            }
            // The dotted name is turned into a relative path, so it matches the directories made
            // by createDirectory for the same package.
            name = name.replace ('.', File.separatorChar);       
            name = _classPath + File.separator + name + ".help";
        }
        else {
            name = node.getTypeName () + ".help";
        }
        return name;
    }
                    

    /**
     * Same path rule as formHelpFileName with a .java suffix, e.g. "/out/a/b/Foo.java". Nothing in
     * the body throws the declared exception.
     */
    private String formTypeFileName (TypeNode node) throws FileNotFoundException {
        String name = null;

        if (!_classPath.equals ("")) { 
            // full path name requested
            name = node.getFullTypeName ();
            if (name.length () > 6
                && name.endsWith (".class")) {
                name = name.substring (0, name.length ()-6);
            }
            name = name.replace ('.', File.separatorChar);       
            name = _classPath + File.separator + name + ".java";
        }
        else {
            name = node.getTypeName () + ".java";
        }
        return name;
    }

    /**
     * Appends "Constants.java", so the file name matches the interface name NameConstants that
     * generateConstants declares, e.g. "/out/a/b/FooConstants.java".
     */
    private String formConstantsFileName (TypeNode node) throws FileNotFoundException {
        String name = null;

        if (!_classPath.equals ("")) { 
            // full path name requested
            name = node.getFullTypeName ();
            if (name.length () > 6
                && name.endsWith (".class")) {
                name = name.substring (0, name.length ()-6);
            }
            name = name.replace ('.', File.separatorChar);       
            name = _classPath + File.separator + name + "Constants.java";
        }
        else {
            name = node.getTypeName () + "Constants.java";
        }
        return name;
    }


    /**
     * Same path rule with the .nml suffix used for the XML type description.
     */
    private String formXmlFileName (TypeNode node) throws FileNotFoundException {
        String name = null;

        if (!_classPath.equals ("")) { 
            // full path name requested
            name = node.getFullTypeName ();
            if (name.length () > 6
                && name.endsWith (".class")) {
                name = name.substring (0, name.length ()-6);
            }
            name = name.replace ('.', File.separatorChar);       
            name = _classPath + File.separator + name + ".nml";
        }
        else {
            name = node.getTypeName () + ".nml";
        }
        return name;
    }

    /**
     * Writes the given number of spaces and then the text. DataOutputStream.writeBytes keeps only
     * the low eight bits of each char, so characters above that range are not written intact.
     */
    protected void writeBytes (DataOutputStream out, int indent, String text) throws IOException {
        for (int i=0; i<indent; i++) {
            out.writeBytes (" ");
        }
        out.writeBytes (text);
    }    

    /**
     * Shared by the class file and the constants file, so both sit in the type's package with the
     * same imports.
     */
    private void generateHeaderInfo (TypeNode node, DataOutputStream out) throws IOException {
        writeBytes (out, 0, "package " + node.getTypePackage () + ";\n");
        writeBytes (out, 0, "import com.ixrolio.optivity.ncs.*;\n");
        writeBytes (out, 0, "import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;\n");
    }
    
    
    
    /**
     * Emits the XML declaration and a DOCTYPE naming nml.dtd; the node argument is not used.
     */
    private void generateXmlHeaderInfo (TypeNode node, DataOutputStream out) throws IOException {
        out.writeBytes ("<?xml version='1.0'?>\n");
        out.writeBytes ("<!DOCTYPE type SYSTEM 'nml.dtd'>\n");
    }

    /**
     * Emits a boolean element whose attributes come from writeFieldAttributes. Its last attribute
     * line is left open, so "/>" closes the tag on that same line.
     */
    private void generateBooleanField (FieldNode node, DataOutputStream out, int indent) throws IOException {
        writeBytes (out, indent, "<boolean\n");
        String def = node.getDefaultValue ();
        if (def == null
            || def.equals ("")) {
            def = "false";
        }
        indent += 4;
        writeFieldAttributes (node, out, indent);
        indent -= 4;
        out.writeBytes ("/>\n");
    }

    /**
     * Emits a choice element with one option child per choice string. The indent rises by 4 for
     * the attributes and by 4 more for the options, then drops back for the closing tag. Example:
     * with indent 8, attributes sit at 12, options at 16 and the closing tag at 8.
     */
    private void generateChoiceField (FieldNode fn, DataOutputStream out, int indent) throws IOException {
        writeBytes (out, indent, "<choice\n");
        indent += 4;
        writeFieldAttributes (fn, out, indent);
        out.writeBytes (">\n");
        indent += 4;
        Vector choices = fn.getChoices ();
        int size = choices.size ();
        for (int c=0; c<size; c++) {
            // Choice texts pass through xmlize, so quotes and ampersands in them cannot break the
            // attribute.
            writeBytes (out, indent, "<option text=\"" + xmlize ((String)choices.elementAt (c)) + "\"/>\n");
        }
        indent -= 4;
        indent -= 4;
        writeBytes (out, indent, "</choice>\n");
    }
    
    /**
     * Same layout as generateChoiceField, but with radio as the element name.
     */
    private void generateRadioButton (FieldNode fn, DataOutputStream out, int indent) throws IOException {
        writeBytes (out, indent, "<radio\n");
        indent += 4;
        writeFieldAttributes (fn, out, indent);
        out.writeBytes (">\n");
        indent += 4;
        Vector choices = fn.getChoices ();
        int size = choices.size ();
        for (int c=0; c<size; c++) {
            writeBytes (out, indent, "<option text=\"" + xmlize ((String)choices.elementAt (c)) + "\"/>\n");
        }
        indent -= 4;
        indent -= 4;
        writeBytes (out, indent, "</radio>\n");
    }
    
    
    /**
     * getFormat must not be null. An empty format gives a plain text element; a non-empty one adds
     * a format attribute after the shared attributes.
     */
    private void generateTextField (FieldNode node, DataOutputStream out, int indent) throws IOException {
        if (node.getFormat ().equals ("")) {
            // if no format specified, use regular text field
            writeBasicField ("text", node, out, indent);
        }
        else {
            // generate a formatted text field...
            writeBytes (out, indent, "<text\n");
            indent += 4;
            writeFieldAttributes (node, out, indent);
            // writeFieldAttributes leaves its last attribute without a newline, so one is added
            // here before the extra attribute.
            out.writeBytes ("\n");
            writeBytes (out, indent, "format =\"" + xmlize (node.getFormat ()) + "\"\n");
            indent -= 4;
            writeBytes (out, indent, "/>\n");            
        }
    }

    /**
     * Emits an integer element with radix, min and max after the shared attributes. A trailing L
     * is stripped from the bounds so a Java long literal becomes a plain number, e.g. "65535L"
     * becomes "65535". getMin and getMax must not be null.
     */
    private void generateNumericField (FieldNode node, DataOutputStream out, int indent) throws IOException {
        writeBytes (out, indent, "<integer\n");
        indent += 4;
        writeFieldAttributes (node, out, indent);
        out.writeBytes ("\n");
        writeBytes (out, indent, "radix=\"" + node.getRadix () + "\"\n");
        String min = node.getMin ();
        if (min.endsWith ("L")) {
            min = min.substring (0, min.length ()-1);
        }
        writeBytes (out, indent, "min=\"" + min + "\"\n");
        String max = node.getMax ();
        if (max.endsWith ("L")) {
            max = max.substring (0, max.length ()-1);
        }            
        // The max attribute has no newline, so "/>" closes the tag on the same line.
        writeBytes (out, indent, "max=\"" + max + "\"");
        indent -= 4;            
        out.writeBytes ("/>\n");
    }
    
    private void outputFieldFlags (FieldNode node, DataOutputStream out, int indent) {
    }    
    
    
    
    private void generateIpField (FieldNode fn, DataOutputStream out, int indent) {
    }
    
    private void generateIpSubnetField (FieldNode fn, DataOutputStream out, int indent) {
    }
    
    private void generateIpxAddressField (FieldNode fn, DataOutputStream out, int indent) {
    }
    
    private void generateHardwareAddressField (FieldNode fn, DataOutputStream out, int indent) {
    }
    
    /**
     * A multi-line text field has no extra attributes, so it reuses the basic element writer.
     */
    private void generateMultiLineTextField (FieldNode node, DataOutputStream out, int indent) throws IOException {
        writeBasicField ("multilinetext", node, out, indent);
    }
    
    /**
     * Writes an element holding only the shared field attributes and closes it on the line of the
     * last attribute.
     */
    private void writeBasicField (String tag, FieldNode node, DataOutputStream out, int indent) throws IOException {
        writeBytes (out, indent, "<" + tag + "\n");
        indent += 4;
        writeFieldAttributes (node, out, indent);
        indent -= 4;
        out.writeBytes ("/>\n");            
    }
    
    /**
     * Writes the attributes every field element shares: an optional overload marker, id, text and
     * help. id, text and help are escaped through xmlize. The default attribute and each flag
     * attribute are written without a trailing newline; each later line starts with a newline
     * instead. This lets the caller either close the tag with "/>" or append more attributes. Flag
     * names are matched exactly as written, in upper case.
     */
    private void writeFieldAttributes (FieldNode node, DataOutputStream out, int indent) throws IOException {
        if (node.getOverload ()) {
            writeBytes (out, indent, "overload=\"yes\"\n");
        }
        writeBytes (out, indent, "id=\"" + xmlize (node.getName ()) + "\"\n");
        writeBytes (out, indent, "text=\"" + xmlize (node.getDisplayText ()) + "\"\n");
        writeBytes (out, indent, "help=\"" + xmlize (node.getHelp ()) + "\"\n");

        String defaultValue = node.getDefaultValue ();
        // Only numeric fields lose a trailing L on the default, matching the min and max handling
        // in generateNumericField; other types keep the value as it is.
        if (node.getType ().equalsIgnoreCase ("numeric_field")
            && defaultValue.endsWith ("L")) {

            defaultValue = defaultValue.substring (0, defaultValue.length ()-1);
        }
        
        writeBytes (out, indent, "default=\"" + xmlize (defaultValue) + "\"");

        if (node.hasFlag ("DISABLED")) {
            out.writeBytes ("\n");                   
            writeBytes (out, indent, "enabled=\"no\"");
        }
        if (node.hasFlag ("NOT_IS_VISIBLE")) {
            out.writeBytes ("\n");                   
            writeBytes (out, indent, "visible=\"no\"");
        }          
        if (node.hasFlag ("NOT_BLANK_ALLOWED")) {
            out.writeBytes ("\n");                 
            writeBytes (out, indent, "required=\"yes\"");
        }
        if (node.hasFlag ("SECRET")) {
            out.writeBytes ("\n");                 
            writeBytes (out, indent, "secret=\"yes\"");
        }
        if (node.hasFlag ("IS_ADVANCED")) {
            out.writeBytes ("\n");                 
            writeBytes (out, indent, "advanced=\"yes\"");
        }
        if (node.hasFlag ("CONFIRMED")) {
            out.writeBytes ("\n");                 
            writeBytes (out, indent, "confirmed=\"yes\"");
        }          
    }

    /**
     * Prepares text for an XML attribute. A null input is returned unchanged. First, each
     * backslash just before a double quote is removed. Then the five XML special characters are
     * replaced by entities. Example: a\"b<c becomes a"b<c and then a&quot;b&lt;c.
     */
    private String xmlize (String s) {
        if (s == null)
            return s;
        
        int length = s.length ();
        for (int c=0; c<length; c++) {
            if (s.charAt (c) == '\\'
                && c+1<length) {
                switch (s.charAt (c+1)) {
                case '"':
                    // drop the backslash before an escaped quote;
                    // the quote itself gets an xml escape below
                    s = s.substring (0, c) + s.substring (c+1);
                    // The string got one character shorter, so the bound is refreshed; position c
                    // now holds the quote, and the loop moves past it.
                    length = s.length ();
                    break;
                }
            }
        }        
        
        // html & xml characters [stuff that can appear in text fields] to replace
        s = replaceWithXmlEscape (s, '&', "&amp;");
        // The ampersand pass must come first; otherwise the ampersands in &lt; and the other
        // entities would be escaped again into &amp;lt;.
        s = replaceWithXmlEscape (s, '<', "&lt;");
        s = replaceWithXmlEscape (s, '>', "&gt;");
        s = replaceWithXmlEscape (s, '"', "&quot;");
        s = replaceWithXmlEscape (s, '\'', "&apos;");
        return s;
    }

    /**
     * Replaces every occurrence of c by rebuilding the string around each one. The next search
     * starts just past the inserted escape, so an escape that itself contains c, such as &amp; for
     * '&', is not scanned again. Example: "a&&b" becomes "a&amp;&b", the search resumes at index 6
     * and the result is "a&amp;&amp;b".
     */
    private String replaceWithXmlEscape (String s, char c, String escape) {
        if (s == null
            || escape == null) {
            return s;
        }
        
        int index = s.indexOf (c);
        while (index > -1) {
            s = s.substring (0, index) + escape + s.substring (index + 1);
            index = s.indexOf (c, index + escape.length ());
        }
        return s;
    }

    
    
    
    
    
    
    
    private void generateHostnameField (FieldNode fn, DataOutputStream out, int indent) {
    }

    
    
    /**
     * Writes one group element per group, skipping AbstractGroupNode groups. Inside each group,
     * every property becomes a row when its type is "single" and a table for any other value.
     * Fields follow the start tag and are dispatched by type name. The same "single" test picks
     * the closing tag, so the open and close tags always match.
     */
    private void generateProperties (TypeNode node, DataOutputStream out, int indent) throws IOException {
        Vector groups = node.getGroups ();
        for (int i=0; i<groups.size (); i++) {
            GroupNode gn = (GroupNode)groups.elementAt (i);
            if (!(gn instanceof AbstractGroupNode)) {
                writeBytes (out, indent, "<group id=\"" + xmlize (gn.getGroupName ()) + "\">\n");
                indent += 4;
                Vector properties = gn.getProperties ();
                for (int j=0; j<properties.size (); j++) {
                    PropertyNode pn = (PropertyNode)properties.elementAt (j);
                    String propertyName = pn.getName ();               
                    String propertyText = xmlize (pn.getDisplayText ());
                    
                    // getPropertyType must not be null, since equals is called on it here and
                    // again for the closing tag.
                    if (pn.getPropertyType ().equals ("single")) {
                        writeBytes (out, indent, "<row id=\"" + xmlize (pn.getName ()) + "\"\n");
                        indent += 4;
                        writeBytes (out, indent, "text=\"" + xmlize (pn.getDisplayText ()) + "\"\n");
                    }
                    else {
                        // generate table property...
                        writeBytes (out, indent, "<table id=\"" + xmlize (pn.getName ()) + "\"\n");
                        // A missing or empty minimum row count becomes "0".
                        String min = pn.getMinRows ();
                        if (min == null
                            || min.equals ("")) {
                            min = "0";
                        }
                        // A missing or empty maximum becomes "-1", the same value writeChild
                        // writes for an unbounded maximum of Long.MAX_VALUE.
                        String max = pn.getMaxRows ();
                        if (max == null
                            || max.equals ("")) {
                            max = "-1";
                        }
                        
                        writeBytes (out, indent, "text=\"" + xmlize (pn.getDisplayText ()) + "\"\n");
                        // Only the lower-case flag name "ordered" is tested here, unlike the
                        // upper-case names checked in writeFieldAttributes.
                        if (pn.hasFlag ("ordered")) {
                            writeBytes (out, indent, "ordered='yes'\n");
                        }
                        writeBytes (out, indent, "min=\"" + min + "\"\n");
                        writeBytes (out, indent, "max=\"" + max + "\"\n");
                    }

                    if (pn.getOverload ()) {
                        writeBytes (out, indent, "overload=\"yes\"\n");
                    }
                    // Closes the row or table start tag once all of its attributes have been
                    // written.
                    writeBytes (out, indent, ">\n");
                    Vector fields = pn.getFields ();
                    for (int k=0; k<fields.size (); k++) {
                        FieldNode fn = (FieldNode)fields.elementAt (k);
                        String fieldName = fn.getName ();
                        
                        // Type names are compared ignoring case; a field whose type matches no
                        // branch adds nothing to the output.
                        if (fn.getType ().equalsIgnoreCase ("boolean_field")) {
                            generateBooleanField (fn, out, indent);
                        }
                        else if (fn.getType ().equalsIgnoreCase ("choice_field")) {
                            generateChoiceField (fn, out, indent);
                        }
                        else if (fn.getType ().equalsIgnoreCase ("radio_button")) {
                            generateRadioButton (fn, out, indent);
                        }
                        else if (fn.getType ().equalsIgnoreCase ("text_field")) {
                            generateTextField (fn, out, indent);
                        }
                        else if (fn.getType ().equalsIgnoreCase ("numeric_field")) {
                            generateNumericField (fn, out, indent);
                        }
                        else if (fn.getType ().equalsIgnoreCase ("ipaddress_field")) {
                            generateIpField (fn, out, indent);
                        }
                        else if (fn.getType ().equalsIgnoreCase ("ipsubnet_field")) {
                            generateIpSubnetField (fn, out, indent);
                        }
                        else if (fn.getType ().equalsIgnoreCase ("ipxaddress_field")) {
                            generateIpxAddressField (fn, out, indent);
                        }
                        else if (fn.getType ().equalsIgnoreCase ("hardwareaddress_field")) {
                            generateHardwareAddressField (fn, out, indent);
                        }
                        else if (fn.getType ().equalsIgnoreCase ("multilineText_field")) {
                            generateMultiLineTextField (fn, out, indent);
                        }
                        else if (fn.getType ().equalsIgnoreCase ("hostname_field")) {
                            generateHostnameField (fn, out, indent);
                        }                        
                    }                
                    indent -= 4;
                    if (pn.getPropertyType ().equals ("single")) {
                        writeBytes (out, indent, "</row>\n");
                    }
                    else {
                        writeBytes (out, indent, "</table>\n");
                    }
                }
                indent -= 4;
                writeBytes (out, indent, "</group>\n");
            }
        }
    }
    
    

    /**
     * Writes the root type element for one TypeNode. It carries the abstract flag, an id and, only
     * when present, text, autotext, icon and paletteParent. Inside it come the extends entries, an
     * optional signature block, the property groups, the child constraints and the help URLs. text
     * and autotext are escaped; icon, paletteParent, extends models and signature keys are written
     * as given.
     */
    protected void generateXMLType (TypeNode node, DataOutputStream out) throws IOException {
        int indent = 0;

        generateXmlHeaderInfo (node, out);

        // The abstract attribute shares the line of the opening "<type ".
        out.writeBytes ("<type ");

        if (node.isAbstract ()) {
            out.writeBytes ("abstract=\"true\"\n");
        }
        else {
            out.writeBytes ("abstract=\"false\"\n");
        }
            
        indent += 4;
        
        String packageName = node.getTypePackage ();
        if (packageName == null) {
            packageName = "";
        }
        // A non-empty package gets a dot appended, so the id is qualified. Example: package "a.b"
        // and name "Foo" give id="a.b.Foo"; a null or empty package gives id="Foo".
        if (packageName.length () > 0) {
            packageName += ".";
        }
        
        // No trailing newline: each optional attribute starts its own line, so the ">" written
        // afterwards closes whichever attribute came last.
        writeBytes (out, indent, "id=\"" + packageName + node.getTypeName () + "\"");

        String displayText = node.getName ();
        // Blank or whitespace-only names are treated as absent, so no empty text attribute is
        // written.
        if (displayText != null
            && displayText.trim ().length () > 0) {                    
            out.writeBytes ("\n");            
            writeBytes (out, indent, "text=\"" + xmlize (displayText) + "\"");
        }
        
        String autoText = node.getAutoText ();
        if (autoText != null
            && autoText.trim ().length () > 0) {
            out.writeBytes ("\n");
            writeBytes (out, indent, "autotext=\"" + xmlize (autoText) + "\"");
        }
        
        // The icon is tested only for null, so an empty icon string still produces icon="".
        if (node.getIcon () != null) {
            out.writeBytes ("\n");            
            writeBytes (out, indent, "icon=\"" + node.getIcon () + "\"");
        }        

        String paletteParent = node.getPaletteParent ();
        if (paletteParent != null
            && !paletteParent.trim ().equals ("")) {
            out.writeBytes ("\n");
            writeBytes (out, indent, "paletteParent=\"" + paletteParent + "\"");
        }
        
        out.writeBytes (">\n");

        Vector extendsVector = node.getExtends ();
        for (int i=0; i<extendsVector.size (); i++) {
            writeBytes (out, indent, "<extends model=\"" + (String)extendsVector.elementAt (i) + "\"/>\n");
        }

        // output model signatures
        Vector signatures = node.getSignatureVector ();
        // The signature block is written only when at least one element exists; each element's key
        // is property.field.
        if (signatures.size () > 0) {
            writeBytes (out, indent, "<signature>\n");
            indent += 4;
            for (int i=0; i<signatures.size (); i++) {
                SignatureNode sig = (SignatureNode)signatures.elementAt (i);
                writeBytes (out, indent, "<sigelement key=\"" + sig.getProperty () + "." + sig.getField () + "\"/>\n");
            }
            indent -= 4;
            writeBytes (out, indent, "</signature>\n");
        }

        
        // generate properties [and associated fields]
        generateProperties (node, out, indent);
        
        // generate all the children & their constraints
        generateAccepts (node, out, indent);

        // generate the help urls for the type
        generateURLs (node, out, indent);

        // Returns to column zero so the closing tag lines up with the opening one.
        indent -= 4;
        writeBytes (out, indent, "</type>\n");
    }


    /**
     * Writes one child element per accepts entry, recording each by type name. Then, for each
     * default child whose type was not accepted, it writes a child whose min, max and default all
     * equal the default count. Example: a default child of type X with count "2" and no accepts
     * entry gives name="X" max="2" min="2" default="2".
     */
    private void generateAccepts (TypeNode node, DataOutputStream out, int indent) throws IOException {
        // first generate children
        Hashtable acceptsMap = new Hashtable ();
        
        Vector accepts = node.getAccepts ();
        for (int i=0; i<accepts.size (); i++) {
            AcceptsNode an = (AcceptsNode)accepts.elementAt (i);
            // When two accepts entries share a type, both are written, and the map keeps the later
            // one.
            acceptsMap.put (an.getType (), an);
            writeChild (out, indent, an.getType (), an.getMinValue (), an.getMaxValue(), an.getDefaultValue(), an.getFlags (), an.getOverload ());
        }

        // now handle default children to see if any are not specified as children
        Vector defaults = node.getDefaultChildren ();
        // Copying into a typed array requires every element to be a DefaultChildNode; any other
        // element throws ArrayStoreException.
        DefaultChildNode[] defNode = new DefaultChildNode[defaults.size ()];
        defaults.copyInto (defNode);
        for (int c=0; c<defNode.length; c++) {
            DefaultChildNode dcn = defNode[c];
            
            // check to see if this one has been handled in accepts
            AcceptsNode an = (AcceptsNode)acceptsMap.get (defNode[c].getType ());
            if (an == null) {                
                // The count must be a plain integer string. A value such as "1.0" throws
                // NumberFormatException, which ends generateCode's whole loop through its outer
                // catch.
                long defaultValue = Long.parseLong (dcn.getCount ());

                writeChild (out, indent, dcn.getType (), defaultValue, defaultValue, defaultValue, dcn.getFlags (), dcn.getOverload ());
                
            }
        }        
    }

    private void writeChild (DataOutputStream out, int indent, String typeName, long min, long max, long defaultValue, Vector flags) throws IOException {
        writeChild (out, indent, typeName, min, max, defaultValue, flags, false);
    }
    
    /**
     * Writes one child element with name, max, min, and default only when it is positive.
     * Long.MAX_VALUE as max is written as -1, meaning unbounded. Example: min 0, max
     * Long.MAX_VALUE, default 0 gives max="-1" min="0" and no default. Of the flags, only the two
     * renameable spellings and accepted_as_shortcut_only produce attributes; all others are
     * ignored.
     */
    private void writeChild (DataOutputStream out, int indent, String typeName, long min, long max, long defaultValue, Vector flags, boolean overload) throws IOException {
        writeBytes (out, indent, "<child\n");
        indent += 4;
        
        if (max == Long.MAX_VALUE) {
            max = -1L;
        }

        if (overload) {
            writeBytes (out, indent, "overload=\"yes\"\n");
        }
        
        writeBytes (out, indent, "name=\"" + typeName + "\"\n");
        writeBytes (out, indent, "max=\"" + max + "\"\n");
        writeBytes (out, indent, "min=\"" + min + "\"");
        if (defaultValue > 0) {            
            out.writeBytes ("\n");
            writeBytes (out, indent, "default=\"" + defaultValue + "\"");
        }

        if (flags != null) {
            int size = flags.size ();
            for (int j=0; j<size; j++) {    
                String flag = (String)flags.elementAt (j);
                if (flag.equalsIgnoreCase ("renameable")
                    || flag.equalsIgnoreCase ("renamable")) {
                    
                    out.writeBytes ("\n");
                    writeBytes (out, indent, "renameable=\"yes\"");
                }
                else if (flag.equalsIgnoreCase ("accepted_as_shortcut_only")) {                    
                    out.writeBytes ("\n");
                    writeBytes (out, indent, "referenceOnly=\"yes\"");
                }
            }
        }
        // Closes the element on the line of its last attribute; the indent change after this has
        // no effect, since the parameter is local.
        out.writeBytes ("/>\n");   
        indent -= 4;
    }
    
    private void generateDefaultChildren (TypeNode node, DataOutputStream out, int indent) throws IOException {
        Vector defaults = node.getDefaultChildren ();
        for (int i=0; i<defaults.size (); i++) {
            DefaultChildNode an = (DefaultChildNode)defaults.elementAt (i);

            long def = Double.valueOf (an.getCount ()).longValue ();
            for (int j=0; j<def; j++) {
                writeBytes (out, indent, "<child\n");
                indent += 4;
                writeBytes (out, indent, "name=\"" + an.getType () + "\"\n");   
                writeBytes (out, indent, "default=\"" + def + "\"\n");
                writeBytes (out, indent, "min=\"1\"\n");
                writeBytes (out, indent, "max=\"1\"\n");

                // transfer flags:
                Vector flags = an.copyFlags ();
                if (flags != null) {
                    int size = flags.size ();
                    for (int k=0; k<size; k++) {                        
                        String flag = (String)flags.elementAt (k);
                        if (flag.equalsIgnoreCase ("not_deleteable")) {
                            writeBytes (out, indent, "deleteable=\"no\"");
                        }
                        else if (flag.equalsIgnoreCase ("renameable")) {
                            writeBytes (out, indent, "renameable=\"yes\"");
                        }
                        else if (flag.equalsIgnoreCase ("not_shortcuts_renameable")) {
                            writeBytes (out, indent, "referencesRenameable=\"no\"");
                        }
                        else if (flag.equalsIgnoreCase ("not_moveable")) {
                            writeBytes (out, indent, "moveable=\"no\"");
                        }
                        else if (flag.equalsIgnoreCase ("not_can_have_shortcuts")) {
                            writeBytes (out, indent, "referencesAllowed=\"no\"");
                        }
                        else if (flag.equalsIgnoreCase ("accepted_as_shortcut_only")) {
                            writeBytes (out, indent, "referenceOnly=\"yes\"");
                        }                        
                        if (k < size-1) {
                            out.writeBytes ("\n");
                        }
                    }
                }
                
                indent -= 4;
                out.writeBytes ("/>\n");
            }
        }
    }

    /**
     * Writes one url element per URL with its link and text, copied into the attributes without
     * escaping.
     */
    private void generateURLs (TypeNode node, DataOutputStream out, int indent) throws IOException {
        // each url is written as <url link="..." text="..."/>
        Vector urls = node.getURLs ();
        int size = urls.size ();
        for (int i=0; i<size; i++) {
            TypeNode.URL url = (TypeNode.URL)urls.elementAt (i);
            writeBytes (out, indent, "<url link=\"" + url._url + "\"\n");   
            indent += 4;
            writeBytes (out, indent, "text=\"" + url._text + "\"/>\n");
        }
    }
    
    /**
     * Opens the generated class. It extends Model and implements NameConstants from the separate
     * constants file, so the constants are visible unqualified inside the class. It also declares
     * a static type handle built from package and name. The class body stays open until endClass.
     */
    protected void generateClassStart (TypeNode node, DataOutputStream out) throws IOException {
        out.writeBytes ("public class " + node.getTypeName ());        
        out.writeBytes (" extends Model implements " + node.getTypeName () + "Constants\n");
        out.writeBytes ("{\n");

        out.writeBytes ("    public static final DirectoryEntryClass type = \n");
        out.writeBytes ("            new DirectoryEntryClassImpl (\"" + node.getTypePackage () + "." + node.getTypeName () + "\");\n");
        
    }

    /**
     * Writes the NameConstants interface, extending the Constants interface of each type listed in
     * the extends entries. In plain mode, every property name and field name becomes a String
     * constant holding itself, and each field also gets a property__field constant holding
     * "property.field". Example: property port with field mtu gives port = "port", mtu = "mtu" and
     * port__mtu = "port.mtu". In type-safe mode the typed IDs are written instead. Model-defined
     * constants follow in both modes.
     */
    protected void generateConstants (TypeNode node, DataOutputStream out) throws IOException {
        Vector extendsVector = node.getExtends ();

        Hashtable table = new Hashtable ();
        
        out.writeBytes ("    public interface " + node.getTypeName () + "Constants ");
        if (extendsVector != null
            && extendsVector.size () > 0) {
            out.writeBytes ("extends ");
            for (int i=0; i<extendsVector.size (); i++) {
                if (i != 0) {
                    out.writeBytes (", ");                    
                }
                // Parent names get "Constants" appended, so a parent named Base is extended as
                // BaseConstants.
                out.writeBytes ((String)extendsVector.elementAt (i) + "Constants");
            }
        }
        out.writeBytes ("\n");
        out.writeBytes ("    {\n");
        
        if (!_typeSafeConstants) {
        
            Vector groups = node.getGroups ();
            for (int i=0; i<groups.size (); i++) {
                GroupNode gn = (GroupNode)groups.elementAt (i);            
                Vector properties = gn.getProperties ();
                for (int j=0; j<properties.size (); j++) {
                    PropertyNode pn = (PropertyNode)properties.elementAt (j);
                    String propertyName = pn.getName ();

                    // Property names and field names share one table, so a field named like an
                    // earlier property, or a name repeated in another group, is declared only
                    // once.
                    if (table.get (propertyName) == null) {
                        table.put (propertyName, propertyName);                       
                        out.writeBytes ("        public final static String "
                                        + propertyName + " = "
                                        + "\"" + propertyName + "\";\n");                    
                    }
                    
                    Vector fields = pn.getFields ();
                    for (int k=0; k<fields.size (); k++) {
                        FieldNode fn = (FieldNode)fields.elementAt (k);
                        String fieldName = fn.getName ();
                        if (table.get (fieldName) == null) {
                            // write each field name constant only once
                            out.writeBytes ("        public final static String "
                                            + fieldName + " = "
                                            + "\"" + fieldName + "\";\n");
                            table.put (fieldName, fieldName);
                        }
                        // The compound constant is written for every field occurrence without
                        // consulting the table.
                        out.writeBytes ("        public final static String " + propertyName + "__" + fieldName + " = "
                                        + "\"" + propertyName + "." + fieldName + "\";\n");
                    }
                }
            }        
        }
        else {
            generateAttributeConstants (node, out);
        }
        
        out.writeBytes ("\n");
        generateTypeConstants (node, out);
        
        // close the interface
        out.writeBytes ("    }\n");
    }

    /**
     * Writes typed ID constants for type-safe mode. A "multiple" property that is not overloaded
     * gets a TableID. Each field that is not overloaded gets an ID class chosen by its field type,
     * using the Indexed variant when the property is "multiple". Example: numeric field mtu in
     * single property port gives IntegralAttributeID port__mtu = new IntegralAttributeID ("port",
     * "mtu"). Field types outside the listed ones get no constant.
     */
    private void generateAttributeConstants (TypeNode node, DataOutputStream out) throws IOException {        

        Vector extendsVector = node.getExtends ();

        Hashtable table = new Hashtable ();
        Vector groups = node.getGroups ();
        
        for (int i=0; i<groups.size (); i++) {
            GroupNode gn = (GroupNode)groups.elementAt (i);            
            Vector properties = gn.getProperties ();
            for (int j=0; j<properties.size (); j++) {
                PropertyNode pn = (PropertyNode)properties.elementAt (j);
                String propertyName = pn.getName ();
                String propertyType = pn.getPropertyType ();

                Vector fields = pn.getFields ();

                // if a table property, generate an id for it...
                if (propertyType.equals ("multiple")
                    && !pn.getOverload ()) {
                    out.writeBytes ("       public static TableID " + propertyName + " = new TableID (\"" + propertyName + "\");\n");
                }
                
                for (int k=0; k<fields.size (); k++) {
                    FieldNode fn = (FieldNode)fields.elementAt (k);
                    if (fn.getOverload ()) {
                        // don't re-create an attributeID
                        continue;
                    }
                    String fieldName = fn.getName ();
                    String type = fn.getType ();

                    // All field type names here are compared ignoring case, as in
                    // generateProperties.
                    if (type.equalsIgnoreCase ("numeric_field")) {
                        if (propertyType.equals ("multiple")) {
                            out.writeBytes ("        public static final IndexedIntegralAttributeID " + propertyName + "__" + fieldName
                                            + " = new IndexedIntegralAttributeID (\"" + propertyName + "\", \"" + fieldName + "\");\n");
                        }
                        else {                        
                            out.writeBytes ("        public static final IntegralAttributeID " + propertyName + "__" + fieldName
                                            + " = new IntegralAttributeID (\"" + propertyName + "\", \"" + fieldName + "\");\n");
                        }
                    }
                    else if (type.equalsIgnoreCase ("text_field")
                             || type.equalsIgnoreCase ("multilinetext_field")
                             || type.equalsIgnoreCase ("ipaddress_field")
                             || type.equalsIgnoreCase ("ipsubnet_field")
                             || type.equalsIgnoreCase ("ipxaddress_field")
                             || type.equalsIgnoreCase ("hostname_field")
                             || type.equalsIgnoreCase ("hardwareaddress_field")
                             ) {
                        if (propertyType.equals ("multiple")) {
                            out.writeBytes ("        public static final IndexedTextAttributeID " + propertyName + "__" + fieldName
                                            + " = new IndexedTextAttributeID (\"" + propertyName + "\", \"" + fieldName + "\");\n");
                        }
                        else {
                            out.writeBytes ("        public static final TextAttributeID " + propertyName + "__" + fieldName
                                            + " = new TextAttributeID (\"" + propertyName + "\", \"" + fieldName + "\");\n");
                        }
                    }
                    else if (type.equalsIgnoreCase ("choice_field")) {
                        if (propertyType.equals ("multiple")) {
                            out.writeBytes ("        public static final IndexedListAttributeID "  + propertyName + "__" + fieldName
                                            + " = new IndexedListAttributeID (\"" + propertyName + "\", \"" + fieldName + "\");\n");
                        }
                        else {
                            out.writeBytes ("        public static final ListAttributeID "  + propertyName + "__" + fieldName
                                            + " = new ListAttributeID (\"" + propertyName + "\", \"" + fieldName + "\");\n");
                        }
                    }
                    else if (type.equalsIgnoreCase ("radio_button")) {
                        if (propertyType.equals ("multiple")) {
                            out.writeBytes ("        public static final IndexedRadioAttributeID " + propertyName + "__" + fieldName
                                            + " = new IndexedRadioAttributeID (\"" + propertyName + "\", \"" + fieldName + "\");\n");
                        }
                        else {
                            out.writeBytes ("        public static final RadioAttributeID " + propertyName + "__" + fieldName
                                            + " = new RadioAttributeID (\"" + propertyName + "\", \"" + fieldName + "\");\n");
                        }
                    }
                    else if (type.equalsIgnoreCase ("boolean_field")) {
                        if (propertyType.equals ("multiple")) {
                            out.writeBytes ("        public static final IndexedBooleanAttributeID " + propertyName + "__" + fieldName
                                            + " = new IndexedBooleanAttributeID (\"" + propertyName + "\", \"" + fieldName + "\");\n");
                        }
                        else {
                            out.writeBytes ("        public static final BooleanAttributeID " + propertyName + "__" + fieldName
                                            + " = new BooleanAttributeID (\"" + propertyName + "\", \"" + fieldName + "\");\n");
                        }
                    }
                }
            }
        }         
    }


    /**
     * Declares a nested Constants interface inside the class that extends NameConstants, so names
     * reached through that nested interface resolve to the same constants.
     */
    public void generatePre31CompatibleConstants (TypeNode node, DataOutputStream out) throws IOException {
        String className = node.getTypeName ();
        out.writeBytes ("    public interface Constants extends " + className + "Constants {}\n");
    }
    
    

    /**
     * Only in type-safe mode, writes a no-argument constructor for the class. It calls
     * addAttributeID once per field that is not overloaded, pairing the "property.field" string
     * with the property__field constant. Example: addAttributeID ("port.mtu", port__mtu);.
     * Overloaded fields are skipped by the same test used in generateAttributeConstants.
     */
    public void generateAttributeTableLookup (TypeNode node, DataOutputStream out) throws IOException {

        if (!_typeSafeConstants) {
            return;
        }
        
        String className = node.getTypeName ();
        
        out.writeBytes ("    public " + className + " () {\n");

        Vector groups = node.getGroups ();
        
        for (int i=0; i<groups.size (); i++) {
            GroupNode gn = (GroupNode)groups.elementAt (i);            
            Vector properties = gn.getProperties ();
            for (int j=0; j<properties.size (); j++) {
                PropertyNode pn = (PropertyNode)properties.elementAt (j);
                String propertyName = pn.getName ();
                String propertyType = pn.getPropertyType ();

                Vector fields = pn.getFields ();
                for (int k=0; k<fields.size (); k++) {
                    FieldNode fn = (FieldNode)fields.elementAt (k);
                    
                    if (fn.getOverload ()) {
                        // don't include in lookup table
                        continue;
                    }                    
                    
                    String fieldName = fn.getName ();
                    String type = fn.getType ();

                    String propertyFieldID = "\"" + propertyName + "." + fieldName + "\"";
                    
                    // The double underscore matches the constant naming used in
                    // generateAttributeConstants, so the constructor refers to those names
                    // unqualified through the implemented interface.
                    String attributeIDName = propertyName + "__" + fieldName;

                    out.writeBytes ("        addAttributeID (" + propertyFieldID + ", " + attributeIDName + ");\n");
                }
            }
        }            
        out.writeBytes ("    }\n");
    }
    


    private void setFlags (Vector flags, DataOutputStream out) throws IOException {
        out.writeBytes ("        ((NsPropertyField)fields.lastElement()).setFlags (");
        if (flags == null
            || flags.size () <= 0) {
            // default to zero
            out.writeBytes (", 0L");
        }
        else {
            for (int j=0; j<flags.size (); j++) {
                String flag = (String)flags.elementAt (j);

                // not_ flags are skipped here
                if (!flag.startsWith ("not_")
                    && !flag.startsWith ("NOT_")) {
                    
                    if (j != 0) {
                        out.writeBytes (" | ");
                    }
                    out.writeBytes ("NsPropertyField." + flag);
                }
            }
        }
        out.writeBytes (");\n");
    }    
    
    /**
     * Writes the same kind of type handle as generateClassStart, but uses the node's full type
     * name instead of joining package and name.
     */
    public void generateDirectoryEntryHandle (TypeNode node, DataOutputStream out) throws IOException {
        out.writeBytes  ("    public static final DirectoryEntryClass type = new DirectoryEntryClassImpl (\""
                         + node.getFullTypeName () + "\");\n");
    }    

    /**
     * Writes each model-defined constant as a String, with the value placed inside quotes exactly
     * as stored. The heading comment appears only when at least one constant exists.
     */
    public void generateTypeConstants (TypeNode node, DataOutputStream out) throws IOException {
        Vector constants = node.getConstants ();
        if (constants.size () > 0) {
            out.writeBytes ("        // Model defined constants\n");
        }
        
        for (int i=0; i<constants.size (); i++) {
            TypeNode.TypeConstant cst = (TypeNode.TypeConstant)constants.elementAt (i);
            out.writeBytes ("        public static final String " + cst._var + " = \""
                            + cst._value + "\";\n");
        }

    }

    /**
     * Writes help text to its own .help file and does not touch out. Each field with non-empty
     * help adds one property.field=help line. Example: port.mtu=Largest packet size. FileWriter
     * uses the platform default encoding, and failing to open the file throws an IOException.
     */
    public void generateHelpText (TypeNode node, DataOutputStream out) throws IOException {
        PrintWriter writer = new PrintWriter (new FileWriter (formHelpFileName (node)));
        
        Vector groups = node.getGroups ();
        for (int i=0; i<groups.size (); i++) {
            GroupNode gn = (GroupNode)groups.elementAt (i);            
            Vector properties = gn.getProperties ();
            for (int j=0; j<properties.size (); j++) {
                PropertyNode pn = (PropertyNode)properties.elementAt (j);
                String propertyName = pn.getName ();
                Vector fields = pn.getFields ();
                for (int k=0; k<fields.size (); k++) {
                    FieldNode fn = (FieldNode)fields.elementAt (k);
                    String fieldName = fn.getName ();
                    String help = fn.getHelp ();
                    if (help != null
                        && !help.equals("")) {
                        // Lines are written through println, so the line separator is the
                        // platform's.
                        writer.println (propertyName + "." + fieldName + "=" + help);
                    }
                }
            }
        }
        writer.close ();
    }
    
        
    /**
     * Closes the brace opened by generateClassStart; it must be the last write to the class file.
     */
    public void endClass (TypeNode node, DataOutputStream out) throws IOException {
        out.writeBytes ("}\n");
    }

    /**
     * Generates all files for every TypeNode in order. A type whose directory cannot be prepared
     * is skipped without any message. A FileNotFoundException is reported and the loop moves on to
     * the next type. Any other exception ends the whole loop and prints its stack trace.
     */
    public void generateCode () {
            
        try {


            for (int i=0; i<_nodes.size (); i++) {
                TypeNode tnode = (TypeNode)_nodes.elementAt (i);

                // get the package name and create the directory
                String pack = tnode.getTypePackage ();                

                String filename = null;
                String xmlfilename = null;
                String contantsfilename = null;
                
                // The inner try limits a missing-file failure to the current type.
                try {
                    if (createDirectory (pack)) {

                        // filename is assigned before anything is opened. Once it is set, the
                        // error message names the .java path, whichever of the files actually
                        // failed.
                        filename = formTypeFileName (tnode);
                        if (_verbose) {
                            System.err.println (filename);
                        }
                        DataOutputStream out = new DataOutputStream (new FileOutputStream (filename));

                        // The order builds a valid class body: package and imports, class start,
                        // nested interface, optional constructor, then the closing brace.
                        // generateHelpText here writes only its separate .help file.
                        generateHeaderInfo (tnode, out);
                        generateClassStart (tnode, out);                        
                        out.writeBytes ("\n");
                        generatePre31CompatibleConstants (tnode, out);
                        generateAttributeTableLookup (tnode, out);
                        generateHelpText (tnode, out);
                        endClass (tnode, out);
                        
                        // close the file...
                        out.close ();

                        // ***************************************************************
                        // NOW, generate the separate Constants file...
                        
                        contantsfilename = formConstantsFileName (tnode);                        
                        // The stream variable is reused; the class file was closed first, so its
                        // contents are complete before the constants file is opened.
                        out = new DataOutputStream (new FileOutputStream (contantsfilename));
                        // The constants file repeats the package and imports so the interface
                        // compiles in the same package as the class.
                        generateHeaderInfo (tnode, out);
                        out.writeBytes ("\n");
                        generateConstants (tnode, out);

                        out.close ();

                        // ***************************************************************
                        // NOW, generate the NML file...
                        
                        xmlfilename = formXmlFileName (tnode);                        
                        out = new DataOutputStream (new FileOutputStream (xmlfilename));
                        // The NML file is written last and needs no Java header, since
                        // generateXMLType writes its own XML prolog.
                        generateXMLType (tnode, out);                            
                        out.close ();
                        
                    }
                }
                catch (FileNotFoundException e) {
                    if (filename != null) {
                        System.err.println ("could not create file: " + filename);
                    }
                    else {
                        System.err.println ("could not create file for type: " + tnode.getFullTypeName ());
                    }
                }
            }                
        }
        catch (Exception e) {
            // Reached by non-file errors such as an IOException while writing or a parse failure
            // in generateAccepts; the remaining types are then not processed.
            e.printStackTrace ();
        }
    }
}
