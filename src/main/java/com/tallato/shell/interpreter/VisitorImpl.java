/*
 * Supplies a default answer for each syntax-tree node kind listed here: every visit method ignores
 * its argument and returns true. None of them does any work or throws anything, even though each
 * declares Exception. Because the class is abstract, it is used only through a subclass, which
 * overrides just the node kinds it cares about and inherits the constant true for the rest. No
 * state is kept and no call order is required, since no method reads or changes anything.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.interpreter.node.AndExpression;
import com.tallato.shell.interpreter.node.AssignExpression;
import com.tallato.shell.interpreter.node.BackgroundCommandNode;
import com.tallato.shell.interpreter.node.BinaryExpression;
import com.tallato.shell.interpreter.node.CaseBody;
import com.tallato.shell.interpreter.node.CaseItem;
import com.tallato.shell.interpreter.node.CaseStatement;
import com.tallato.shell.interpreter.node.ClobberRedirectExpn;
import com.tallato.shell.interpreter.node.CommandNode;
import com.tallato.shell.interpreter.node.CompoundStatement;
import com.tallato.shell.interpreter.node.DGreatRedirectExpn;
import com.tallato.shell.interpreter.node.DoStatement;
import com.tallato.shell.interpreter.node.ElifStatement;
import com.tallato.shell.interpreter.node.ElseStatement;
import com.tallato.shell.interpreter.node.EmptyLine;
import com.tallato.shell.interpreter.node.EqualExpression;
import com.tallato.shell.interpreter.node.FileInRedirectExpression;
import com.tallato.shell.interpreter.node.FileOutAppendExpression;
import com.tallato.shell.interpreter.node.FileOutRedirectExpression;
import com.tallato.shell.interpreter.node.ForStatement;
import com.tallato.shell.interpreter.node.FunctionCall;
import com.tallato.shell.interpreter.node.FunctionDeclaration;
import com.tallato.shell.interpreter.node.GreatAndRedirectExpn;
import com.tallato.shell.interpreter.node.Header;
import com.tallato.shell.interpreter.node.Identifier;
import com.tallato.shell.interpreter.node.IfStatement;
import com.tallato.shell.interpreter.node.LessAndRedirectExpn;
import com.tallato.shell.interpreter.node.LessGreatRedirectExpn;
import com.tallato.shell.interpreter.node.NodeList;
import com.tallato.shell.interpreter.node.NotEqualExpression;
import com.tallato.shell.interpreter.node.NotExpression;
import com.tallato.shell.interpreter.node.OrExpression;
import com.tallato.shell.interpreter.node.PipeExpression;
import com.tallato.shell.interpreter.node.RedirectCommand;
import com.tallato.shell.interpreter.node.ScriptFileNode;
import com.tallato.shell.interpreter.node.StatementList;
import com.tallato.shell.interpreter.node.StringLiteral;
import com.tallato.shell.interpreter.node.TernaryStatement;
import com.tallato.shell.interpreter.node.UnaryExpression;
import com.tallato.shell.interpreter.node.UntilStatement;
import com.tallato.shell.interpreter.node.Visitor;
import com.tallato.shell.interpreter.node.WhileStatement;
import com.tallato.shell.interpreter.node.WordList;

/**
 * The class is declared abstract although none of its methods is abstract, so it cannot be
 * instantiated directly and even a subclass that overrides nothing must be declared.
 */
public abstract class VisitorImpl implements Visitor {
  
  /**
   * Headers are accepted unchanged; a subclass that needs header contents overrides this and
   * decides its own boolean result.
   */
  public boolean visitHeader(Header aHeader) throws Exception {
    return true;
  }
  
  public boolean visitFunctionCall(FunctionCall aCall) throws Exception {
    return true;
  }
  
  /**
   * Nothing about the declaration is stored here, so any record of functions for a later
   * visitFunctionCall has to be built in an override.
   */
  public boolean visitFunctionDeclaration(FunctionDeclaration aDeclaration) throws Exception {
    return true;
  }
  
  public boolean visitStringLiteral(StringLiteral aLiteral) throws Exception {
    return true;
  }

  /**
   * Like every expression visit below, this one never reads its operands. The argument is never
   * dereferenced, so even a null expression yields true rather than an exception.
   */
  public boolean visitEqualExpression(EqualExpression anExpression) throws Exception {
    return true;
  }
  
  public boolean visitAndExpression(AndExpression anExpression) throws Exception {
    return true;
  }
  
  public boolean visitAssignExpression(AssignExpression anExpression) throws Exception {
    return true;
  }
  
  public boolean visitBinaryExpression(BinaryExpression anExpression) throws Exception {
    return true;
  }
  
  public boolean visitNotEqualExpression(NotEqualExpression anExpression) throws Exception {
    return true;
  }
  
  public boolean visitOrExpression(OrExpression anExpression) throws Exception {
    return true;
  }
  
  public boolean visitPipeExpression(PipeExpression anExpression) throws Exception {
    return true;
  }
  
  public boolean visitUnaryExpression(UnaryExpression anExpression) throws Exception {
    return true;
  }
  
  /**
   * No branch is chosen here; the result is true whatever the condition inside aStatement would
   * evaluate to, and neither the then part nor any elif or else part is visited by this method.
   */
  public boolean visitIfStatement(IfStatement aStatement) throws Exception {
    return true;
  }
  
  public boolean visitIdentifier(Identifier anIdentifier) throws Exception {
    return true;
  }
  
  /**
   * Loop nodes such as for, while, until and do get no iteration from these defaults, so a loop
   * body is never run, however many words or iterations it would have.
   */
  public boolean visitForStatement(ForStatement aStatement) throws Exception {
    return true;
  }
  
  public boolean visitWhileStatement(WhileStatement aStatement) throws Exception {
    return true;
  }
  
  public boolean visitTernaryStatement(TernaryStatement aStatement) throws Exception {
    return true;
  }
  
  public boolean visitDoStatement(DoStatement aStatement) throws Exception {
    return true;
  }
  
  /**
   * The case subject is not matched against any CaseItem pattern here, and no item is visited from
   * this method.
   */
  public boolean visitCaseStatement(CaseStatement aStatement) throws Exception {
    return true;
  }
  
  public boolean visitCompoundStatement(CompoundStatement aStatement) throws Exception {
    return true;
  }

  /**
   * None of the redirect visits opens, creates, truncates or closes a file or descriptor. No I/O
   * happens for a redirection until a subclass overrides the matching method.
   */
  public boolean visitLessAndRedirectExpn(LessAndRedirectExpn anExpression) throws Exception {
    return true;
  }
  
  public boolean visitClobberRedirectExpn(ClobberRedirectExpn anExpression) throws Exception {
    return true;
  }
  
  public boolean visitFileInRedirectExpression(FileInRedirectExpression anExpression) throws Exception {
    return true;
  }
  
  public boolean visitFileOutRedirectExpression(FileOutRedirectExpression anExpression) throws Exception {
    return true;
  }
  
  public boolean visitFileOutAppendExpression(FileOutAppendExpression anExpression) throws Exception {
    return true;
  }

  public boolean visitGreatAndRedirectExpn(GreatAndRedirectExpn anExpression) throws Exception {
    return true;
  }
  
  public boolean visitRedirectCommand(RedirectCommand anExpression) throws Exception {
    return true;
  }
  
  public boolean visitDGreatRedirectExpn(DGreatRedirectExpn anExpression) throws Exception {
    return true;
  }
  
  public boolean visitLessGreatRedirectExpn(LessGreatRedirectExpn anExpression) throws Exception {
    return true;
  }
  
  public boolean visitElifStatement(ElifStatement aStatement) throws Exception {
    return true;
  }
  
  public boolean visitElseStatement(ElseStatement aStatement) throws Exception {
    return true;
  }
  
  public boolean visitCaseItem(CaseItem anItem) throws Exception {
    return true;
  }

  public boolean visitCaseBody(CaseBody aBody) throws Exception {
    return true;
  }
  
  /**
   * The root script node returns true without descending into its children, so a subclass that
   * walks a whole script must override this or rely on its caller to visit the children.
   */
  public boolean visitScriptFileNode(ScriptFileNode aNode) throws Exception {
    return true;
  }
  
  public boolean visitUntilStatement(UntilStatement aStatement) throws Exception {
    return true;
  }
  
  /**
   * Empty lines get the same true as real commands, so only an override can tell the two apart
   * through the result.
   */
  public boolean visitEmptyLine(EmptyLine aLine) throws Exception {
    return true;
  }
  
  public boolean visitCommandNode(CommandNode aNode) throws Exception {
    return true;
  }
  
  /**
   * The elements of nodeList are not iterated, and none of them receives a visit from this method.
   * The same holds for the word and statement lists below.
   */
  public boolean visitNodeList(NodeList nodeList) throws Exception {
    return true;
  }
  
  public boolean visitWordList(WordList wordList) throws Exception {
    return true;
  }
  
  public boolean visitStatementList(StatementList stmtList) throws Exception {
    return true;
  }
    
  /**
   * The negation is not applied; the default is true here exactly as for the un-negated
   * expression.
   */
  public boolean visitNotExpression(NotExpression notExpr) throws Exception {
    return true;
  }
  
  /**
   * Background commands are treated like foreground ones by this default: no process or thread is
   * started, and the answer is true.
   */
  public boolean visitBackgroundCommandNode(BackgroundCommandNode aNode) throws Exception {
    return true;
  }
}
