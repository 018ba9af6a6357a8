/*
 * Declares one callback for each kind of parse-tree node in the shell interpreter, so that code
 * walking a tree can handle every node type in its own method. A node's visit(Visitor) calls back
 * the method for its own type, as WhileStatement and WordList below do. That second dispatch lets
 * an implementation pick the handler by the node's concrete class rather than its declared type.
 * Every callback returns a boolean and may throw any Exception. A node's visit passes both the
 * result and any exception straight back to its caller.
 */
package com.tallato.shell.interpreter.node;

/**
 * An implementation must supply every method declared here, because an interface offers no
 * defaults. A new node type therefore needs a new method here, and every implementation must then
 * be updated.
 */
public interface Visitor
{
	public boolean visitHeader( Header aNode ) throws Exception;

	public boolean visitFunctionCall( FunctionCall aNode ) throws Exception;

	public boolean visitIdentifier( Identifier aNode ) throws Exception;

	public boolean visitStringLiteral( StringLiteral aNode ) throws Exception;

	public boolean visitFunctionDeclaration( FunctionDeclaration aNode ) throws Exception;

	public boolean visitEqualExpression( EqualExpression aNode ) throws Exception;

	public boolean visitAndExpression( AndExpression aNode ) throws Exception;

	public boolean visitAssignExpression( AssignExpression aNode ) throws Exception;

	public boolean visitBinaryExpression( BinaryExpression aNode ) throws Exception;

	public boolean visitNotEqualExpression( NotEqualExpression aNode ) throws Exception;

	public boolean visitOrExpression( OrExpression aNode ) throws Exception;

	public boolean visitPipeExpression( PipeExpression aNode ) throws Exception;

	public boolean visitIfStatement( IfStatement aNode ) throws Exception;

	public boolean visitForStatement( ForStatement aNode ) throws Exception;

	public boolean visitWhileStatement( WhileStatement aNode ) throws Exception;

	public boolean visitTernaryStatement( TernaryStatement aNode ) throws Exception;

	public boolean visitDoStatement( DoStatement aNode ) throws Exception;

	public boolean visitCaseStatement( CaseStatement aNode ) throws Exception;

	public boolean visitCompoundStatement( CompoundStatement aNode ) throws Exception;

	public boolean visitLessAndRedirectExpn( LessAndRedirectExpn aNode ) throws Exception;

	public boolean visitClobberRedirectExpn( ClobberRedirectExpn aNode ) throws Exception;

	public boolean visitFileInRedirectExpression( FileInRedirectExpression aNode ) throws Exception;

	public boolean visitFileOutRedirectExpression( FileOutRedirectExpression aNode ) throws Exception;

	public boolean visitFileOutAppendExpression( FileOutAppendExpression aNode ) throws Exception;

	public boolean visitGreatAndRedirectExpn( GreatAndRedirectExpn aNode ) throws Exception;

	public boolean visitRedirectCommand( RedirectCommand aNode ) throws Exception;

	public boolean visitDGreatRedirectExpn( DGreatRedirectExpn aNode ) throws Exception;

	public boolean visitLessGreatRedirectExpn( LessGreatRedirectExpn aNode ) throws Exception;

	public boolean visitElifStatement( ElifStatement aNode ) throws Exception;

	public boolean visitElseStatement( ElseStatement aNode ) throws Exception;

	public boolean visitCaseItem( CaseItem aNode ) throws Exception;

	public boolean visitCaseBody( CaseBody aNode ) throws Exception;

	public boolean visitScriptFileNode( ScriptFileNode aNode ) throws Exception;

	public boolean visitUntilStatement( UntilStatement aNode ) throws Exception;

	public boolean visitEmptyLine( EmptyLine aEmptyLine ) throws Exception;

	public boolean visitCommandNode( CommandNode aNode ) throws Exception;

	/**
	 * Receives NodeList instances whose own visit calls this method. Subclasses such as WordList
	 * override visit, so they arrive at their own method instead.
	 */
	public boolean visitNodeList( NodeList aNodeList ) throws Exception;

	/**
	 * WordList extends NodeList but overrides visit to land here, so word lists reach a separate
	 * handler from other node lists. An implementation that wants shared handling must forward one
	 * method to the other itself.
	 */
	public boolean visitWordList( WordList aNodeList ) throws Exception;

	public boolean visitStatementList( StatementList aStatementList ) throws Exception;

	public boolean visitNotExpression( NotExpression aNode ) throws Exception;

	public boolean visitBackgroundCommandNode( BackgroundCommandNode node ) throws Exception;

}
