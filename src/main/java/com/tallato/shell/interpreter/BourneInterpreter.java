/*
 * Runs Bourne-style shell input through a fresh tokenizer and parser on each pass. It then walks
 * the resulting parse tree with a BourneTreeInterpreter bound to the shared environment. Input
 * normally comes from the environment's reader. The string variants temporarily swap in a
 * StringReader and restore the previous one afterwards. Messages from the tokenizer come back
 * through update, which records an "exit" message. Every message is passed on to observers, and
 * the environment's observers are copied in before each pass.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellEnv;
import com.tallato.shell.interpreter.node.EmptyLine;
import com.tallato.shell.interpreter.node.NodeObservable;
import com.tallato.shell.interpreter.node.ParseTreeNode;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class BourneInterpreter extends Interpreter implements Observer {

	private Vector bourneParsers;
	private NodeObservable interpreterObservable;
	private boolean exitStatus = false;
	private BourneShellEnv _env = null;

	public BourneInterpreter() {
		_env = BourneShellEnv.getNewInstance(new InputStreamReader(System.in),
				new PrintWriter(System.out), new PrintWriter(System.err), false,
				false);
		interpreterObservable = new NodeObservable();
	}

	public BourneInterpreter(Vector args, BourneShellEnv env) {
		_env = env;
		for (int i = 0; i < args.size(); i++) {
			// Arguments become positional context arguments keyed from 1: ["a","b"] stores "1"→"a"
			// and "2"→"b".
			_env.putContextArgument("" + (i + 1), args.elementAt(i));
		}
		interpreterObservable = new NodeObservable();
	}

	public BourneInterpreter(BourneShellEnv anEnv, Observer anObserver) {
		_env = anEnv;
		interpreterObservable = new NodeObservable();
		if (anObserver != null) {
			interpreterObservable.addObserver(anObserver);
		}
	}

	public ShellEnv getShellEnvironment() {
		return _env;
	}

	public boolean interpret(String aString) throws Exception {
		synchObservers(interpreterObservable);
		Reader previousReader = _env.getInStream();
		// The appended line separator ends the last line, so the tokenizer sees a complete line.
		aString = aString + System.getProperty("line.separator");
		Reader stringReader = new StringReader(aString);
		_env.setInStream(stringReader);
		boolean endOfJob = interpret();
		// The previous reader is restored after the pass so later interactive reads resume from
		// the original input.
		_env.setInStream(previousReader);
		return endOfJob;
	}

	/**
	 * Parses the string without executing it, using the same reader swap as interpret(String).
	 */
	public ParseTreeNode getParseTreeNodeFromString(String someSyntax) {
		Reader previousReader = _env.getInStream();
		someSyntax = someSyntax + System.getProperty("line.separator");
		Reader stringReader = new StringReader(someSyntax);
		_env.setInStream(stringReader);
		ParseTreeNode parsedTree = getParsedTree();
		_env.setInStream(previousReader);
		return parsedTree;
	}

	// use the BourneParser to parse the input from the environment
	// use BourneTreeInterpreter to visit the parse tree
	// when everything is done return true if process should continue running
	public boolean interpret() {
		// Clears any interrupt left over from an earlier command before this pass starts.
		_env.setInterrupted(false);
		ParseTreeNode aMasterNode;
		BourneTreeInterpreter aTreeIterator;

		aMasterNode = getParsedTree();

		// A null tree with no EOF falls through and returns !exitStatus, so the session keeps
		// reading.
		if (aMasterNode == null) {
			if (_env.EOFReceived())
				return false;
		} else if (!aMasterNode.toString().equals("debug")) {
			aTreeIterator = new BourneTreeInterpreter(_env);
			try {
				aMasterNode.visit(aTreeIterator);

				// if exit comes back from visiting nodes
				// this means we need to exit
				if (_env.getExitReceived())
					return false;
			} catch (Exception aCNFE) {
				// Errors raised while executing the tree are printed, and true is returned so the
				// session continues.
				_env.getErrStream().println(aCNFE.getMessage());
				_env.getErrStream().flush();
				return true;
			}
		}

		// exitStatus is only ever set to true, so once an "exit" message has arrived, every later
		// pass that reaches here returns false.
		return !exitStatus;

	}

	// This message is received from the tokenizer. If its an exit then it
	// sets the boolean for the interpreter to return in the interpret message.
	// Every message is forwarded to the interpreter's observers.
	public void update(Observable anObservable, Object aMessage) {
		String messageString = aMessage.toString();
		if (messageString.equals("exit")) {
			exitStatus = true;
		}
		// setChanged is required because Observable.notifyObservers does nothing unless the
		// observable is marked changed.
		interpreterObservable.setChanged();
		interpreterObservable.notifyObservers(aMessage);
	}

	private ParseTreeNode getParsedTree() {
		synchObservers(interpreterObservable);
		ParseTreeNode aMasterNode;

		// The tokenizer gets this interpreter as its observer, which is how its messages reach
		// update.
		BourneTokenizer outputTokenizer = new BourneTokenizer(_env, this);
		Parser theParser = new BourneParser(outputTokenizer);
		theParser.setErrorWriter(_env.getErrStream());
		if (_env.getIsInDebugMode()) {
			theParser.setDebugLevel(3);
			theParser.setDebugGrammar(true);
			theParser.setDebugOutputStream(_env.getOutStream());
		}

		theParser.yyparse();
		// When the tokenizer's current string is this marker, an EmptyLine node replaces the
		// parser's tree.
		if (outputTokenizer.getCurrentString().equals(
				"NCSNCS_EOL_STRING_NCSNCS"))
			aMasterNode = new EmptyLine();
		else
			aMasterNode = theParser.getParseTree();

		return aMasterNode;
	}

	private void synchObservers(Observable anObservable) {
		if (_env != null) {
			Enumeration theObservers = _env.getObservers();
			while (theObservers.hasMoreElements()) {
				Observer anObserver = (Observer) theObservers.nextElement();
				// Observable.addObserver ignores an observer that is already registered, so
				// repeated syncing does not duplicate notifications.
				anObservable.addObserver(anObserver);
			}
		}
	}
}
