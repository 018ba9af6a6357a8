/*
 * Parses the body of one typedef block from a token stream into a TypeNode, reading property
 * keywords until the closing brace. The constructor creates the node and stamps it with the
 * typename and the shared TypeDefParser's current file and line. parse reads one keyword at a
 * time, and each branch consumes its own arguments and terminating ';'. Nested child and group
 * blocks are handed to AcceptsContextParser and GroupContextParser, which read from the same
 * tokenizer. Errors go through the shared TypeDefParser, and parse returns null when it stops on
 * an error. toString(indent) prints the accepted syntax to standard output, including the nested
 * parsers' sections.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import java.io.IOException;

public class TypeContextParser {
	/**
	 * Node under construction; parse fills it in place and returns this same instance.
	 */
	TypeNode _node = null;
	String _typename = null;
	TypeDefParser _parser = null;
    
	public  TypeContextParser(TypeDefParser parser, String typename) {
	    _typename = typename;
	    _parser = parser;
	    _node = new TypeNode(typename);
	    // Position is captured at construction, so the node records where the typedef began rather
	    // than where parsing ends.
	    _node.setLineNumber(_parser.getLineNumber());
	    _node.setFileName(_parser.getFileName());
	}

	public void toString(String indent) {
	    System.out.println(indent + "typedef <model name> {");
	    System.out.println(indent + "    extends <model name>, ...;");
	    System.out.println(indent + "    signature <table id | row id> : <field id>;");
	    System.out.println(indent + "    url <url> <text>;");
	    System.out.println(indent + "    c \"comment string\";");
	    System.out.println(indent + "    constant <constant symbol> <constant value>;");
	    System.out.println(indent + "    icon <icon name>;");
	    System.out.println(indent + "    palette_parent <model name>;");
	    System.out.println(indent + "    palette_name <name>;");
	    System.out.println(indent + "    object_name <string>");
	    System.out.println(indent + "    abstract <true|false>;");
	    // Nested parsers are built with empty names only so they can print their own syntax
	    // sections.
	    AcceptsContextParser acp = new AcceptsContextParser(_parser, "");
	    acp.toString(indent + "    ");
	    GroupContextParser gcp = new GroupContextParser(_parser, "");
	    gcp.toString(indent+ "    ");
	    System.out.println(indent + "}");
	}

	public TypeNode parse(Tokenizer tokenizer) throws ParserSyntaxError, EndOfFileException {
	    String token = null;
	    boolean ok = true;

	    try {
		token = tokenizer.getNextToken();
		// ok is never cleared, so the loop ends only through the break on "}" or an exception.
		while(ok){
		    try {  
			if (token.equals("extends")) {
			    token = tokenizer.getNextToken();
			    // Every token up to ';' is added, and one comma after each name is skipped:
			    // "extends A, B;" adds A, then B.
			    while (!token.equals(";")) {
				_node.addExtends(token);
				token = tokenizer.getNextToken();
				if (token.equals(",")) {
				    token = tokenizer.getNextToken();
				} 
			    }
			} else if (token.equals("signature")) {
			    token = tokenizer.getNextToken();
			    while (!token.equals(";")) {
				// A malformed signature is reported, but the remaining signatures in the list are
				// still read.
				if (!_node.addSignature(token, _parser.getFileName(), _parser.getLineNumber())) {
				    _parser.error("malformed signature: " + token);
				}
				token = tokenizer.getNextToken();
				if (token.equals(",")) {
				    token = tokenizer.getNextToken();
				} 
			    }
			} else if (token.equals("url")) {
			    // The code requires the form url <url> , <text> ; with a literal comma between the
			    // two values.
			    String url = tokenizer.getNextToken();
			    // skip ','
			    token = tokenizer.getNextToken();
			    if (!token.equals(",")) {
				throw new ParserSyntaxError("expected ','");
			    }
			    String text = tokenizer.getNextToken();
			    // skip ';'
			    token = tokenizer.getNextToken();
			    if (!token.equals(";")) {
				throw new ParserSyntaxError("expected ';'");
			    }
			    _node.addURL(url, text);
			} else if (token.equals("comment") || token.equals("c")) {
			    _node.addComment(tokenizer.getNextStringToken());
			    token = tokenizer.getNextToken();
			    if (!token.equals(";")) {
				throw new ParserSyntaxError("expected ';'");
			    }	    
			} else if (token.equals("constant")) {
			    String var = tokenizer.getNextToken();
			    // The value is read with getNextStringToken, like the comment, palette_name and
			    // object_name values.
			    String value = tokenizer.getNextStringToken();
			    token = tokenizer.getNextToken();
			    if (!token.equals(";")) {
				throw new ParserSyntaxError("expected ';'");
			    }
			    // The constant is stored on the node before registration, so a duplicate still
			    // ends up on the node and is only reported.
			    _node.addConstant(var, value);
			    try {
				// allow constants to be used
				tokenizer.setVariable(var, value);
			    } catch (DuplicateVariableException e) {
				// not a catastrophic error
				_parser.error("Constant already defined: " + e.getVariable());
			    }
			} else if (token.equals("icon")) {
			    token = tokenizer.getNextToken();
			    _node.setIcon(token);
			    token = tokenizer.getNextToken();
			    if (!token.equals(";")) {
				throw new ParserSyntaxError("expected ';'");
			    }
			} else if (token.equals("palette_parent")) {
			    token = tokenizer.getNextToken();
			    _node.setPaletteParent(token);
			    token = tokenizer.getNextToken();
			    if (!token.equals(";")) {
				throw new ParserSyntaxError("expected ';'");
			    }
			} else if (token.equals("display_text")) {
			    // The old keyword is rejected with a message naming its replacement, as auto_text
			    // is below.
			    throw new ParserSyntaxError("display_text at type level should be palette_name");
			} else if (token.equals("palette_name")) {
			    token = tokenizer.getNextStringToken();
			    _node.setName(token);
			    token = tokenizer.getNextToken();
			    if (!token.equals(";")) {
				throw new ParserSyntaxError("expected ';'");
			    }
			} else if (token.equals("auto_text")) {
			    throw new ParserSyntaxError("auto_text should be object_name");
			} else if (token.equals("object_name")) {
			    token = tokenizer.getNextStringToken();
			    _node.setAutoText(token);
			    token = tokenizer.getNextToken();
			    if (!token.equals(";")) {
				throw new ParserSyntaxError("expected ';'");
			    }
			} else if (token.equals("abstract")) {
			    token = tokenizer.getNextToken();
			    // Any value other than "true", compared case-insensitively, makes the type
			    // non-abstract.
			    if (token.equalsIgnoreCase("true")) {
				_node.setAbstract(true);
			    } else {
				_node.setAbstract(false);
			    }
			    token = tokenizer.getNextToken();
			    if (!token.equals(";")) {
				throw new ParserSyntaxError("expected ';'");
			    }
			} else if (token.equals("child")) {
			    String tname = tokenizer.getNextToken();
			    token = tokenizer.getNextToken();
			    if (!token.equals("{")) {
				throw new ParserSyntaxError("expected '{'");
			    }
			    // The child body after '{' is consumed by AcceptsContextParser. A failed
			    // count-range check is reported, but the node is still added.
			    AcceptsContextParser acp = new AcceptsContextParser(_parser, tname);
			    AcceptsNode anode = acp.parse(tokenizer);
			    try {
				anode.checkAcceptsCountRange();
			    } catch (InvalidArgumentException e) {
				_parser.error(e.toString());
			    }

			    _node.addAccepts(anode);
			} else if (token.equals("group")) {
			    String tname = tokenizer.getNextToken();
			    token = tokenizer.getNextToken();
			    if (!token.equals("{")) {
				throw new ParserSyntaxError("expected '{'");
			    }
			    GroupContextParser gcp = new GroupContextParser(_parser, tname);
			    GroupNode gnode = gcp.parse(tokenizer);
			    _node.addGroup(gnode);
			} else if (token.equals("abstract_group")) {
			    token = tokenizer.getNextToken();
			    if (!token.equals("{")) {
				throw new ParserSyntaxError("expected '{'");
			    }
			    // An abstract group has no name, so the constructor without a name is used.
			    GroupContextParser gcp = new GroupContextParser(_parser);
			    GroupNode gnode = gcp.parse(tokenizer);
			    _node.addGroup(gnode);
			} else if (token.equals("}")) {
			    // done
			    break;
			} else {
			    throw new ParserSyntaxError("unknown type property: " + token);
			}   
		    } catch (InvalidArgumentException e) {
			// dont stop on error
			_parser.error(e.getMessage());
			// Recovery stays inside the loop: after sync, the read below fetches the next keyword
			// and parsing continues.
			tokenizer.sync();
		    }
		    token = tokenizer.getNextToken();		    
		}
		// Reached only through the break on "}".
		return _node;
	    } catch (InvalidArgumentException e) {
		_parser.error(e.getMessage());
	    } catch (EndOfFileException e) {
		_parser.error("unepected end of file");
	    } catch (IOException e) {
		_parser.error("io exception encountered");
	    }
	    // After an error has been reported, null tells the caller that no node was produced.
	    return null;
	}
}
