/*
 * A Bourne parser that forwards parsing and tree retrieval to Parser and runs initialize once the
 * tokenizer is set.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.interpreter.node.ParseTreeNode;

public class BourneParser extends Parser {
	public BourneParser(Tokenizer aTokenizer) {
		super(aTokenizer);
		initialize();
	}

	public int yyparse() {
		return super.yyparse();
	}

	void initialize() {
		super.initialize();
	}

	public ParseTreeNode getParseTree() {
		return super.getParseTree();
	}
}
