package com.tallato.shell;

// Thrown when a service cannot be found in the shell environment
// See: ShellEnv
public class ShellServiceNotFoundException extends Exception {

	public ShellServiceNotFoundException(String e) {
		super(e);
	}
}
