/*
 * Parses with a one-token lookahead held in yychar and yytext: peek fills it from the tokenizer
 * only when it is empty, and consume empties it. yyparse calls list, which descends through andOr,
 * pipeline and command into the compound-command methods or simpleCommand; those methods recurse
 * back into list for bodies. Any method that meets a token it cannot use throws
 * MalformedSyntaxException. The exception unwinds to yyparse, which reports the offending token
 * and drops the rest of the line. Calls to keywords must come before the peek that reads the token
 * they concern.
 */
package com.tallato.shell.interpreter;

import com.tallato.eem.util.locale.MessageCatalog;
import com.tallato.shell.interpreter.node.AndExpression;
import com.tallato.shell.interpreter.node.BackgroundCommandNode;
import com.tallato.shell.interpreter.node.BinaryExpression;
import com.tallato.shell.interpreter.node.CaseItem;
import com.tallato.shell.interpreter.node.CaseStatement;
import com.tallato.shell.interpreter.node.CommandNode;
import com.tallato.shell.interpreter.node.CompoundStatement;
import com.tallato.shell.interpreter.node.ElifStatement;
import com.tallato.shell.interpreter.node.FileDescriptorNode;
import com.tallato.shell.interpreter.node.FileInRedirectExpression;
import com.tallato.shell.interpreter.node.FileOutRedirectExpression;
import com.tallato.shell.interpreter.node.ForStatement;
import com.tallato.shell.interpreter.node.FunctionDeclaration;
import com.tallato.shell.interpreter.node.GreatAndRedirectExpn;
import com.tallato.shell.interpreter.node.Identifier;
import com.tallato.shell.interpreter.node.IfStatement;
import com.tallato.shell.interpreter.node.NotExpression;
import com.tallato.shell.interpreter.node.OrExpression;
import com.tallato.shell.interpreter.node.ParseTreeNode;
import com.tallato.shell.interpreter.node.PipeExpression;
import com.tallato.shell.interpreter.node.UntilStatement;
import com.tallato.shell.interpreter.node.WhileStatement;
import com.tallato.shell.interpreter.node.WordList;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * The Bourne shell grammar: parses one complete command from a Tokenizer into
 * the tree that BourneTreeInterpreter visits. A recursive descent parser in the
 * shape of a byacc/j one (yyparse, the token values of ParserTokens).
 *
 * The tokenizer only knows reserved words while keywords are on: they are turned
 * on where a command starts and off after its name, in word lists and redirect
 * targets. A token is read only when the grammar needs it, so the parser never
 * reads past the NEWLINE that ends the command.
 */
public class Parser extends ParserTokens {

	/**
	 * Marks an empty lookahead; it cannot clash with any real token value the tokenizer returns.
	 */
	private static final int NO_TOKEN = -1;

	private Tokenizer tokenizer;
	private ParseTreeNode parseTree;
	/**
	 * yytext keeps the text after consume, so consume can return it and a later error can quote
	 * it.
	 */
	private int yychar = NO_TOKEN;
	private String yytext = "";
	private PrintWriter errorWriter;
	private PrintWriter debugWriter;
	private int debugLevel = 0;
	private boolean debugGrammar = false;

	public Parser(Tokenizer aTokenizer) {
		tokenizer = aTokenizer;
	}

	/**
	 * Clears only the parser's own state; the tokenizer is not touched.
	 */
	void initialize() {
		parseTree = null;
		yychar = NO_TOKEN;
		yytext = "";
	}

	public ParseTreeNode getParseTree() {
		return parseTree;
	}

	public void setErrorWriter(PrintWriter aWriter) {
		errorWriter = aWriter;
	}

	public void setDebugLevel(int aLevel) {
		debugLevel = aLevel;
	}

	public void setDebugGrammar(boolean status) {
		debugGrammar = status;
	}

	public void setDebugOutputStream(PrintWriter aWriter) {
		debugWriter = aWriter;
	}

	/**
	 * Parses one complete command.
	 * @return 0 when accepted (the tree is null at end of file or for an empty
	 * line), 1 on a syntax error (reported, input skipped to the end of the line)
	 */
	public int yyparse() {
		// Cleared first so that after a syntax error getParseTree returns null.
		parseTree = null;
		try {
			// Turned on before the first peek, because the setting applies only to the next token
			// read.
			keywords(true);
			if (peek() == BourneTokenUtils.EOS_INT || peek() == NEWLINE) {
				// end of file, or an empty line the tokenizer reports itself
				return 0;
			}
			ParseTreeNode aNode = list(true);
			// list(true) stops at the first token it cannot use, so anything left other than end
			// of line or input is an error; for example "a )" fails on ")".
			if (peek() != NEWLINE && peek() != BourneTokenUtils.EOS_INT)
				throw new MalformedSyntaxException(yytext);
			if (peek() == NEWLINE)
				endLine();
			parseTree = aNode;
			if (debugGrammar)
				debug("accept: " + aNode);
			return 0;
		}
		catch (MalformedSyntaxException anException) {
			yyerror(anException.getSyntaxString());
			// Skips to the end of the line so that the next yyparse call starts on a fresh
			// command.
			while (peek() != NEWLINE && peek() != BourneTokenUtils.EOS_INT)
				consume();
			if (peek() == NEWLINE)
				endLine();
			return 1;
		}
	}

	void yyerror(String aToken) {
		String message;
		// yychar still holds the token that raised the error, because each throw happens before
		// that token is consumed.
		if (yychar == BourneTokenUtils.EOS_INT)
			message = MessageCatalog.getCurrent().resolve(MessageCatalog.SHL_parser_unexpectedEnd);
		else if (yychar == NEWLINE)
			message = MessageCatalog.getCurrent().resolve(MessageCatalog.SHL_parser_syntaxError, "newline");
		else
			message = MessageCatalog.getCurrent().resolve(MessageCatalog.SHL_parser_syntaxError, aToken);
		if (errorWriter != null) {
			errorWriter.println(message);
			errorWriter.flush();
		}
	}

	// the command is complete: the tokenizer drops its end of line marker
	private void endLine() {
		// The token read here is thrown away and the lookahead is emptied, so the next peek starts
		// on the following line.
		tokenizer.setExitStatus(true);
		tokenizer.getNextToken();
		yychar = NO_TOKEN;
	}

	/**
	 * Repeated calls return the same buffered token without reading, which lets the grammar test
	 * one token against several cases.
	 */
	private int peek() {
		if (yychar == NO_TOKEN) {
			yychar = tokenizer.getNextToken();
			yytext = tokenizer.getCurrentString();
			if (debugLevel > 0)
				debug("token " + yychar + " " + yytext);
		}
		return yychar;
	}

	/**
	 * Reads the token first if none is buffered, then empties the lookahead and returns that
	 * token's text.
	 */
	private String consume() {
		peek();
		yychar = NO_TOKEN;
		return yytext;
	}

	/**
	 * On a mismatch the wrong token stays buffered, so yyerror and the recovery loop in yyparse
	 * see it.
	 */
	private void expect(int aToken) throws MalformedSyntaxException {
		if (peek() != aToken)
			throw new MalformedSyntaxException(yytext);
		consume();
	}

	// only takes effect for the next token read
	private void keywords(boolean status) {
		tokenizer.setUseKeywords(status);
	}

	private void debug(String aMessage) {
		if (debugGrammar && debugWriter != null) {
			debugWriter.println("yydebug: " + aMessage);
			debugWriter.flush();
		}
	}

	// '{', '}', '!' and '${' are words too where no reserved word is expected
	private boolean isWord(int aToken) {
		return aToken == WORD || aToken == Lbrace || aToken == Rbrace || aToken == Bang
				|| aToken == DOLLAR_Lbrace;
	}

	private boolean isRedirect(int aToken) {
		return aToken == IO_NUMBER || aToken == '<' || aToken == '>' || aToken == DGREAT
				|| aToken == CLOBBER || aToken == GREATAND || aToken == LESSAND
				|| aToken == DLESS || aToken == DLESSDASH || aToken == LESSGREAT;
	}

	/**
	 * The loop in list ends on any token not listed here, such as Then, Fi, Done, Rbrace or ')',
	 * which is how bodies stop at their closing word.
	 */
	private boolean startsCommand(int aToken) {
		return aToken == WORD || aToken == ASSIGNMENT_WORD || aToken == DOLLAR_Lbrace
				|| aToken == Bang || aToken == Lbrace || aToken == '(' || aToken == If
				|| aToken == While || aToken == Until || aToken == For || aToken == Case
				|| isRedirect(aToken);
	}

	// newlines inside a command that is not complete yet
	private void linebreak() {
		// Keywords are turned back on after each newline, because the next line may begin with a
		// reserved word.
		keywords(true);
		while (peek() == NEWLINE) {
			consume();
			keywords(true);
		}
	}

	/**
	 * list : and_or ((';' | '&') and_or)* ; inside compound commands newlines
	 * separate too. One statement is returned as is, more as a CompoundStatement.
	 */
	private ParseTreeNode list(boolean topLevel) throws MalformedSyntaxException {
		Vector statements = new Vector();
		// Only bodies of compound commands may start with newlines; at top level an empty line was
		// already handled in yyparse.
		if (!topLevel)
			linebreak();
		// Each pass parses one and_or and then looks at the separator that follows it.
		while (startsCommand(peek())) {
			ParseTreeNode aNode = andOr();
			// "a & b" wraps a in a BackgroundCommandNode; the & also serves as the separator.
			if (peek() == '&') {
				consume();
				BackgroundCommandNode background = new BackgroundCommandNode();
				background.setArgument(aNode);
				aNode = background;
			}
			else if (peek() == ';')
				consume();
			else if (peek() != NEWLINE || topLevel) {
				statements.addElement(aNode);
				break;
			}
			statements.addElement(aNode);
			if (topLevel)
				keywords(true);
			else
				linebreak();
		}
		// An empty list is a syntax error, for example "if then".
		if (statements.size() == 0)
			throw new MalformedSyntaxException(yytext);
		// A single statement is returned without a wrapper, so callers must accept any node type.
		if (statements.size() == 1)
			return (ParseTreeNode) statements.elementAt(0);
		CompoundStatement compound = new CompoundStatement();
		for (int i = 0; i < statements.size(); i++)
			compound.addStatement((ParseTreeNode) statements.elementAt(i));
		debug("reduce list: " + statements.size() + " statements");
		return compound;
	}

	// and_or : pipeline (('&&' | '||') linebreak pipeline)*
	private ParseTreeNode andOr() throws MalformedSyntaxException {
		ParseTreeNode left = pipeline();
		while (peek() == AND_IF || peek() == OR_IF) {
			BinaryExpression expression;
			// The token's text tells && and || apart.
			if (consume().equals("&&"))
				expression = new AndExpression();
			else
				expression = new OrExpression();
			// A newline may follow && or ||; the right operand starts on the next line.
			linebreak();
			expression.setLeftHandSideNode(left);
			expression.setRightHandSideNode(pipeline());
			left = expression;
		}
		return left;
	}

	// pipeline : '!'? command ('|' linebreak command)*
	private ParseTreeNode pipeline() throws MalformedSyntaxException {
		boolean not = false;
		if (peek() == Bang) {
			consume();
			// The command after '!' may be reserved, such as "! if ...", so keywords stay on for
			// it.
			keywords(true);
			not = true;
		}
		ParseTreeNode left = command();
		while (peek() == '|') {
			consume();
			linebreak();
			PipeExpression pipe = new PipeExpression();
			pipe.setLeftHandSideNode(left);
			pipe.setRightHandSideNode(command());
			left = pipe;
		}
		if (not)
			left = new NotExpression(left);
		return left;
	}

	private ParseTreeNode command() throws MalformedSyntaxException {
		// The token is only peeked here; each branch consumes its own opening word.
		switch (peek()) {
			case If:
				return ifClause();
			case While:
			case Until:
				return loop();
			case For:
				return forClause();
			case Case:
				return caseClause();
			case Lbrace:
				consume();
				return group(Rbrace);
			case '(':
				consume();
				return group(')');
			default:
				return simpleCommand();
		}
	}

	// '{' list '}' and '(' list ')'
	private CompoundStatement group(int aClosingToken) throws MalformedSyntaxException {
		ParseTreeNode body = list(false);
		expect(aClosingToken);
		// A group always yields a CompoundStatement, even when it holds one command.
		if (body instanceof CompoundStatement)
			return (CompoundStatement) body;
		CompoundStatement compound = new CompoundStatement();
		compound.addStatement(body);
		return compound;
	}

	private ParseTreeNode ifClause() throws MalformedSyntaxException {
		consume();
		IfStatement statement = new IfStatement();
		// The condition list stops at Then because Then does not start a command; the same holds
		// for Elif, Else and Fi below.
		statement.setConditionNode(list(false));
		expect(Then);
		statement.setThenBody(list(false));
		while (peek() == Elif) {
			consume();
			ElifStatement elif = new ElifStatement();
			elif.setConditionNode(list(false));
			expect(Then);
			elif.setThenBody(list(false));
			statement.addElifBody(elif);
		}
		if (peek() == Else) {
			consume();
			statement.setElseBody(list(false));
		}
		expect(Fi);
		debug("reduce if");
		return statement;
	}

	private ParseTreeNode loop() throws MalformedSyntaxException {
		// The opening word's text decides between while and until, since both share this method.
		boolean isWhile = consume().equals("while");
		ParseTreeNode condition = list(false);
		expect(Do);
		ParseTreeNode body = list(false);
		expect(Done);
		if (isWhile) {
			WhileStatement statement = new WhileStatement();
			statement.setConditionNode(condition);
			statement.setWhileBody(body);
			return statement;
		}
		UntilStatement statement = new UntilStatement();
		statement.setConditionNode(condition);
		statement.setUntilBody(body);
		return statement;
	}

	// for name [in word ...] (';' | NEWLINE) do list done
	private ParseTreeNode forClause() throws MalformedSyntaxException {
		consume();
		// The loop variable is read with keywords off, so it can be any plain word.
		keywords(false);
		if (peek() != WORD)
			throw new MalformedSyntaxException(yytext);
		ForStatement statement = new ForStatement();
		statement.setNameIdentifier(Identifier.getInstance(consume()));
		keywords(true);
		// Set again after each newline, so that whichever token finally follows the name can come
		// back as In.
		tokenizer.setExpectIn(true);
		while (peek() == NEWLINE) {
			consume();
			tokenizer.setExpectIn(true);
		}
		if (peek() == In) {
			consume();
			keywords(false);
			WordList words = new WordList();
			while (isWord(peek()))
				words.addElement(Identifier.getInstance(consume()));
			statement.setWordList(words);
			// The word list must end with ';' or a newline, and that separator is consumed here.
			if (peek() != ';' && peek() != NEWLINE)
				throw new MalformedSyntaxException(yytext);
			consume();
		}
		else if (peek() == ';')
			consume();
		// Newlines before do are allowed; this covers "for x in a b NEWLINE do".
		linebreak();
		expect(Do);
		statement.setForBody(list(false));
		expect(Done);
		debug("reduce for");
		return statement;
	}

	// case word in [(] pattern ['|' pattern]... ) list ;; ... esac
	private ParseTreeNode caseClause() throws MalformedSyntaxException {
		consume();
		keywords(false);
		// The subject may be any word, including '{' or '!', because keywords were turned off
		// before reading it.
		if (!isWord(peek()))
			throw new MalformedSyntaxException(yytext);
		CaseStatement statement = new CaseStatement(Identifier.getInstance(consume()));
		tokenizer.setExpectIn(true);
		while (peek() == NEWLINE) {
			consume();
			tokenizer.setExpectIn(true);
		}
		expect(In);
		linebreak();
		while (peek() != Esac) {
			if (peek() == '(')
				consume();
			keywords(false);
			WordList patterns = new WordList();
			while (true) {
				// When no '(' came first, the first pattern was peeked with keywords on, so it may
				// arrive as a reserved word token. Values from If to For and In are therefore
				// accepted as plain patterns.
				if (!isWord(peek()) && !(peek() >= If && peek() <= For) && peek() != In)
					throw new MalformedSyntaxException(yytext);
				patterns.addElement(Identifier.getInstance(consume()));
				keywords(false);
				if (peek() != '|')
					break;
				consume();
			}
			expect(')');
			CaseItem item = new CaseItem();
			item.setPatterns(patterns);
			linebreak();
			// An item whose body is empty, as in "a) ;;", gets an empty CompoundStatement instead
			// of an error from list.
			if (peek() == DSEMI || peek() == Esac)
				item.setItemBody(new CompoundStatement());
			else
				item.setItemBody(list(false));
			statement.addCaseItem(item);
			// The last item may leave out ";;" before esac; any token other than DSEMI ends the
			// items, and expect(Esac) checks it.
			if (peek() != DSEMI)
				break;
			consume();
			linebreak();
		}
		expect(Esac);
		debug("reduce case");
		return statement;
	}

	/**
	 * simple_command : (assignment | redirect)* [name (word | redirect)*], or
	 * name '(' ')' compound_command, a function declaration. The value of an
	 * assignment is the identifier of its command node, the command name then
	 * its first argument.
	 */
	private ParseTreeNode simpleCommand() throws MalformedSyntaxException {
		// Holds earlier CommandNodes, each with one assignment. Example "A=1 B=2 cmd x": node1
		// holds A with identifier "1"; node2 holds B with identifier "2" and then args cmd and x;
		// the result is a CompoundStatement of node1 and node2.
		Vector assignments = new Vector();
		CommandNode node = new CommandNode();
		boolean named = false;
		while (peek() == ASSIGNMENT_WORD || isRedirect(peek())) {
			if (peek() == ASSIGNMENT_WORD) {
				if (node.getAssignments().size() > 0) {
					assignments.addElement(node);
					node = new CommandNode();
				}
				node.addAssignment(Identifier.getInstance(consume()));
				keywords(false);
				String value = "";
				if (isWord(peek()))
					value = consume();
				// The word after the assignment token, or "" when none follows, becomes the node's
				// identifier.
				node.setIdentifier(Identifier.getInstance(value));
			}
			else
				redirect(node);
			keywords(true);
		}
		if (isWord(peek())) {
			String name = consume();
			keywords(false);
			// "f() body" is a function only when no assignment came first; "A=1 f()" is not one.
			if (assignments.size() == 0 && node.getAssignments().size() == 0 && peek() == '(') {
				consume();
				expect(')');
				linebreak();
				FunctionDeclaration declaration = new FunctionDeclaration();
				declaration.setName(Identifier.getInstance(name));
				declaration.setFunctionBody(command());
				debug("reduce function " + name);
				return declaration;
			}
			if (node.getAssignments().size() > 0)
				node.addArg(Identifier.getInstance(name));
			else
				node.setIdentifier(Identifier.getInstance(name));
			named = true;
		}
		else if (node.getAssignments().size() == 0 && node.getOutputRedirects().size() == 0
				&& node.getInputRedirects().size() == 0)
			throw new MalformedSyntaxException(yytext);
		// Further words are read only after a name, so after "A=1" alone the next word ends the
		// command.
		while (named && (isWord(peek()) || isRedirect(peek()))) {
			if (isWord(peek()))
				node.addArg(Identifier.getInstance(consume()));
			else
				redirect(node);
			// Keywords stay off, so arguments such as "if" or "done" are plain words.
			keywords(false);
		}
		if (assignments.size() == 0)
			return node;
		CompoundStatement compound = new CompoundStatement();
		for (int i = 0; i < assignments.size(); i++)
			compound.addStatement((ParseTreeNode) assignments.elementAt(i));
		compound.addStatement(node);
		return compound;
	}

	// [n]> [n]>> [n]>| [n]>& [n]< : the target is a word read with keywords off
	private void redirect(CommandNode node) throws MalformedSyntaxException {
		int descriptor = -1;
		if (peek() == IO_NUMBER)
			descriptor = Integer.parseInt(consume());
		int operator = peek();
		// isRedirect also accepts <<, <<-, <& and <>, but only these five operators are taken
		// here; the others end in a syntax error.
		if (operator != '>' && operator != DGREAT && operator != CLOBBER
				&& operator != GREATAND && operator != '<')
			throw new MalformedSyntaxException(yytext);
		consume();
		keywords(false);
		if (!isWord(peek()))
			throw new MalformedSyntaxException(yytext);
		Identifier target = Identifier.getInstance(consume());
		if (operator == '<') {
			FileInRedirectExpression in = new FileInRedirectExpression();
			// With no descriptor given, input redirects use 0 and output redirects use 1; "2>&1"
			// gives descriptor 2, GREATAND and target "1".
			in.setLeftHandSideNode(new FileDescriptorNode(descriptor < 0 ? 0 : descriptor));
			in.setRightHandSideNode(target);
			node.addInputRedirect(in);
			return;
		}
		BinaryExpression out;
		if (operator == GREATAND)
			out = new GreatAndRedirectExpn();
		else
			out = new FileOutRedirectExpression(operator == CLOBBER, operator == DGREAT);
		out.setLeftHandSideNode(new FileDescriptorNode(descriptor < 0 ? 1 : descriptor));
		out.setRightHandSideNode(target);
		node.addOutputRedirect(out);
	}
}
