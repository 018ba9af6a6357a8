/*
 * Pairs an interpreter with an environment; both processInput forms return true without passing
 * input to the interpreter.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellEnv;

public class BlueringInterpreterAdapter extends InterpreterAdapter {
	private ShellEnv _env;

	public BlueringInterpreterAdapter(Interpreter anInterpreter,
			ShellEnv anEnvironment) {
		setInterpreter(anInterpreter);
		_env = anEnvironment;
	}

	public synchronized boolean processInput(String inputString) {
		return true;
	}

	public synchronized boolean processInput() {
		// The no-argument form forwards null to the string form.
		return processInput(null);
	}
}
