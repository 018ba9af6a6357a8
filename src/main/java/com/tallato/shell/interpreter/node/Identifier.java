package com.tallato.shell.interpreter.node;

import java.util.Hashtable;

/**
 * <code>Expression</code> class representation of a
 * an identifier.
 * As in expansion is only performed when identifier is used
 * to get a variable
 * value - this makes it easier to handle double quotes within
 * the string expansion
 */
public class Identifier extends Expression {

  /**
   * Hashtable storing the identifier names in the AST
   */
  private static Hashtable currentIdentifiers;

  private String identifierString;

  /**
   * the result of expanding the identifier
   */
  private NodeList _substituteResult;

  /**
   * preserve the original string for this node
   */
  private String originalIdentifierString;

  /**
   * use the user specified delimiters
   */
  private String _ifs = "\t\r\n";

  public void setIFS(String ifs) {
    this._ifs = ifs;
  }

  /**
   * contructor for the identifier
   */
  private Identifier(String aString) {
    this.identifierString = aString;
  }

  /**
   * set the identifier string for this node
   */
  public void setIdentifierString(String id) {
    this.identifierString = id;
  }

  /**
   * return the identifier string for this node
   */
  public String getIdentifierString() {
    return this.identifierString;
  }

  /**
   * set a copy string of the original identifier
   */
  public void setOriginalIdentifierString(String id) {
    this.originalIdentifierString = id;
  }

  public String getOriginalIdentifierString() {
    return this.originalIdentifierString;
  }

  /**
   * return a list expansion of the identifier
   * @return the expansion of the identifier as a NodeList
   */
  public NodeList getSubstituteResult() {
    return getSubstituteResult(_ifs);
  }

  /**
   * return a list expansion of the identifier
   * @return the expansion of the identifier as a NodeList
   */
  public NodeList getSubstituteResult(String ifs) {
    NodeList nodelist = new NodeList();
    StringBuffer buf = new StringBuffer();
    boolean inSingleQuote = false;
    boolean inDoubleQuote = false;

    for(int i = 0; i < this.identifierString.length(); i++) {
      char c = identifierString.charAt(i);
      if(ifs.indexOf(c) > -1) {
        /* found white space */
        if(inDoubleQuote || inSingleQuote) {
          buf.append(c);
        } else if(buf.length() > 0){
          nodelist.addElement(new StringLiteral(buf.toString()));
          buf.setLength(0);
        }
      } else if(c == '\"') {
        if (inSingleQuote) buf.append("\"");
        else inDoubleQuote = !inDoubleQuote;
      } else if(c == '\'') {
        if (inDoubleQuote) buf.append("'");
        else inSingleQuote = !inSingleQuote;
      } else {
        buf.append(c);
      }
    }
    nodelist.addElement(new StringLiteral(buf.toString()));
    return nodelist;
  }

  /**
   * set the result of the substitution/expansion
   */
  public void setSubstituteResult(NodeList wordList) {
    _substituteResult = wordList;
  }

  /**
   * get the substitution vector for the identifier given the IFS string
   */
  public java.util.Vector getSubstitutionVector(String ifs) {
    java.util.Vector nodelist = new java.util.Vector();
    java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(identifierString, ifs);
    while(tokenizer.hasMoreTokens()) {
      nodelist.addElement(tokenizer.nextToken());
    }
    return nodelist;
  }

  /**
   * return a new identifier given a string containing the identifier name
   */
  public static Identifier getInstance(String aString) {
    Identifier newIdentifier = new Identifier(aString);
    newIdentifier.setOriginalIdentifierString(aString);
    NodeList list = new WordList();
    list.addElement(new StringLiteral(aString));
    newIdentifier.setSubstituteResult(list);
    return newIdentifier;
  }

  /**
   * return the neatly formatted identifier
   */
  public String toString() {
    return getSubstituteResult().toString();
  }


  public boolean visit(Visitor aVisitor) throws Exception {
    return aVisitor.visitIdentifier(this);
  }

}
