package com.tallato.shell.interpreter.node;

/**
 * <code>ConditionalStatement</code> class representation of a
 * for statement.  a <code>ForStatement</code> object
 * has the following children:
 * <pre>
 *   forBody the body of the for statement
 *                 (e.g. ExpressionList)
 *   nameIdentifier name of the loop counter variable
 *   wordList a list of expressions that have to be coerced
 *          into a StringWord list
 *   </pre>
 *
 * Note: The WordList field can be null for the ForStatement since
 * the "in ListOfExpression" part of the For statement is optional.
 **/
public class ForStatement extends ConditionalStatement {

  /**
   * exit condition for the for loop
   **/
  private boolean condition;

  /**
   * StringWord list object or an vector expression that can
   * be coerced to a StringWord list
   **/
  private WordList wordList;

  /**
   * body of the for statement->statement
   **/
  private ParseTreeNode forBody;

  /**
   * name of the loop control variable
   **/
  private Identifier nameIdentifier;

  /**
   * return the string representation of a ForStatement parse tree node
   */
  public String toString() {
    StringBuffer returnBuffer = new StringBuffer();

    returnBuffer.append("for " + getNameIdentifier());

    if (wordList != null) {
      returnBuffer.append(" in ");
      for (int i = 0; i < wordList.size(); i++) {
        returnBuffer.append(wordList.elementAt(i).toString() + " ");
      }
    }
    returnBuffer.append("\ndo\n");

    if (getForBody() != null) {
      returnBuffer.append(getForBody().toString());
    }
    returnBuffer.append("done\n");
    return returnBuffer.toString();
  }

  public void setNameIdentifier(Identifier anIdentifier) {
    this.nameIdentifier = anIdentifier;
  }

  public Identifier getNameIdentifier() {
    return this.nameIdentifier;
  }

  public WordList getWordList() {
    return wordList;
  }

  public void setWordList(WordList aList) {
    this.wordList = aList;
  }

  /**
   * return the condition of the loop
   **/
  public boolean getCondition() {
    return condition;
  }

  public void setForBody(ParseTreeNode node) {
    this.forBody = node;
  }

  public ParseTreeNode getForBody() {
    return forBody;
  }

  public boolean visit(Visitor aVisitor) throws Exception {
    return aVisitor.visitForStatement(this);
  }
}
