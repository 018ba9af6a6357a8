/*
 * Writes one HTML page per TypeNode into a documentation directory, then builds index.html as an
 * inheritance tree of those pages. generateDocs runs the page writers in a fixed order: a header
 * with META extends lines, comments, a parents section and an empty children section, a basic-info
 * table, a property table and closing tags. The parents and children sections are each bracketed
 * by HTML comment markers. createIndex then rescans the directory and reads the META lines back to
 * link pages into HierarchyLink parent and child nodes. writeHierarchy walks that tree from each
 * root, writing the index list and rewriting each page to fill its marker sections. Because
 * createIndex works only from files on disk, pages must be generated before it runs.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * Summary:
 * ------------------
 *
 * This program will take a TypeNode structure and output html files
 * for each model item. It will also create an index.html file for all
 * the models.
 *
 */

public class DocGenerator {
  /* instance variables */
  Vector _nodes = new Vector();
  /**
   * Directory that receives every model page, index.html and the scratch file html.temp; every
   * path is built by joining it with File.separator.
   */
  String _docDir;

  /*******************************************************************/
  public DocGenerator(Vector nodes, String docDir) {
    // The caller's vector replaces the empty one made by the field initializer, so generateDocs
    // walks exactly the nodes passed in.
    _nodes = nodes;
    _docDir = docDir;
  }

  /*******************************************************************/
  /* Open and generate the top of the html page for each TypeNode
   */
  private FileWriter startDoc(TypeNode node)
    throws java.io.FileNotFoundException, java.io.IOException {
    // The page name is the full type name plus .html, e.g. a.b.C.html, and FileWriter replaces any
    // earlier page of that name; createIndex uses these file names as hierarchy keys.
    FileWriter fw = new FileWriter(_docDir + File.separator + node.getFullTypeName() + ".html");
    fw.write("<html>\n");
    // The META extends lines must each sit at the start of their own line, because createIndex
    // finds parents only by checking whether a line starts with the META prefix.
    generateMetaInfo(fw, node);
    fw.write("<title> model " + node.getFullTypeName() + " </title> \n");
    fw.write("<body bgcolor=#ffffff text=#000000 link=#ff0000 vlink=#aa0000>\n");
    fw.write("<b>");
    fw.write("<a href=\"index.html\">Docs Home</a> | ");
    fw.write("<a href=\"http://docs.example\">RTP Site</a> | ");
    fw.write("<a href=\"mailto:sdk-list@mail.example?subject=\"test\"\">SDK Mailing List (bug reports, etc.)</a> | ");
    fw.write("<a href=\"http://docs.example\">SDK FAQ</a>");
    fw.write("</b>");
    // This font tag stays open through all later sections until endDoc closes it.
    fw.write("<font face=Arial,Helvetica size=2>");
    /* generate the type name */
    fw.write("<h2>");
    if (node.isAbstract()) {
      fw.write("abstract ");
    }
    fw.write("model " + node.getTypePackage() + "." + node.getTypeName());
    fw.write("</h2>");
    // The writer is returned open; generateDocs appends the remaining sections and closes it.
    return fw;
  }

  /*******************************************************************/
  /* Generate comments on this typeNode
   */
  private void generateTypeComments(FileWriter fw, TypeNode node)
    throws java.io.IOException {
    Vector comments = node.getComments();
    // Nothing is written for a type without comments; otherwise one paragraph tag precedes all the
    // comment lines.
    if (comments.size() > 0) {
      fw.write("<p>\n");
      for (int i=0; i<comments.size(); i++) {
	fw.write((String)comments.elementAt(i) + "\n");
      }
    }
  }

  /*******************************************************************/
  /* write out the end of the file */
  private void endDoc(FileWriter fw, TypeNode node)
    throws java.io.IOException {
    fw.write("</font>\n");
    fw.write("</body>\n");
    fw.write("</html>\n");
  }

  /*******************************************************************/
  /* write out the meta info to a file
   */
  private void generateMetaInfo(FileWriter fw, TypeNode node)
    throws java.io.IOException {
    Vector ext = node.getExtends();
    for (int i=0; i<ext.size(); i++) {
      String extName = (String)ext.elementAt(i);
      // One META line per extends entry; parseParent later expects the quoted CONTENT value to be
      // the third '='-separated piece of this line.
      fw.write("<META NAME=\"extends\" CONTENT=\"" + extName + "\">\n");
    }
  }

  /*******************************************************************/
  /* write out the parents to a file
   */
  private void generateParents(FileWriter fw, TypeNode node)
    throws java.io.IOException {
    Vector ext = node.getExtends();
    fw.write("<H3>Extends: </H3>\n");
    // The list between these markers is provisional: writeHierarchy replaces everything from this
    // marker to the end marker with the parent names found by createIndex.
    fw.write("<!--inheritsfrom-->\n");
    fw.write("<ul>\n");
    for (int i=0; i<ext.size(); i++) {
      String extName = (String)ext.elementAt(i);
      fw.write("<item> " + extName + " </item> <br>\n");
    }
    fw.write("</ul>\n");
    fw.write("<!--inheritsfromend-->\n");
  }

  /*******************************************************************/
  /* write out the children of this file
   */
  private void generateChildFile(FileWriter fw, TypeNode node)
    throws java.io.IOException {
    fw.write("<H3>Extended by: </H3>\n");
    // Only the marker pair is written here; writeHierarchy fills in the child list, or none, once
    // the whole directory has been scanned.
    fw.write("<!--inheritedby-->\n");
    fw.write("<!--inheritedbyend-->\n");
  }

  /*******************************************************************/
  /* write out the signature of this TypeNode
   */
  private void generateBasicInfo(FileWriter fw, TypeNode node)
    throws java.io.IOException {
    fw.write("<pre> </pre>\n");
    fw.write("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\" width=\"100%\">\n");
    fw.write("<tr> <td colspan=2 bgcolor=\"#000000\"> <font color=#ffffff face=Arial,Helvetica size=2> <b>Model</b> </font></td> </tr>\n");
    // Signature entries are joined with ", ", so three entries print as a, b, c; the whole
    // signature row is left out when the node returns null.
    Vector signature = node.getSignatureVector(false);
    if (signature != null) {
      fw.write("<tr bgcolor=\"white\" >\n");
      fw.write("<td width=\"20%\"> signature </td>\n");
      fw.write("<td>\n");
      for (int i=0; i<signature.size(); i++) {
	if (i != 0) {
	  fw.write(", ");
	}
	fw.write(((SignatureNode)signature.elementAt(i)).toString());
      }
      fw.write("\n</td>\n");
      fw.write("</tr>\n");
    }
    // Each remaining attribute goes through row, which substitutes a placeholder for missing
    // values.
    row(fw, "palette parent", node.getPaletteParent());
    row(fw, "palette name", node.getName());
    row(fw, "object name ", node.getAutoText());
    row(fw, "icon", node.getIcon());
    fw.write("</table>\n");
  }

  /*******************************************************************/
  /* create a single table row for a basic value
   */
  private void row(FileWriter fw, String label, String value)
    throws java.io.IOException {
    fw.write("<tr><td width=20%><font face=Arial,Helvetica size=2>" + label + "</font></td>\n");
    // Null and the empty string map to the same italic placeholder, so an absent value and a blank
    // one look alike on the page.
    if (value == null) {
      value = "<i>not specified</i>";
    }
    if (value.equals("")) {
      value = "<i>not specified</i>";
    }
    fw.write("<td>" + value + "</td></tr>\n");
  }

  /*******************************************************************/
  /* write out the property info to this file
   */
  private void generatePropertyInfo(FileWriter fw, TypeNode node)
    throws java.io.IOException {
    fw.write("<pre> </pre>\n");
    fw.write("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\" width=\"100%\">\n");
    fw.write("<tr bgcolor=\"#000000\" >\n");
    fw.write("<b>\n");
    fw.write("<td> <font color=#ffffff face=Arial,Helvetica size=2> <b>Attribute</b> </font> </td>\n");
    fw.write("<td> <font color=#ffffff face=Arial,Helvetica size=2> <b>Indexed? </b></font> </td>\n");
    fw.write("<td> <font color=#ffffff face=Arial,Helvetica size=2> <b>Type </b></font> </td>\n");
    fw.write("<td> <font color=#ffffff face=Arial,Helvetica size=2> <b>Default </b></font> </td>\n");
    fw.write("<td> <font color=#ffffff face=Arial,Helvetica size=2> <b>Accepted values </b></font> </td>\n");
    fw.write("<td> <font color=#ffffff face=Arial,Helvetica size=2> <b>Flags </b></font> </td>\n");
    fw.write("</b>\n");
    fw.write("</tr>\n");
    // Each field of each collected property becomes its own row, labelled property__field; e.g.
    // property addr with field port gives addr__port.
    Vector properties = node.collectProperties(false);
    for (int j=0; j<properties.size(); j++) {
      PropertyNode pn = (PropertyNode)properties.elementAt(j);
      String propertyName = pn.getName();
      Vector fields = pn.getFields();
      for (int k=0; k<fields.size(); k++) {
	fw.write("<tr bgcolor=\"white\">\n");
	FieldNode fn = (FieldNode)fields.elementAt(k);
	String fieldName = fn.getName();
	fw.write("<td> " + propertyName + "__" + fieldName + " </td>\n");
	fw.write("<td>");
	// Only a property type of exactly single shows as not indexed; any other type string shows
	// yes.
	fw.write(pn.getPropertyType().equals("single") ? "no" : "yes");
	fw.write("</td>");
	fw.write("<td> " + fn.getType()  + " </td>\n");
	// A null or empty default is shown as a dash.
	if ((fn.getDefaultValue() == null) || 
	    (fn.getDefaultValue().equals(""))) {
	  fw.write("<td> - </td>\n");
	}
	else {
	  fw.write("<td> " + fn.getDefaultValue() + " </td>\n");
	}
	fw.write("</tr>\n");
      }
    }
    fw.write("</table>\n");
  }

  /*******************************************************************/
  /* find out what the parent of an item is */
  private String parseParent(String line) {
    // Splits on '=' and keeps the third piece; for <META NAME="extends" CONTENT="a.b.C"> that is
    // "a.b.C">, and cutting one character in front and two at the end leaves a.b.C, returned as
    // a.b.C.html to match the page key. With fewer than three pieces, null is returned.
    StringTokenizer tokenizer = new StringTokenizer(line, "=");
    try {
      String value = tokenizer.nextToken();
      value = tokenizer.nextToken();
      value = tokenizer.nextToken();
      return (value.substring(1,value.length()-2) + ".html");
    }
    catch (NoSuchElementException e) {}
    return null;
  }

  /*******************************************************************/
  /* Write out the hierarchy of the model (index.html)
   * This file must recursively work down through the tree and
   * print out the names of all of the models in order.
   */
  public void writeHierarchy(FileWriter fw, HierarchyLink node)
    throws java.io.IOException {
    Enumeration items;
    String name = node.getName();
    // Roots get a spacer and a larger font; a name is linked only when a page file of that name
    // exists, since a parent named in a META line may have no page.
    if (!node.hasParents()) {
      fw.write("<pre> </pre>\n");
      File ref = new File(_docDir + File.separator + name);
      if (ref.exists() && ref.isFile()) {
	// Dropping the last five characters removes .html, so a.b.C.html is shown as a.b.C.
	fw.write("<item> <font size=\"+1\"> <a href=\"" +
		 name + "\"> " + 
		 name.substring(0, name.length()-5) + 
		 " </font> </a> </item>\n");
      }
      else {
	fw.write("<item> <font size=\"+1\"> " +
		 name.substring(0, name.length()-5) + " </font> </item>\n");
      }
    }
    else {
      File ref = new File(_docDir + File.separator + name);
      if (ref.exists() && ref.isFile()) {
	fw.write("<item> <a href=\"" +
		 name + "\"> " + 
		 name.substring(0, name.length()-5) + 
		 " </a> </item>\n");
      }
      else {
	fw.write("<item> " +
		 name.substring(0, name.length()-5) + " </item>\n");
      }
    }
    /* write out children */
    items = node.getChildren();
    while (items.hasMoreElements()) {
      fw.write("<ul>\n");
      writeHierarchy(fw, (HierarchyLink)items.nextElement());
      fw.write("</ul>\n");
    }
    /* write out parents and children */
    try { 
      /* rewrite the model file through a temp file, filling in the
       * inheritance sections
       */
      BufferedReader reader = 
	new BufferedReader(new FileReader(_docDir + File.separator + node.getName()));
      // If this node has no page file, opening the reader throws, and the catch at the end of the
      // method skips the rewrite for this node.
      BufferedWriter temp = 
	new BufferedWriter(new FileWriter(_docDir + File.separator + "html.temp"));
      String line = reader.readLine();
      while (line != null) {
	if (line.startsWith("<!--inheritedby")) {
	  String skip;
	  while (((skip = reader.readLine()) != null) &&
		 !skip.startsWith("<!--inheritedbyend")) {
	  }
	  if (skip == null) {
	    /* hit end of file before the end marker */
	    temp.close();
	    reader.close();
	    // Returning here leaves the original page untouched, and html.temp is left partly written.
	    return;
	  }
	  temp.write(line);
	  temp.newLine();
	  // Children are linked without an existence check because createIndex creates child nodes
	  // only for page files it has actually read.
	  items = node.getChildren();
	  temp.write("<ul>");
	  temp.newLine();
	  if (items == null || !items.hasMoreElements()) {
	    temp.write("<item> none </item>");
	    temp.newLine();
	  }
	  while (items != null && items.hasMoreElements()) {
	    HierarchyLink item = (HierarchyLink)items.nextElement();
	    name = item.getName();
	    temp.write("<item> <a href=\"" + name + "\"> " +
		       name.substring(0,name.length()-5)  + 
		       " </a> </item> <br>");
	    temp.newLine();
	  }
	  temp.write("</ul>");
	  temp.newLine();
	  temp.write("<!--inheritedbyend-->");
	  temp.newLine();
	} else if (line.startsWith("<!--inheritsfrom")) {
	   String skip;
	   while (((skip = reader.readLine()) != null) &&
		  !skip.startsWith("<!--inheritsfromend")) {
	   }
	   if (skip == null) {
	     /* hit end of file before the end marker */
	     temp.close();
	     reader.close();
	     return;
	   }
	   temp.write(line);
	   temp.newLine();
	   // Parents are checked on disk, since a parent may be known only from a META line.
	   items = node.getParents();
	   temp.write("<ul>");
	   temp.newLine();
	   if (items == null || !items.hasMoreElements()) {
	     temp.write("<item> none </item>");
	     temp.newLine();
	   }
	   while (items != null && items.hasMoreElements()) {
	     HierarchyLink item = (HierarchyLink)items.nextElement();
	     name = item.getName();
	     File parentFile = new File(_docDir + File.separator + name);
	     if (parentFile.exists() && parentFile.isFile()) {
	       temp.write("<item> <a href=\"" + name + "\"> " +
			  name.substring(0,name.length()-5) + 
			  " </a> </item> <br>");
	     } else {
	       temp.write("<item> " +
			  name.substring(0,name.length()-5) + 
			  " </item> <br>");
	     }
		
	     temp.newLine();
	   }
	   temp.write("</ul>");
	   temp.newLine();
	   temp.write("<!--inheritsfromend-->");
	   temp.newLine();
	 }
	 else {
	   temp.write(line);
	   temp.newLine();
	 }
	 line = reader.readLine();
      }
      temp.close();
      reader.close();
      File tempFile = new File(_docDir + File.separator + "html.temp");
      File modelFile = new File(_docDir + File.separator + node.getName());
      // The rewritten copy replaces the page only when both files are present; the page is deleted
      // first because renameTo onto an existing file can fail.
      if (modelFile.exists() && tempFile.exists()) {
	modelFile.delete();
	tempFile.renameTo(modelFile);
      }
    }
    catch (java.lang.Exception e) {
      /* nothing really to do if we get here */
    }
  }

  /*******************************************************************/
  /* create the index.html
   */
  public void createIndex() {
    FileWriter fw;
    try {
      // index.html is rebuilt from scratch on every call.
      fw = new FileWriter(_docDir + File.separator + "index.html");
      fw.write("<html>\n");
      fw.write("<body>\n");
      fw.write("<H1> Model Hierarchy </H1>\n");
      fw.write("<ul>\n");
      /* read all of the .html files */
      Hashtable table = new Hashtable();
      File dir = new File(_docDir);
      if (dir.exists() && dir.isDirectory()) {
	String[] files = dir.list();
	for (int i=0; i<files.length; i++) {
	  // A read error on one file skips only that file; the scan continues with the next name.
	  try {
	    String name = files[i];
	    // Only readable regular files ending in .html and not starting with index count as pages,
	    // which also keeps html.temp and index.html out of the tree.
	    File file = new File(_docDir + File.separator + name);
	    if (file.isFile() && file.canRead() &&
		name.endsWith(".html") &&
		!name.startsWith("index")
		) {
	      // The table holds one HierarchyLink per file name, so a page first met as someone's
	      // parent reuses the same node when its own file is scanned.
	      HierarchyLink child =(HierarchyLink)table.get(name); 
	      if (child == null) {
		child = new HierarchyLink(name);
		table.put(name, child);
	      }
	      BufferedReader reader = 
		new BufferedReader(new FileReader(_docDir + File.separator + file.getName()));
	      String line = reader.readLine();
	      while (line != null) {
		// Each META extends line links this page and its parent in both directions, creating the
		// parent node on its first mention.
		if (line.startsWith("<META NAME=\"extends\"")) {
		  String parent = parseParent(line);
		  File parentRef = new File(_docDir + File.separator + parent);
		  HierarchyLink link = (HierarchyLink)table.get(parent);
		  if (link == null) {
		    link = new HierarchyLink(parent);
		    table.put(parent, link);
		  }
		  link.addChild(child);
		  child.addParent(link);
		}
		line = reader.readLine();
	      }
	      reader.close();
	    }
	  } catch (java.io.FileNotFoundException e) {
	  } catch (java.io.IOException e) {}
	}
	// Only nodes with no parents start a tree; Hashtable enumeration order is unspecified, so the
	// order of roots in the index can vary.
	Enumeration elements = table.elements();
	while (elements.hasMoreElements()) {
	  HierarchyLink node = (HierarchyLink)elements.nextElement();
	  if (!node.hasParents()) {
	    writeHierarchy(fw, node);
	  }
	}
      }

      // The closing tags are written even when the directory is missing, which yields an empty
      // list.
      fw.write("</ul>\n");
      fw.write("</body>\n");
      fw.write("</html>\n");
      fw.close();
    }
    catch (java.io.FileNotFoundException e) {
    }
    catch (java.io.IOException e) {
    }
  }

  /*******************************************************************/
  /* actually generate the docs
   */
  public void generateDocs() {
    for (int i=0; i<_nodes.size(); i++) {
      TypeNode node = (TypeNode)_nodes.elementAt(i);
      // An I/O failure on one page is swallowed so the remaining nodes still get pages.
      try {
	// The marker sections written by generateParents and generateChildFile must be present in the
	// page for writeHierarchy to fill them later.
	FileWriter fw = startDoc(node);
	generateTypeComments(fw, node);
	generateParents(fw, node);
	generateChildFile(fw, node);
	generateBasicInfo(fw, node);
	generatePropertyInfo(fw, node);
	endDoc(fw, node);
	fw.close();
      }
      catch (java.io.FileNotFoundException e) {
      }
      catch (java.io.IOException e) {
      }
    }

  }
}
