/*
 * Interprets a Bourne-style shell parse tree by visiting its nodes and acting on a shared
 * BourneShellEnv. Control structures are walked here, while variable substitution is handed to a
 * VariableSubstitutionVisitor and file globbing and file access to services looked up from the
 * environment. External commands run as foreground, background or spawned processes. Each visit
 * method returns whether the sibling nodes that follow should still run, and records a success
 * flag on the node through setIfResult, which parents such as if, while, && and || read back.
 * Leaving loops is coordinated through _breakLevel, _continue and _breakContextCount: break and
 * continue set them, and each enclosing loop consumes one level. Pipelines run each side in its
 * own interpreter and thread over a cloned environment, joined by a piped reader and writer.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellCommand;
import com.tallato.shell.ShellCommandException;
import com.tallato.shell.ShellCommandManager;
import com.tallato.shell.ShellFilePatternMatcher;
import com.tallato.shell.ShellFileService;
import com.tallato.shell.ShellProcessManager;
import com.tallato.shell.ShellServiceNotFoundException;
import com.tallato.shell.interpreter.node.AndExpression;
import com.tallato.shell.interpreter.node.BackgroundCommandNode;
import com.tallato.shell.interpreter.node.CaseItem;
import com.tallato.shell.interpreter.node.CaseStatement;
import com.tallato.shell.interpreter.node.CommandNode;
import com.tallato.shell.interpreter.node.CompoundStatement;
import com.tallato.shell.interpreter.node.ElifStatement;
import com.tallato.shell.interpreter.node.EqualExpression;
import com.tallato.shell.interpreter.node.FileDescriptorNode;
import com.tallato.shell.interpreter.node.FileInRedirectExpression;
import com.tallato.shell.interpreter.node.FileOutRedirectExpression;
import com.tallato.shell.interpreter.node.ForStatement;
import com.tallato.shell.interpreter.node.FunctionDeclaration;
import com.tallato.shell.interpreter.node.GreatAndRedirectExpn;
import com.tallato.shell.interpreter.node.Identifier;
import com.tallato.shell.interpreter.node.IfStatement;
import com.tallato.shell.interpreter.node.NodeList;
import com.tallato.shell.interpreter.node.NotExpression;
import com.tallato.shell.interpreter.node.OrExpression;
import com.tallato.shell.interpreter.node.ParseTreeNode;
import com.tallato.shell.interpreter.node.PipeExpression;
import com.tallato.shell.interpreter.node.StatementList;
import com.tallato.shell.interpreter.node.StringLiteral;
import com.tallato.shell.interpreter.node.UntilStatement;
import com.tallato.shell.interpreter.node.WhileStatement;
import com.tallato.shell.interpreter.node.WordList;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

/**
 * Implements Runnable so one instance can run a subtree on its own thread, as pipelines do, or be
 * called directly. An interpreter built with the one-argument constructor has no start node, so
 * its run does nothing and only its visit methods are useful.
 */
public class BourneTreeInterpreter extends VisitorImpl implements Runnable {

    /**
     * Environment shared with every command this interpreter runs; streams, variables, contexts
     * and exit status are read from it and replaced on it during a visit.
     */
    private BourneShellEnv _env;

    /**
     * Root visited by run; stays null when the one-argument constructor is used.
     */
    private ParseTreeNode _startNode;

    /**
     * When true, run closes the environment's output stream after the tree finishes, which is what
     * lets the reading side of a pipe see end of input.
     */
    private boolean _closeOutStream = false;

    /**
     * Applied to words, patterns and redirect targets before their text is read, so toString and
     * getSubstituteResult see substituted values.
     */
    private VariableSubstitutionVisitor _variableSubstitutor;

    /**
     * Number of enclosing loops still to be left, set by break or continue. Each loop's finally
     * block lowers it by one as that loop exits. A value of 1 with _continue set means restart the
     * innermost loop instead of leaving it.
     */
    private int _breakLevel = 0;

    /**
     * Marks that the pending _breakLevel came from continue rather than break.
     */
    private boolean _continue = false;

    /**
     * Depth of loops currently running; a compound statement uses it to decide whether a pending
     * break should stop it or be dropped because no loop encloses it.
     */
    private int _breakContextCount = 0;

    private Object _userContext = null;

    public BourneTreeInterpreter(BourneShellEnv env) {
        _env = env;
        _userContext = env.getAttribute("user_context");
        _variableSubstitutor = new VariableSubstitutionVisitor(env);
    }

    public BourneTreeInterpreter(BourneShellEnv env, ParseTreeNode startNode, boolean closeOutStream) {
        this(env);
        _startNode = startNode;
        _closeOutStream = closeOutStream;
    }

    /**
     * Execute the parse tree. This can either be inside a new thread or in the same thread depending on how it is
     * called.
     */
    public void run() {
        // Any exception from the tree is written to the error stream and turned into exit status 1
        // instead of escaping run, which matters when run is the body of a pipe thread.
        try {
            if (_startNode != null) {
                _startNode.visit(this);
            }
        } catch (Exception e) {
            _env.getErrStream().println(e.getMessage());
            _env.getErrStream().flush();
            _env.setCommandExitStatus(1);
        }
        finally {
            // Closing here ties the end of output to the end of this tree; the left side of a pipe
            // is built with this flag set.
            if (_closeOutStream) {
                _env.getOutStream().close();
            }
        }
    }

    /**
     * @param String
     *            value : value to be matched
     * @param String
     *            pattern : pattern to match against
     * @return boolean : true for a match false otherwise
     * 
     * Only exact string matches are supported.
     */
    private boolean matchesPattern(String value, String pattern) {
        // value must be non-null, since equals is called on it; a pattern such as *.txt only
        // matches the literal text *.txt.
        boolean result = false;
        if (value.equals(pattern)) {
            result = true;
        }
        return result;
    }

    /**
     * @param FunctionDeclaration
     *            decl : The function declaration to visit/evaluate
     * @return boolean : true if the nodes following this one should be visited
     */
    public boolean visitFunctionDeclaration(FunctionDeclaration decl) {
        boolean result = true;

        // Only registers the declaration so later command nodes can find it by name through
        // getFunctionDeclaration; the body is not run here.
        _env.putFunctionDeclaration(decl);

        return result;
    }

    /**
     * @param CaseStatement
     *            aStatement : The statement to visit/evaluate.
     * @return boolean : true if the nodes following this one should be visited.
     */
    public boolean visitCaseStatement(CaseStatement aStatement) throws Exception {
        boolean keepGoing = true;

        // The case word is substituted in place before its text is taken, so a word like $x is
        // compared by its value.
        aStatement.getCaseWord().visit(_variableSubstitutor);

        String word = aStatement.getCaseWord().toString();

        StatementList caseItems = aStatement.getCaseItems();

        // Items are tried in order, and the loop also stops when a break is pending. Example: word
        // b against items (a) and (b|c) runs only the second item's body.
        for (int i = 0; i < caseItems.size() && keepGoing && (_breakLevel == 0); i++) {

            CaseItem item = (CaseItem) caseItems.elementAt(i);
            WordList patterns = item.getPatterns();
            for (int j = 0; j < patterns.size(); j++) {

                ParseTreeNode patternNode = patterns.elementAt(j);

                // Each pattern is substituted just before it is compared, so patterns after the
                // matching one are never substituted.
                patternNode.visit(_variableSubstitutor);

                String pattern = patternNode.toString();

                if (matchesPattern(word, pattern)) {

                    keepGoing = item.getItemBody().visit(this);
                    // Returning at once prevents fall-through into later items, even if they would
                    // also match.
                    return keepGoing;
                }
            }
        }

        // With no match nothing runs, the result is keepGoing true, and the statement's own
        // if-result is left as it was.
        return keepGoing;
    }

    /**
     * @param IfStatement
     *            aStatement : The statement to visit/evaluate.
     * @return boolean : true if the nodes following this one should be visited.
     */
    public boolean visitIfStatement(IfStatement aStatement) throws Exception {

        boolean keepGoing = true;

        ParseTreeNode cond = aStatement.getConditionNode();

        // The condition is visited for its effects and its outcome is read back from the node
        // through getIfResult, not from the visit's return value.
        cond.visit(this);

        if (cond.getIfResult()) {
            ParseTreeNode thenBody = aStatement.getThenBody();
            keepGoing = thenBody.visit(this);
        } else {
            ParseTreeNode thenBody = null;

            NodeList elifs = aStatement.getElifBodies();

            if (elifs != null) {

                // Elif branches are tested in order and the first whose condition is true wins;
                // conditions after it are never evaluated.
                for (int i = 0; i < elifs.size(); i++) {

                    ElifStatement elif = (ElifStatement) elifs.elementAt(i);

                    cond = elif.getConditionNode();

                    ((ParseTreeNode) cond).visit(this);

                    if (cond.getIfResult()) {
                        thenBody = elif.getThenBody();
                        break;
                    }
                }
            }

            if (thenBody == null) { // no elif valid
                thenBody = aStatement.getElseBody();
            }

            // When neither an elif nor an else body applies, nothing runs and keepGoing stays
            // true.
            if (thenBody != null) {
                keepGoing = thenBody.visit(this);
            }
        }

        return keepGoing;
    }

    /**
     * @param AndExpression
     *            the expression
     * @return true for do keep going
     */
    public boolean visitAndExpression(AndExpression expr) throws Exception {

        boolean keepGoing = true;

        boolean ifResult = true;

        ParseTreeNode lhs = expr.getLeftHandSideNode();

        // The left side runs first, and its keepGoing is folded in with &=, so a return or exit
        // inside it also keeps the right side from running.
        keepGoing &= ((ParseTreeNode) lhs).visit(this);

        // Short-circuit: the right side runs only when the left side succeeded. Example: false &&
        // echo x prints nothing and yields false.
        if (((ParseTreeNode) lhs).getIfResult() && keepGoing) {
            ParseTreeNode rhs = expr.getRightHandSideNode();
            keepGoing &= ((ParseTreeNode) rhs).visit(this);
            ifResult = ((ParseTreeNode) rhs).getIfResult();
        } else
            ifResult = false;

        // Parents read this flag, not the exit status, to choose their own branch.
        expr.setIfResult(ifResult);

        return keepGoing;
    }

    /**
     * @param OrExpression
     *            the expression
     * @return true for do keep going
     */
    public boolean visitOrExpression(OrExpression expr) throws Exception {

        boolean keepGoing = true;

        boolean ifResult = false;

        ParseTreeNode lhs = expr.getLeftHandSideNode();

        keepGoing &= ((ParseTreeNode) lhs).visit(this);

        // The right side runs only when the left side failed and no return or exit is pending.
        // Example: true || echo x prints nothing and yields true.
        ifResult = ((ParseTreeNode) lhs).getIfResult();

        if (!ifResult && keepGoing) {
            ParseTreeNode rhs = expr.getRightHandSideNode();
            keepGoing &= ((ParseTreeNode) rhs).visit(this);
            ifResult |= ((ParseTreeNode) rhs).getIfResult();
        }

        expr.setIfResult(ifResult);

        return keepGoing;

    }

    /**
     * @param PipeExpression
     *            The expression
     * @return boolean : true if the nodes following this one should be visited.
     */
    public boolean visitPipeExpression(PipeExpression expr) throws Exception {

        boolean keepGoing = true;

        WaitingPipedReader pipedReader = null;
        WaitingPipedWriter pipedWriter = null;

        try {
            // Two clones are made: lhsEnv gets the writing end of the pipe as its output and
            // rhsEnv the reading end as its input, so neither side's stream changes land in this
            // environment.
            BourneShellEnv rhsEnv = (BourneShellEnv) this._env.clone();
            BourneShellEnv lhsEnv = (BourneShellEnv) this._env.clone();

            // The nested chain this, then lhs, then rhs is recorded for the length of the pipeline
            // and cleared in the finally block.
            this._env.setNested(lhsEnv);
            lhsEnv.setNested(rhsEnv);

            pipedReader = new WaitingPipedReader();

            pipedWriter = new WaitingPipedWriter(pipedReader);

            // Autoflush on the PrintWriter pushes each println through to the reader without
            // waiting for a buffer to fill.
            lhsEnv.setOutStream(new PrintWriter(pipedWriter, true));
            rhsEnv.setInStream(pipedReader);

            // The left interpreter closes its output when done and the right one does not, because
            // the right side writes to this environment's own stream, which must stay open.
            BourneTreeInterpreter lhsVisitor = new BourneTreeInterpreter(lhsEnv, (ParseTreeNode) expr
                    .getLeftHandSideNode(), true);
            BourneTreeInterpreter rhsVisitor = new BourneTreeInterpreter(rhsEnv, (ParseTreeNode) expr
                    .getRightHandSideNode(), false);

            Thread lhsThread = new Thread(lhsVisitor);

            Thread rhsThread = new Thread(rhsVisitor);

            // Both sides start before either is joined, so the reader can drain the pipe while the
            // writer fills it.
            lhsThread.start();

            rhsThread.start();

            try {
                try {
                    // The writer is closed after the left thread ends, even if join fails, so the
                    // right side's reads reach end of input and its thread can finish before
                    // rhsThread.join returns.
                    lhsThread.join();
                } catch (Exception e) {
                    this._env.getErrStream().println(e.getMessage());
                } finally {
                    pipedWriter.close();
                }
                rhsThread.join();
            } catch (Exception e) {
                this._env.getErrStream().println(e.getMessage());
            }

            // Status from both clones is merged back into this environment only after both threads
            // have been joined.
            this._env.updateStatus(lhsEnv);
            this._env.updateStatus(rhsEnv);
        } catch (CloneNotSupportedException e) {
            this._env.getErrStream().println("bourne: unable to clone environment while executing: " + expr.toString());
            keepGoing = false;
        } finally {
            // Success is judged from this environment's exit status after the merge, and the flag
            // is set even when cloning failed.
            expr.setIfResult(_env.getCommandExitStatus() == 0);
            this._env.setNested(null);
        }

        return keepGoing;
    }

    /**
     * @param NotExpression
     * @return boolean : true if the nodes following this one should be visited.
     */
    public boolean visitNotExpression(NotExpression notExpr) throws Exception {

        boolean keepGoing = true;

        ParseTreeNode arg = notExpr.getArgument();
        // Only the argument's if-result is inverted; its keepGoing is ignored, so a return inside
        // a negated command does not stop the statements after it. Example: ! false sets the
        // result to true.
        arg.visit(this);
        notExpr.setIfResult(!arg.getIfResult());

        return keepGoing;

    }

    /**
     * @param WhileStatement
     *            aStatement : The statement to visit/evaluate..
     * @return boolean : true if the nodes following this one should be visited.
     */
    public boolean visitWhileStatement(WhileStatement aStatement) throws Exception {

        boolean keepGoing = true;

        try {
            // Counting this loop lets a break inside its body stop compound statements instead of
            // being dropped.
            this._breakContextCount++;

            ParseTreeNode cond = aStatement.getConditionNode();

            // The loop keeps running while no break of more than one level is pending; a level of
            // 2 or more falls out here, and the finally block passes the remaining levels to the
            // next loop out.
            while (keepGoing && !this._env.isInterrupted() && this._breakLevel <= 1) {
                // A pending level of exactly 1 targets this loop: continue resets the state and
                // tests the condition again, while break leaves the loop. Example: continue 2 in
                // an inner loop exits that loop at level 2, its finally lowers the level to 1, and
                // this outer loop then sees 1 with _continue set and starts its next iteration.
                if (this._breakLevel == 1) {
                    if (this._continue) {
                        this._continue = false;
                        this._breakLevel = 0;
                        continue;
                    }
                    return keepGoing;
                }
                // Thread.interrupted both tests and clears the thread's interrupt flag, so one
                // interrupt request is consumed by this loop.
                if (Thread.interrupted()) { // clears interrupt
                    return keepGoing;
                }

                // yield is static; here it lets other threads, such as the other side of a pipe,
                // run between iterations.
                Thread.currentThread().yield();
                cond.visit(this);

                // A false condition ends the loop; the return still runs the finally block.
                if (!cond.getIfResult()) {
                    return keepGoing;
                }

                ParseTreeNode whileBody = aStatement.getWhileBody();

                keepGoing = whileBody.visit(this);

            }
        } finally {
            // Each loop exit consumes one level. Example: break 2 leaves the inner loop at level
            // 1, and the next loop out, seeing 1 without _continue, also leaves and brings the
            // level to 0.
            if (this._breakLevel > 0) {
                this._breakLevel--;
            }
            this._breakContextCount--;
        }

        return keepGoing;
    }

    /**
     * @param UntilStatement
     *            aStatement : The statement to visit/evaluate.
     * @return boolean : true if the nodes following this one should be visited.
     */
    public boolean visitUntilStatement(UntilStatement aStatement) throws Exception {

        boolean keepGoing = true;

        try {
            // Break and continue are handled exactly as in visitWhileStatement, but the
            // condition's sense is reversed: the loop ends as soon as the condition succeeds.
            this._breakContextCount++;

            ParseTreeNode cond = aStatement.getConditionNode();

            while (keepGoing && !this._env.isInterrupted() && this._breakLevel <= 1) {
                if (this._breakLevel == 1) {
                    if (this._continue) {
                        this._continue = false;
                        this._breakLevel = 0;
                        continue;
                    }
                    return keepGoing;
                }
                cond.visit(this);

                // A true condition stops the loop before the body runs, so a condition that is
                // true at first runs the body zero times.
                if (cond.getIfResult()) {
                    return keepGoing;
                }

                ParseTreeNode untilBody = aStatement.getUntilBody();

                keepGoing = untilBody.visit(this);

                // Unlike in the while loop, the interrupt flag is tested and cleared after each
                // body run rather than before the condition.
                if (Thread.interrupted()) {
                    return keepGoing;
                }
            }
        } finally {
            if (this._breakLevel > 0) {
                this._breakLevel--;
            }
            this._breakContextCount--;
        }

        return keepGoing;
    }

    /**
     * @param ForStatement
     *            aStatement : The statement to visit/evaluate.
     * @return boolean : true if the nodes following this one should be visited.
     */
    public boolean visitForStatement(ForStatement aStatement) throws Exception {

        boolean keepGoing = true;

        try {
            // Counted as a loop context, so break and continue inside the body behave as they do
            // in while loops.
            this._breakContextCount++;

            NodeList wordList = aStatement.getWordList();

            String name = aStatement.getNameIdentifier().toString();

            // A missing or empty word list runs the body zero times and leaves the loop variable
            // unchanged.
            if (wordList != null && wordList.size() > 0) {

                // Each word is expanded in three stages before the body runs: variable
                // substitution, splitting on the IFS characters, and file pattern matching; every
                // resulting string is bound in turn. Example: a word holding a, a tab and b under
                // the default IFS gives two iterations, and each of those may expand further into
                // several file names.
                for (int i = 0; i < wordList.size() && (this._breakLevel == 0) && keepGoing; i++) {

                    ParseTreeNode word = wordList.elementAt(i);
                    // Do variable substitution
                    word.visit(_variableSubstitutor);
                    // This takes care of field splitting with the IFS
                    Vector list = word.getSubstitutionVector(this.getIFS());

                    for (int j = 0; j < list.size() && (this._breakLevel == 0) && keepGoing; j++) {
                        // handle file pattern matching
                        String[] fsubst = this.getFileSubstitutedArg(list.elementAt(j).toString());
                        for (int k = 0; k < fsubst.length && (this._breakLevel == 0) && keepGoing; k++) {
                            // The loop variable is a session variable, so it keeps its last value
                            // after the loop ends.
                            _env.setSessionVariable(name, fsubst[k]);

                            ParseTreeNode body = aStatement.getForBody();

                            if (body != null) {
                                keepGoing = body.visit(this);
                            }
                            if (this._breakLevel == 1 && this._continue) { // continue: on with the next word
                                this._continue = false;
                                this._breakLevel = 0;
                            }

                            if (Thread.interrupted()) {
                                return keepGoing;
                            }
                        }
                    }
                }
            }
        }

        finally {
            // Leaving the for loop consumes one break level, as in the while loop; continue 1 has
            // already been cleared inside, so only break or a multi-level continue arrives here
            // with a level above zero.
            if (this._breakLevel > 0) {
                this._breakLevel--;
            }
            this._breakContextCount--;
        }

        return keepGoing;
    }

    /**
     * @param CompoundStatement
     * @return boolean : true if the nodes following this one should be visited.
     */
    public boolean visitCompoundStatement(CompoundStatement aStatement) throws Exception {

        boolean keepGoing = true;

        Vector v = aStatement.getStatementList();

        // Statements run in order until one returns false (return, exit or a failed pipeline
        // clone) or the environment is interrupted.
        for (int i = 0; i < v.size() && keepGoing && !this._env.isInterrupted(); i++) {
            ParseTreeNode node = (ParseTreeNode) v.elementAt(i);
            keepGoing = node.visit(this);
            // A pending break stops this block only when a loop encloses it; outside any loop the
            // level is reset to 0, so a top-level break is ignored and the next statement still
            // runs.
            if (this._breakLevel > 0) {
                if (this._breakContextCount > 0) {
                    break;
                } else {
                    this._breakLevel = 0;
                }
            }
        }

        // The block counts as successful when the exit status left by its last command is 0.
        aStatement.setIfResult(this._env.getCommandExitStatus() == 0);

        return keepGoing;
    }

    /**
     * Returns the name unchanged as a one-element array unless file expansion is on and a matcher
     * service exists, in which case the matcher's results replace it. A missing service prints a
     * warning to the process's System.err, not to the shell's error stream.
     */
    private String[] getFileSubstitutedArg(String name) {

        String[] result = new String[1];
        result[0] = name;

        if (this._env.fileExpansionOn()) {
            // Check to see if we need to file pattern match the arguments
            try {
                ShellFilePatternMatcher matcher = (ShellFilePatternMatcher) this._env
                        .getService("file_pattern_matcher");
                if (matcher != null) {
                    result = matcher.getMatches(this._env, name);
                }
            } catch (ShellServiceNotFoundException e) {
                System.err.println("warning: no file pattern matcher in this shell");
            }
        }
        return result;

    }

    /*
     * Performs file pattern matching (regular expression file pattern matching for * ? etc.) on a list of arguments and
     * returns the resulting Vector of Strings
     */
    public Vector getFileSubstitutedArgs(Vector args) {
        // Each argument is passed to the matcher and all matches are appended in argument order.
        // When expansion is off or the service lookup throws, the input vector itself is returned
        // rather than a copy, so a caller that edits the result also edits args.
        Vector result = new Vector();
        // Check to see if we need to file pattern match the arguments
        if (this._env.fileExpansionOn()) {
            try {
                ShellFilePatternMatcher matcher = (ShellFilePatternMatcher) this._env
                        .getService("file_pattern_matcher");
                if (matcher != null) {
                    for (int i = 0; i < args.size(); i++) {
                        String[] expandedArgs = matcher.getMatches(_env, args.elementAt(i).toString());
                        for (int j = 0; j < expandedArgs.length; j++) {
                            result.addElement(expandedArgs[j]);
                        }
                    }
                }
            } catch (ShellServiceNotFoundException e) {
                result = args;
            }
        } else {
            result = args;
        }
        return result;
    }

    /**
     * Falls back to tab, carriage return and newline when IFS is unset or empty; a non-empty IFS
     * replaces that set entirely.
     */
    private String getIFS() {
        String ifs = "\t\r\n";
        Object ifsObject = this._env.getEnvVariable("IFS");
        if (ifsObject != null && !ifsObject.toString().equals("")) {
            ifs = ifsObject.toString();
        }
        return ifs;
    }

    /**
     * @param CommandNode
     * @return boolean
     */
    public boolean visitCommandNode(CommandNode aNode) throws Exception {

        boolean keepGoing = true;
        boolean evaluateCommand = true;
        boolean contextPushed = false;

        // Streams are saved before redirects replace them, so the finally block can restore them
        // however the command ends.
        PrintWriter oldOut = this._env.getOutStream();
        PrintWriter oldErr = this._env.getErrStream();
        Reader oldIn = this._env.getInStream();
        try {

            // Substitution rewrites the node in place before anything reads its identifier or
            // arguments.
            aNode.visit(this._variableSubstitutor);

            aNode.setIfResult(true);

            // See if we have any assignments before the call
            NodeList assignments = aNode.getAssignments();

            if (assignments != null && assignments.size() > 0) {
                /*
                 * Get the right hand side of the assignment. The parser treats the right hand side as the 'identifier'
                 * of the command node so we use it here.
                 */
                NodeList rhsList = aNode.getIdentifier().getSubstituteResult(this.getIFS());
                String rhs = rhsList.toString(this.getIFS());

                NodeList args = aNode.getArgsVector();
                // With arguments present, as in X=1 cmd a, the assignment lives only in a context
                // pushed for this command: X is put there, cmd moves from the first argument into
                // the identifier, and a stays as the argument. The context is popped in finally.
                if (args.size() != 0) {
                    this._env.pushContext();
                    contextPushed = true;
                    /*
                     * There are command arguments so we do this assignment in a new context that has a direct link to
                     * the command's environment
                     */
                    for (int i = 0; i < assignments.size(); i++) {
                        this._env.putContextArgument(assignments.elementAt(i).toString(), rhs);
                    }

                    // Now set up for the command
                    // Set the command name to the first argument of the assignd version
                    ParseTreeNode arg1 = aNode.getArgAt(0);
                    aNode.removeArgAt(0);

                    aNode.getIdentifier().setIdentifierString(arg1.toString());
                } else {
                    /*
                     * This assignment is just a regular assignment or a re-established assignment
                     */
                    this._env.setCommandExitStatus(0);
                    // Without arguments, the value is stored as a session variable under every
                    // assigned name and no command is evaluated; exit status has already been set
                    // to 0.
                    evaluateCommand = false;
                    for (int i = 0; i < assignments.size(); i++) {
                        this._env.setSessionVariable(assignments.elementAt(i).toString(), rhs);
                    }
                }
            }

            if (evaluateCommand) {

                // Redirects are applied before the command is resolved, so they also apply to
                // built-ins and functions, and the finally block undoes them.
                this.handleCommandRedirects(aNode);

                /* If there were no assignments do we have a new identifier */
                NodeList command = aNode.getIdentifier().getSubstituteResult(this.getIFS());

                // When the identifier's substitution splits into several fields, the first is kept
                // as the command and the rest move to the extra-argument list. Example: CMD
                // holding ls, a tab and -l runs ls with -l as an extra argument under the default
                // IFS.
                if (command.size() > 1) {

                    NodeList extraArgs = new NodeList();

                    // Repeatedly taking element 1 keeps the moved fields in their original order.
                    while (command.size() > 1) {
                        extraArgs.addElement(command.elementAt(1));
                        command.removeElementAt(1);
                    }

                    aNode.setExtraArgsList(extraArgs);
                    aNode.getIdentifier().setSubstituteResult(command);
                    aNode.getIdentifier().setIdentifierString(command.toString());

                }

                if (aNode.getIdentifier() != null) {
                    command = aNode.getIdentifier().getSubstituteResult(this.getIFS());
                    // Now do the command just built
                    String commandName = command.toString();

                    // Deal with file pattern matching on the command

                    String[] fsubst = this.getFileSubstitutedArg(commandName);
                    // The first match becomes the command name, and each later match is inserted
                    // at the front of the extra arguments one at a time, so matches a, b, c leave
                    // the list starting with c, then b.
                    if (fsubst.length >= 1) {
                        commandName = fsubst[0];
                        for (int i = 1; i < fsubst.length; i++) {
                            aNode.getExtraArgsList().insertElementAt(new StringLiteral(fsubst[i]), 0);
                        }
                    }

                    // Built-ins are matched by exact name before functions and external commands,
                    // so a function with a built-in's name is never called.
                    if (commandName.equals("exit") || commandName.equals("break") || commandName.equals("continue")) {
                        this.handleExitAndBreak(aNode);
                    } else if (commandName.equals("su")) {
                        this.handleSu(aNode);
                    } else if (commandName.equals("set")) {
                        this.handleSetCommand(aNode);
                    } else if (commandName.equals("unset")) {
                        this.handleUnsetCommand(aNode);
                    } else if (commandName.equals("export")) {
                        this.handleExportCommand(aNode);
                    } else if (commandName.equals("shift")) {
                        this.handleShiftCommand(aNode);
                    } else if (commandName.equals("eval")) {
                        // eval gets its own context, popped in finally, as a function call does.
                        if (contextPushed == false) {
                            this._env.pushContext();
                            contextPushed = true;
                        }
                        this.handleEvalCommand(aNode);
                    } else if (commandName.equals("spawn")) {
                        this.handleSpawnCommand(aNode);
                    } else if (commandName.equals("cd")) {
                        // cd runs on its own thread but is joined at once, so it has finished
                        // before the next statement runs.
                        Thread t = new HandleCdThread(aNode);
                        t.start();
                        try {
                            t.join();
                        } catch (Exception e) {
                            this._env.getErrStream().println("cd failed: " + e.getMessage());
                        }
                    } else if (commandName.equals("return")) {
                        this.handleReturnCommand(aNode);
                        // return makes keepGoing false, which stops the enclosing compound
                        // statements.
                        keepGoing = false;
                    } else { // deal with either declared function or foreground command

                        try {
                            // A declared function takes precedence over an external command of the
                            // same name.
                            FunctionDeclaration decl = this._env.getFunctionDeclaration(commandName);
                            if (decl != null) {
                                if (contextPushed == false) {
                                    this._env.pushContext();
                                    contextPushed = true;
                                }
                                // Arguments become positional parameters 1 to n in the pushed
                                // context, which finally pops again.
                                Vector args = aNode.getArgsAsVector(getIFS());
                                for (int i = 0; i < args.size(); i++) {
                                    _env.putContextArgument("" + (i + 1), args.elementAt(i).toString());
                                }
                                // a return ends the function, not the caller
                                decl.getFunctionBody().visit(this);
                            } else {
                                this.handleForegroundCommand(commandName, aNode);
                            }
                        } catch (ShellCommandException e) {
                            // Failures while resolving a function or command report status 127,
                            // the usual shell code for a command that was not found.
                            this._env.setCommandExitStatus(127);
                            this._env.getErrStream().println(commandName + ": not found");
                            this._env.getErrStream().flush();
                        }
                    }
                }
            }
            // Once exit has been received, keepGoing false stops the remaining statements.
            if (this._env.getExitReceived()) {
                keepGoing = false;
            }
        }

        catch (BourneStackException e) {
            // Stack errors from pushing or popping contexts end this command with keepGoing false.
            this._env.getErrStream().println(e.getMessage());
            this._env.getErrStream().flush();
            keepGoing = false;
        }

        finally {
            // A redirected stream is flushed and then closed unless it is one of the saved
            // streams; with 2>&1, for example, the error stream is the saved output stream and
            // must stay open.
            if (this._env.getOutStream() != oldOut) {
                try {
                    this._env.getOutStream().flush();
                    if (this._env.getOutStream() != oldOut && this._env.getOutStream() != oldErr) {
                        this._env.getOutStream().close();
                    }
                } catch (Exception e) {
                } // just in case
            }
            if (this._env.getErrStream() != oldErr) {
                try {
                    this._env.getErrStream().flush();
                    if (this._env.getErrStream() != oldOut && this._env.getErrStream() != oldErr) {
                        this._env.getErrStream().close();
                    }
                } catch (Exception e) {
                } // just in case
            }

            // Restoring the saved streams undoes every redirect made by this command.
            this._env.setOutStream(oldOut);
            this._env.setErrStream(oldErr);
            this._env.setInStream(oldIn);

            // The if-result is refreshed here so it reflects the final exit status, even after a
            // stack error.
            aNode.setIfResult(this._env.getCommandExitStatus() == 0);

            // This pop matches the single push made by assignment, eval or function handling; each
            // of those checks contextPushed, so at most one push happens per command.
            if (contextPushed) {
                this._env.popContext();
            }
        }

        return keepGoing;
    }

    /**
     * @param BackgroundCommandNode
     * @return boolean: true if the nodes following this one should be visited.
     */
    public boolean visitBackgroundCommandNode(BackgroundCommandNode aNode) throws Exception {

        // The PID is printed before the process starts, and the method returns without waiting, so
        // later statements run alongside it.
        BackgroundProcess process = this._env.getBackgroundProcess(aNode.getArgument());

        this._env.getOutStream().println("" + process.getPID());

        process.start();

        return true;
    }

    private void handleOutputRedirects(CommandNode node) throws Exception {

        // Redirects are applied in order, and a later redirect of the same descriptor closes the
        // earlier one, so with >a >b only b receives output.
        NodeList outRedirects = node.getOutputRedirects();
        PrintWriter outRedirect = null;
        PrintWriter errRedirect = null;

        for (int i = 0; i < outRedirects.size(); i++) {

            ParseTreeNode redirect = outRedirects.elementAt(i);

            PrintWriter out = null;
            ParseTreeNode lhs = null, rhs = null;

            if (redirect instanceof FileOutRedirectExpression) {
                FileOutRedirectExpression expr = (FileOutRedirectExpression) redirect;

                lhs = ((FileOutRedirectExpression) expr).getLeftHandSideNode();
                rhs = ((FileOutRedirectExpression) expr).getRightHandSideNode();

                // until identifiers more generic
                if (rhs instanceof Identifier) {
                    rhs.visit(this._variableSubstitutor);

                    NodeList list = ((Identifier) rhs).getSubstituteResult(this.getIFS());

                    String outName = list.toString();

                    // /dev/null is matched by name and served by a writer that discards output,
                    // without consulting the file service.
                    if (outName.trim().equals("/dev/null")) {
                        out = new PrintWriter(new DevNullWriter());
                    } else {

                        ShellFileService fs = (ShellFileService) _env.getService("file_service");

                        String fullName = fs.getCanonicalPath(this._env, outName);

                        Writer writer = null;

                        // Without >>, the target is overwritten only when the redirect forces it
                        // or clobbering is on. Otherwise an existing file prints the overwrite
                        // message and leaves writer null, which the check below turns into an
                        // IOException that aborts the command.
                        if (!expr.getAppend()) {
                            if (expr.getClobber() || this._env.clobberOn()) {
                                writer = (Writer) fs.getWriter(this._env, fullName);
                            } else {
                                if (fs.fileExists(this._env, fullName)) {
                                    this._env.getErrStream().println("Cannot overwrite file, use >| or set +C");
                                } else {
                                    writer = (Writer) fs.getWriter(this._env, fullName);
                                }
                            }
                        } else {
                            // Append opens the file read-write, seeks to its end, and writes
                            // through a stream on the same file descriptor.
                            RandomAccessFile file = (RandomAccessFile) fs.getRandomAccessFile(this._env, fullName,
                                    "rw");
                            file.seek(file.length());
                            writer = new OutputStreamWriter(new FileOutputStream(file.getFD()));
                        }

                        if (writer == null) {
                            throw new IOException("Error opening output file: " + outName);
                        }

                        out = new PrintWriter(writer, true);
                    }
                }
                // Descriptor 1 replaces the output stream and descriptor 2 the error stream; any
                // other descriptor, or a left side that is not a descriptor node, closes the new
                // writer and the redirect has no effect.
                if (out != null) {
                    if (lhs instanceof FileDescriptorNode) {
                        int descriptor = ((FileDescriptorNode) lhs).getDescriptor();

                        // 1 is standard output, 2 is standard error
                        switch (descriptor) {
                        case 1:
                            if (outRedirect != null) {
                                outRedirect.close();
                            }
                            this._env.setOutStream(out);
                            outRedirect = out;
                            break;
                        case 2:
                            if (errRedirect != null) {
                                errRedirect.close();
                            }
                            this._env.setErrStream(out);
                            errRedirect = out;
                            break;
                        default:
                            out.close();
                            break;
                        }
                    } else {
                        out.close();
                    }
                }
            } else if (redirect instanceof GreatAndRedirectExpn) {
                // n>&m supports only 1 and 2: 1>&2 sends output to the current error stream, 2>&1
                // sends errors to the current output stream, and 1>&1 or 2>&2 change nothing.
                // Because redirects run in order, 2>&1 after >file also sends errors to the file.
                lhs = ((GreatAndRedirectExpn) redirect).getLeftHandSideNode();
                rhs = ((GreatAndRedirectExpn) redirect).getRightHandSideNode();

                try {
                    int lhsValue = Integer.parseInt(lhs.toString());
                    int rhsValue = Integer.parseInt(rhs.toString());

                    if (lhsValue < 1 || lhsValue > 2 || rhsValue < 1 || rhsValue > 2) {
                        this._env.getErrStream().println("Bad file number: " + redirect.toString());
                    } else {

                        if (lhsValue == 1) {
                            if (rhsValue == 2) {
                                this._env.setOutStream(this._env.getErrStream());
                            }
                        } else if (rhsValue == 1) {
                            this._env.setErrStream(this._env.getOutStream());
                        }

                    }
                } catch (NumberFormatException e) {
                    this._env.getErrStream().println("Bad file number: " + redirect.toString());
                }
            } else {
                this._env.getErrStream().println("Unsupported redirection: " + redirect.toString());
            }
        }
    }

    private void handleInputRedirects(CommandNode node) throws Exception {

        // Only file-in redirects are acted on, and other kinds in this list are skipped. A target
        // that is not an identifier, or that cannot be opened, raises an IOException. Descriptor 0
        // replaces the input and closes any earlier input redirect of this command; other
        // descriptors close the reader.
        NodeList inputRedirects = node.getInputRedirects();

        Reader inputRedirect = null;

        for (int i = 0; i < inputRedirects.size(); i++) {
            ParseTreeNode redirect = (ParseTreeNode) inputRedirects.elementAt(i);

            Reader in = null;
            ParseTreeNode lhs = null, rhs = null;

            if (redirect instanceof FileInRedirectExpression) {
                lhs = ((FileInRedirectExpression) redirect).getLeftHandSideNode();
                rhs = ((FileInRedirectExpression) redirect).getRightHandSideNode();
                if (rhs instanceof Identifier) {
                    rhs.visit(this._variableSubstitutor);
                    NodeList list = ((Identifier) rhs).getSubstituteResult(this.getIFS());
                    String inName = list.toString();
                    ShellFileService fs = (ShellFileService) _env.getService("file_service");
                    String fullName = fs.getCanonicalPath(this._env, inName);
                    in = (Reader) fs.getReader(this._env, fullName);
                    if (in == null) {
                        throw new IOException("Error opening input file: " + inName);
                    }
                }
                if (in == null) {
                    throw new IOException("Error opening input file");
                }
                if (lhs instanceof FileDescriptorNode) {
                    int descriptor = ((FileDescriptorNode) lhs).getDescriptor();
                    // 0 is standard input
                    switch (descriptor) {
                    case 0:
                        if (inputRedirect != null) {
                            inputRedirect.close();
                        }
                        this._env.setInStream(in);
                        inputRedirect = in;
                        break;
                    default:
                        in.close();
                        break;
                    }
                } else {
                    in.close();
                }
            }
        }
    }

    private void handleCommandRedirects(CommandNode node) throws Exception {
        // Output redirects are processed before input ones, so an output file is already opened
        // even if a later input file fails.
        this.handleOutputRedirects(node);
        this.handleInputRedirects(node);
    }

    private void handleSu(CommandNode aNode) {

        // Prompts on the output stream with echo off, reads one line as the password, and
        // authenticates the named user, or a default name when no argument is given. Success
        // pushes a user context, which exit later pops. Exit status is 0 on success and 1
        // otherwise, including at end of input.
        int result = 0;
        aNode.getIdentifier().toString().trim();
        NodeList argsVector = aNode.getArgsVector();
        String username = "Administrator";

        if (argsVector.size() > 0) {
            username = argsVector.elementAt(0).toString();
        }

        // now for password

        this._env.setEcho(false);
        this._env.getOutStream().print("Password: ");
        this._env.getOutStream().flush();

        BufferedReader reader = new BufferedReader(this._env.getInStream());
        Object user = null;
        try {
            String password = reader.readLine();
            // Echo is turned back on right after the line is read, so the newline printed next is
            // shown.
            this._env.setEcho(true);
            this._env.getOutStream().println("");
            if (password != null) {
                user = this._env.authenticateUser(username, password.trim());
            }
        } catch (IOException e) {
            this._env.getErrStream().println("su error: " + e.getMessage());
        }

        if (user != null) {
            try {
                this._env.pushUserContext(user);
            } catch (Exception e) {
                this._env.getErrStream().println("su failed trying to push context");
                result = 1;
            }
        } else {
            this._env.getErrStream().println("su failed");
            result = 1;
        }

        this._env.setCommandExitStatus(result);
    }

    private void handleExitAndBreak(CommandNode aNode) {
        // -1 marks an argument error, in which case nothing is done.
        int argValue = -1;
        String commandName = aNode.getIdentifier().toString().trim();
        NodeList argsVector = aNode.getArgsVector();
        // With no argument, exit uses status 0 and break or continue use one level.
        if (argsVector.size() == 0) {
            if (commandName.equals("exit")) {
                argValue = 0;
            } else { // break or continue
                argValue = 1;
            }
        } else if (argsVector.size() > 1) {
            this._env.getErrStream().println(commandName + ": to many arguments");
            this._env.getErrStream().flush();
        } else {
            try {
                argValue = Integer.parseInt(argsVector.elementAt(0).toString());
            } catch (NumberFormatException e) {
                this._env.getErrStream().println(commandName + ": illegal number: " + argsVector.elementAt(0));
                this._env.getErrStream().flush();
            }
        }
        // Zero is accepted, so break 0 sets the level to 0 and leaves no loop.
        if (argValue >= 0) {
            if (commandName.equals("exit")) {
                // exit first leaves a user context pushed by su; only when none remains is the
                // shell's exit status set, so exit after su returns to the previous user.
                Object user = this._env.popUserContext();
                if (user == null) {
                    this._env.setExitStatus(argValue);
                }
            } else if (commandName.equals("break")) {
                this._breakLevel = argValue;
            } else if (commandName.equals("continue")) {
                this._breakLevel = argValue;
                this._continue = true;
            }
        }
    }

    private void handleShiftCommand(CommandNode aNode) throws BourneStackException {
        // The default shift is 1; a single numeric argument replaces it, and other argument lists
        // print an error and leave the parameters untouched.
        Vector args = aNode.getArgsAsVector(this.getIFS());
        int shiftInterval = 1;
        if (args.size() == 1) {
            try {
                shiftInterval = Integer.parseInt((String) args.elementAt(0));
            } catch (NumberFormatException e) {
                this._env.getErrStream().println("shift: bad option: " + (args.elementAt(0)));
                return;
            }
        } else if (args.size() > 1) {
            this._env.getErrStream().println("shift: too many options");
            return;
        }

        // Positional parameters are collected from 1 upward until the first missing number,
        // removed, and then those from the shift index onward are put back starting at 1. Example:
        // a b c with shift 1 gives 1=b and 2=c, while shift 3 or more leaves none.
        String argVal = this._env.getContextArgument("1");
        Vector oldVals = new Vector();
        int argCount = 1;
        while (argVal != null) {
            oldVals.addElement(argVal);
            this._env.removeContextArgument("" + argCount);
            argVal = this._env.getContextArgument("" + (++argCount));
        }

        if (shiftInterval < oldVals.size()) {
            argCount = 1;
            for (int i = shiftInterval; i < oldVals.size(); i++) {
                this._env.putContextArgument("" + argCount, oldVals.elementAt(i));
                argCount++;
            }
        }
    }

    private void handleSetCommand(CommandNode aNode) throws BourneStackException {

        // Popping and pushing replaces the current context, so earlier positional parameters are
        // gone even when set is given only options.
        this._env.popContext();
        this._env.pushContext();

        Vector args = aNode.getArgsAsVector(getIFS());
        boolean inOptions = true;
        int argNum = 0;
        for (int i = 0; i < args.size(); i++) {
            String arg = (String) args.elementAt(i);
            // Options are read only before the first non-option word; after it, every word,
            // including ones starting with - or +, becomes the next positional parameter. Example:
            // set -f a -b turns off file expansion and sets 1=a and 2=-b.
            if (inOptions && (arg.startsWith("-") || arg.startsWith("+"))) {
                if (arg.equals("-f")) {
                    this._env.setFileExpansion(false);
                } else if (arg.equals("+f")) {
                    this._env.setFileExpansion(true);
                } else if (arg.equals("-C")) {
                    this._env.setClobber(false);
                } else if (arg.equals("+C")) {
                    this._env.setClobber(true);
                } else if (arg.equals("-b")) {
                    this._env.setBackgroundFinishedNotification(false);
                } else if (arg.equals("+b")) {
                    this._env.setBackgroundFinishedNotification(true);
                }
                else {
                    // An unknown option stops processing at once, and the options before it stay
                    // applied.
                    this._env.getErrStream().println("set: bad option: " + arg);
                    return;
                }
            } else {
                inOptions = false;
                this._env.putContextArgument("" + (++argNum), args.elementAt(i));
            }
        }
    }

    // unset [name] will remove the variables and functions with that name
    private void handleUnsetCommand(CommandNode aNode) {
        // Each name is removed from the environment variables, the session variables and the
        // function declarations alike.
        Vector args = aNode.getArgsAsVector(this.getIFS());
        for (int i = 0; i < args.size(); i++) {
            String name = args.elementAt(i).toString();
            this._env.removeEnvVariable(name);
            this._env.removeSessionVariable(name);
            this._env.removeFunctionDeclaration(name);
        }
    }

    private void handleExportCommand(CommandNode aNode) {

    }

    private void handleCdCommand(CommandNode aNode) {

        // Runs on a HandleCdThread. Arguments are file-expanded and exactly one must remain. The
        // path is made canonical by the file service; the root separator is kept as it is, and
        // otherwise one trailing separator is removed before the directory check. Example: /tmp/
        // with separator / becomes /tmp.
        int result = 0;

        String delimiter = this._env.getDirectorySeparator();

        Vector args = this.getFileSubstitutedArgs(aNode.getArgsAsVector(this.getIFS()));

        try {
            ShellFileService fs = (ShellFileService) _env.getService("file_service");

            if (args.size() == 1) {

                String dirName = fs.getCanonicalPath(this._env, (String) args.elementAt(0));

                if (dirName.equals(delimiter)) {
                    this._env.setCurrentDirectory(delimiter);
                } else {
                    if (dirName.endsWith(delimiter)) {
                        dirName = dirName.substring(0, dirName.length() - 1);
                    }

                    if (fs.isDirectory(this._env, dirName)) {
                        this._env.setCurrentDirectory(dirName);
                    } else {
                        result = 1;
                        this._env.getErrStream().println("cd error: invalid directory: " + dirName);
                    }
                }
            } else {
                this._env.getErrStream().println("usage: cd <directory>");
                result = 1;
            }
        } catch (IOException e) {
            this._env.getErrStream().println(e.getMessage());
            result = 1;
        } catch (ShellServiceNotFoundException e) {
            this._env.getErrStream().println("file service not found");
            result = 1;
        }

        this._env.getErrStream().flush();
        this._env.getOutStream().flush();

        this._env.setCommandExitStatus(result);
    }

    private void handleReturnCommand(CommandNode aNode) {

        // Status is 0 with no argument, the given integer with one, and 1 with more arguments or a
        // non-integer. The caller setting keepGoing false is what actually ends the function body.
        int result = 0;
        Vector args = this.getFileSubstitutedArgs(aNode.getArgsAsVector(this.getIFS()));
        if (args.size() > 1) {
            result = 1;
            this._env.getErrStream().println("return value must be an integer");
        } else if (args.size() == 1) {
            try {
                result = Integer.parseInt(args.elementAt(0).toString());
            } catch (Exception e) {
                result = 1;
                this._env.getErrStream().println("return value must be an integer");
            }
        }
        this._env.setCommandExitStatus(result);
    }

    private void handleForegroundCommand(String commandName, CommandNode aNode) {

        // Arguments are split on IFS and file-expanded before the process is built.
        Vector args = this.getFileSubstitutedArgs(aNode.getArgsAsVector(this.getIFS()));

        // An empty command name runs nothing and leaves the exit status as it was.
        if (!commandName.equals("")) {
            ShellCommandManager scm = this._env.getShellCommandManager();
            ShellCommand scmd = scm.getCommand(commandName, this._env);
            if (scmd != null) {
                // Status starts non-zero so that an interrupted wait reports failure.
                int status = 1; // non-zero means some kind of error
                try {

                    ForegroundProcess process = this._env.getForegroundProcess(scmd, args);

                    process.start();

                    // The process is registered as the environment's foreground process while it
                    // runs and cleared again in finally.
                    this._env.setForegroundProcess(process);

                    process.join(); // serialize

                    status = process.getExitValue();

                } catch (InterruptedException e) {
                } // no need for this in this case
                finally {
                    this._env.setForegroundProcess(null);
                    this._env.setCommandExitStatus(status);
                }

            } else {
                // An unknown command reports status 127.
                this._env.setCommandExitStatus(127);
                this._env.getErrStream().println(commandName + ": not found");
            }

            this._env.getErrStream().flush();
            this._env.getOutStream().flush();
        }
    }

    private void handleSpawnCommand(CommandNode aNode) throws Exception {

        // The first argument is the command and the rest are its arguments. The process is
        // registered with ShellProcessManager, started without waiting, and its PID printed. With
        // no argument or an unknown command, nothing is printed and the exit status is unchanged.
        Vector args = aNode.getArgsAsVector(this.getIFS());

        if (args.size() > 0) {
            String commandName = args.elementAt(0).toString();
            args.removeElementAt(0);

            ShellCommandManager scm = this._env.getShellCommandManager();

            ShellCommand scmd = scm.getCommand(commandName, this._env);

            if (scmd != null) {
                SpawnedProcess proc = this._env.getSpawnedProcess(scmd, args);
                ShellProcessManager.addProcess(proc);
                proc.start();
                this._env.getOutStream().println("" + proc.getPID());
                this._env.getOutStream().flush();
            }
        }
    }

    private int handleEvalCommand(CommandNode aNode) {

        aNode.getCommandName().trim();
        // Runs the file named by the first argument as a script in a non-interactive clone whose
        // input is that file, passing the remaining arguments to the new session, then copies its
        // exit status back. A name that does not start with the separator is resolved against the
        // current directory, adding a separator only when the directory has none at its end.
        // Example: /home and s.sh give /home/s.sh.
        String delimiter = this._env.getDirectorySeparator();
        Vector args = aNode.getArgsAsVector(getIFS());
        args = this.getFileSubstitutedArgs(args);
        try {
            if (args.size() > 0) {
                String filename = args.elementAt(0).toString();
                args.removeElementAt(0);
                if (!filename.startsWith(delimiter)) {
                    if (this._env.getCurrentDirectory().endsWith(delimiter)) {
                        filename = this._env.getCurrentDirectory() + filename;
                    } else {
                        filename = this._env.getCurrentDirectory() + delimiter + filename;
                    }
                }
                ShellFileService fsrv = (ShellFileService) this._env.getService("file_service");

                Reader reader = fsrv.getReader(this._env, filename);

                // The script runs against a clone, and only its exit status is copied back here.
                BourneShellEnv env = (BourneShellEnv) this._env.clone();
                try {
                    this._env.setNested(env);

                    env.setInStream(reader);
                    env.setIsInteractive(false);

                    BourneShellSession interpreter = (BourneShellSession) env.getShellSession(args);
                    interpreter.run();

                    this._env.setCommandExitStatus(env.getCommandExitStatus());
                } finally {
                    // The reader is closed after the session, whether it finished or threw.
                    reader.close();
                }
            }
        } catch (ShellServiceNotFoundException e) {
            this._env.getErrStream().println(e.getMessage());
            this._env.setCommandExitStatus(1);
        } catch (CloneNotSupportedException e) {
            this._env.getErrStream().println(
                    "bourne: unable to clone environment while executing: " + aNode.toString());
            this._env.setCommandExitStatus(1);
        } catch (Exception e) {
            // Any other failure, such as a file that cannot be read, is reported and gives status
            // 1.
            this._env.getErrStream().println(e.getMessage());
            this._env.setCommandExitStatus(1);
        } finally {

            // The nested link is cleared on every path, as in the pipeline code.
            this._env.setNested(null);
            this._env.getErrStream().flush();
            this._env.getOutStream().flush();

        }

        return this._env.getCommandExitStatus();
    }

    public boolean visitEqualExpression(EqualExpression anExpression) throws Exception {
        return true;
    }

    public void interrupt() {
        // Sets the environment's interrupted flag, which while, until and compound-statement loops
        // check before each step; for loops check only the thread's own interrupt flag.
        this._env.setInterrupted(true);
    }

    /**
     * Carries the node into handleCdCommand on a separate thread; as an inner class it acts on
     * this interpreter's environment.
     */
    private class HandleCdThread extends Thread {

        CommandNode _anode;

        public HandleCdThread(CommandNode aNode) {
            this._anode = aNode;
        }

        public void run() {
            BourneTreeInterpreter.this.handleCdCommand(this._anode);
        }
    }
}
