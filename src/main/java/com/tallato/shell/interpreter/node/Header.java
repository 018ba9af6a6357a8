package com.tallato.shell.interpreter.node;

/**
 * <code>ParseTreeNode</code> class representation of a
 * header object.  A header does not have any children
 *
 * Usage:
 * <pre>
 * Header header = new Header();
 * header.setHeaderString("BLUERING");
 * </pre>
 */
public class Header extends ParseTreeNode {

  /**
   * the number of children of this object (will
   * always be 0)
   */
  private int childCount;

  /**
   * the header string (e.g. "BLUERING")
   */
  private String headerString;


  /**
   * identifier of the header type to use the BOURNE shell
   */
  public static final String BOURNE_HEADER = "#!/ncs/bin/sh";

  /**
   * identifier of the header type to use the Bluering shell
   */
  public static final String BLUERING_HEADER = "BLUERING";

  /**
   * Header node contructor
   * @param aHeaderString string to use as the header object
   */
  public Header(String aHeaderString) {
    this.headerString = aHeaderString;
  }

  /**
   * Header node constructor
   */
  public Header() {
    this("");
  }

  /**
   * return the type of header
   * @param inputString the input text to inspect for a header
   * @return a string representing the header
   */
  public static final String getHeaderFromInputString(String inputString) {
    if(inputString == null)
    {
      return BOURNE_HEADER;
    }

    else if(inputString.indexOf(BOURNE_HEADER) > -1) {
      return BOURNE_HEADER;
    }
    else {
      return BLUERING_HEADER;
    }
  }




  /**
   * return the string representation of the header
   * @return a string representation of the header object
   */
  public String getHeaderString() {
    return headerString;
  }

  /**
   * visit the header parse tree node
   * @return true if the interpreter should continue, false if it should stop
   */
  public boolean visit(Visitor aVisitor) throws Exception {
    return aVisitor.visitHeader(this);
  }

  /**
   * set the header string
   * @param aHeaderString status to set the header string to
   */
  void setHeaderString(String aHeaderString) {
    this.headerString = aHeaderString;
  }

  /**
   * return a string representation of the header object
   * @return a string representation of the header object
   */
  public String toString() {
    String typeVar = headerString.equals(BLUERING_HEADER) ? "Bluering" : "Bourne";
    return "A " + typeVar + " Header object is present.";
  }

}
