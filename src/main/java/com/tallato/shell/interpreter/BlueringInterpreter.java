/*
 * An interpreter that holds an optional environment and reports success on every call without
 * reading any input.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellEnv;

public class BlueringInterpreter extends Interpreter {
	private ShellEnv _env;

	public BlueringInterpreter() {
	}

	public BlueringInterpreter(ShellEnv anEnv) {
		_env = anEnv;

	}

	public ShellEnv getShellEnvironment() {
		return _env;
	}

	/**
	 * Returns true without consulting the environment.
	 */
	public boolean interpret() {
		return true;
	}

	public boolean interpret(String aString) {
		return true;
	}
}
