/*
 * Parses the body of one field definition into a FieldNode, after the field's name and type have
 * already been read, and tags the node with the owning parser's line and file. parse reads clause
 * after clause, each normally ending in ';', until a closing brace, then runs the node's numeric,
 * choice and boolean checks. Bad arguments are reported through the parser's error method and
 * parsing continues where it can. Syntax errors propagate to the caller, while end of file, I/O
 * and validation failures are reported and make parse return null. toString(indent) only prints a
 * usage summary of the field grammar to standard output.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import java.io.IOException;

/**
 * this class concerns it self with parsing properly formated field input.
 */
public class FieldContextParser {

  /* instance variables */
  FieldNode _node;
  /**
   * Supplies the source position at construction and receives every error message raised while
   * parsing.
   */
  TypeDefParser _parser;
  
  public FieldContextParser(TypeDefParser parser, String fieldName, String fieldType) {
    _parser = parser;
    _node = new FieldNode(fieldName, fieldType);
    // The position is captured when this object is created, i.e. where the field header was read,
    // not where the body ends.
    _node.setLineNumber(_parser.getLineNumber());
    _node.setFileName(_parser.getFileName());
  }

  /**
   * Overload taking an indent rather than Object.toString: it returns nothing and prints the
   * accepted field clauses to standard output.
   */
  public void toString(String indent) {
    System.out.println(indent+"text_field <field name> {");
    System.out.println(indent+"    label <name>;");
    System.out.println(indent+"    format <format string>;");
    System.out.println(indent+"    flags <(not_)secret | (not_)confirmed | (not_)enabled | (not_)visible | (not_)required | (not_)advanced>;");
    System.out.println(indent+"    default <default value>;");
    System.out.println(indent+"    help <pop-up help string>;");
    System.out.println(indent+"}");
    System.out.println(indent+"integral_field <field name> {");
    System.out.println(indent+"    label <name>;");
    System.out.println(indent+"    flags <(not_)secret | (not_)confirmed | (not_)enabled | (not_)visible | (not_)required | (not_)advanced>;");
    System.out.println(indent+"    radix <number>;");
    System.out.println(indent+"    range <min,max>;");
    System.out.println(indent+"    default <default value>;");
    System.out.println(indent+"    help <pop-up help string>;");
    System.out.println(indent+"}");
    System.out.println(indent+"list_field <field name> {");
    System.out.println(indent+"    label <name>;");
    System.out.println(indent+"    choices <choice>, ....;");
    System.out.println(indent+"    flags <(not_)secret | (not_)confirmed | (not_)enabled | (not_)visible | (not_)required | (not_)advanced>;");
    System.out.println(indent+"    default <default value>;");
    System.out.println(indent+"    help <pop-up help string>;");
    System.out.println(indent+"}");
    System.out.println(indent+"radio_button <field name> {");
    System.out.println(indent+"    label <name>;");
    System.out.println(indent+"    choices <choice>, ....;");
    System.out.println(indent+"    flags <(not_)secret | (not_)confirmed | (not_)enabled | (not_)visible | (not_)required | (not_)advanced>;");
    System.out.println(indent+"    default <default value>;");
    System.out.println(indent+"    help <pop-up help string>;");
    System.out.println(indent+"}");
    System.out.println(indent+"boolean_field <field name> {");
    System.out.println(indent+"    label <name>;");
    System.out.println(indent+"    flags <(not_)secret | (not_)confirmed | (not_)enabled | (not_)visible | (not_)required | (not_)advanced>;");
    System.out.println(indent+"    default <true|false>;");
    System.out.println(indent+"    help <pop-up help string>;");
    System.out.println(indent+"}");
    System.out.println(indent+"multilinetext_field <field name> {");
    System.out.println(indent+"    label <name>;");
    System.out.println(indent+"    flags <(not_)secret | (not_)confirmed | (not_)enabled | (not_)visible | (not_)required | (not_)advanced>;");
    System.out.println(indent+"    default <true|false>;");
    System.out.println(indent+"    help <pop-up help string>;");
    System.out.println(indent+"}");
  }

  public FieldNode parse(Tokenizer tokenizer)
    throws ParserSyntaxError, EndOfFileException {
    String token = null;
    try {
      boolean ok = true;
      // The first clause keyword is read here; each branch below consumes its whole clause
      // including the closing ';', and the next keyword is fetched at the bottom of the loop.
      token = tokenizer.getNextToken();
      while (ok) {
	try {
	  if (token.equals("flags")) {
	    token = tokenizer.getNextToken();
	    // Flags run until ';' with commas optional, so "flags secret, not_visible;" adds secret
	    // then not_visible; a rejected flag is reported and the flags after it still load.
	    while (!token.equals(";")) {
	      try {
		_node.addFlag(token);
	      }
	      catch (InvalidArgumentException e) {
		_parser.error(e.getMessage());
	      }
	      token = tokenizer.getNextToken();
	      if (token.equals(",")) {
		token = tokenizer.getNextToken();
	      }
	    }
	  }
	  else if (token.equals("comment") ||
		   token.equals("c")) {
	    /* read a string (next token) */
	    _node.addComment(tokenizer.getNextStringToken());
	    token = tokenizer.getNextToken();
	    if (!token.equals(";")) {
	      throw new ParserSyntaxError("expected ';'");
	    }
	  }
	  else if (token.equals("overload")) {
	    token = tokenizer.getNextToken();
	    // Only the literal tokens true and false are accepted; anything else aborts the field.
	    if (token.equals("true")) {
	      _node.setOverload(true);
	    }
	    else if (token.equals("false")) {
	      _node.setOverload(false);
	    }
	    else {
	      throw new ParserSyntaxError("expected <true|false>");
	    }
	    token = tokenizer.getNextToken();
	    if (!token.equals(";")) {
	      throw new ParserSyntaxError("expected ';'");
	    }
	  }
	  else if (token.equals("display_text")) {
	    // The old keyword is refused outright with a hint, not mapped onto label.
	    throw new ParserSyntaxError("display_text in field should be replaced with label");
	  }
	  else if (token.equals("label")) {
	    _node.setDisplayText(tokenizer.getNextStringToken());
	    token = tokenizer.getNextToken();
	    if (!token.equals(";")) {
	      throw new ParserSyntaxError("expected ';'");
	    }
	  }
	  else if (token.equals("format")) {
	    _node.setFormat(tokenizer.getNextStringToken());
	    token = tokenizer.getNextToken();
	    if (!token.equals(";")) {
	      throw new ParserSyntaxError("expected ';'");
	    }
	  }
	  else if (token.equals("min_value")) {
	    // A non-numeric value is reported, but the ';' check still follows, so parsing carries on
	    // with the next clause.
	    String value = tokenizer.getNextToken();
	    try {
	      _node.setMin(value);
	    }
	    catch (NumberFormatException e) {
	      _parser.error("argument to min_value must be a number: " + value);
	    }
	    token = tokenizer.getNextToken();
	    if (!token.equals(";")) {
	      throw new ParserSyntaxError("expected ';'");
	    }
	  }
	  else if (token.equals("max_value")) {
	    String value = tokenizer.getNextToken();
	    try {
	      _node.setMax(value);
	    }
	    catch (NumberFormatException e) {
	      _parser.error("argument to max_value must be a number: " + value);
	    }
	    token = tokenizer.getNextToken();
	    if (!token.equals(";")) {
	      throw new ParserSyntaxError("expected ';'");
	    }
	  }
	  else if (token.equals("range")) {
	    // range sets min and max in one clause: "range 0, 100;" calls setMin("0") then
	    // setMax("100"), and here the comma is required, unlike in the flag and choice lists.
	    String value = tokenizer.getNextToken();
	    try {
	      _node.setMin(value);
	    }
	    catch (NumberFormatException e) {
	      _parser.error("arguments to range must be numbers: " + value);
	    }
	    token = tokenizer.getNextToken();
	    if (!token.equals(",")) {
	      throw new ParserSyntaxError("expected ','");
	    }
	    value = tokenizer.getNextToken();
	    try {
	      _node.setMax(value);
	    }
	    catch (NumberFormatException e) {
	      _parser.error("arguments to range must be numbers: " + value);
	    }
	    token = tokenizer.getNextToken();
	    if (!token.equals(";")) {
	      throw new ParserSyntaxError("expected ';'");
	    }
	  }
	  else if (token.equals("radix")) {
	    /* this should be a number, but lets treat it like string
	     * for now.
	     */
	    _node.setRadix(tokenizer.getNextToken());
	    token = tokenizer.getNextToken();
	    if (!token.equals(";")) {
	      throw new ParserSyntaxError("expected ';'");
	    }
	  }
	  else if (token.equals("help")) {
	     _node.setHelp(tokenizer.getNextStringToken());
	     token = tokenizer.getNextToken();
	     if (!token.equals(";")) {
	       throw new ParserSyntaxError("expected ';'");
	     }
	  }
	  else if (token.equals("default")) {
	    try {
	      // Text fields take their default as a string token; every other type takes a plain
	      // token.
	      if (_node.getType().equals(FieldNode.TextFieldType)) {
		_node.setDefault(tokenizer.getNextStringToken());
	      }
	      else {
		_node.setDefault(tokenizer.getNextToken());
	      }
	    }
	    catch (NumberFormatException e) {
	      /* an unparsable default is ignored */
	    }
	    token = tokenizer.getNextToken();
	    if (!token.equals(";")) {
	      throw new ParserSyntaxError("expected ';'");
	    }
	  }
	  else if (token.equals("choices")) {
	    token = tokenizer.getNextToken();
	    // Choices, like flags, run until ';' with optional commas: "choices a, b c;" adds a, b and
	    // c.
	    while (!token.equals(";")) {
	      _node.addChoice(token);
	      token = tokenizer.getNextToken();
	      if (token.equals(",")) {
		token = tokenizer.getNextToken();
	      }
	    }
	  }
	  else if (token.equals("}")) {
	    // The closing brace ends the loop without reading another token, so the tokenizer stays
	    // just past the brace.
	    ok = false;
	  }
	  else {
	    // Any other keyword aborts the field with a syntax error thrown to the caller.
	    throw new ParserSyntaxError("unknown token in field definition: " + token);
	  }
	}
	catch (InvalidArgumentException e) {
	  // Only the failing clause is lost; after the resync the loop reads the next clause keyword.
	  _parser.error(e.getMessage());
	  /** try to skip until the ';' so we can continue */
	  tokenizer.sync();
	}
	if (ok) {
	  token = tokenizer.getNextToken();
	}
      }
      if (_node != null) {
	// Validation runs only after the brace, so the checks see the complete set of clauses whatever
	// order they were written in.
	_node.checkNumerics();
	_node.checkChoice();
	_node.checkBoolean();
      }
      return _node;
    }
    catch (InvalidArgumentException e) {
      _parser.error(e.getMessage());
    }
    catch (EndOfFileException e) {
      // Running out of input before the closing brace is reported here rather than thrown, even
      // though parse declares EndOfFileException.
      _parser.error("unepected end of file");
    }
    catch (java.io.IOException e) {
      _parser.error("io exception encountered");
    }
    catch  (InvalidNumericFieldException e) {
      _parser.error(e.getMessage());
    }
    catch  (InvalidChoiceFieldException e) {
      _parser.error(e.getMessage());
    }
    catch  (InvalidBooleanFieldException e) {
      _parser.error(e.getMessage());
    }
    // Every reported failure ends here, so callers must treat null as a field that could not be
    // built.
    return null;
  }
}
