/*
 * Routes input to its interpreter, serializing calls through synchronized methods.
 */
package com.tallato.shell.interpreter;

public class BourneInterpreterAdapter extends InterpreterAdapter {
	public BourneInterpreterAdapter(Interpreter anInterpreter) {
		setInterpreter(anInterpreter);
	}

	public synchronized boolean processInput(String inputString) throws Exception {
		return getInterpreter().interpret(inputString);
	}

	public synchronized boolean processInput() {
		try {
			return getInterpreter().interpret();
		} catch (Throwable e) {
			// Rethrows whatever the interpreter throws, unchanged.
			throw e;
		}
	}
}
