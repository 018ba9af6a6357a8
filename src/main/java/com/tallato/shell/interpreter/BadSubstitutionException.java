/*
 * A checked exception whose message defaults to "bad substitution".
 */
package com.tallato.shell.interpreter;

public class BadSubstitutionException extends Exception {

	public BadSubstitutionException() {
		this("bad substitution");
	}

	public BadSubstitutionException(String s) {
		super(s);
	}
}
