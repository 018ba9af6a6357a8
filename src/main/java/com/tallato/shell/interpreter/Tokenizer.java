/*
 * Declares what a shell tokenizer offers its parser: fetching tokens, reading the current text,
 * line and token line, and switching keyword and In handling.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellEnv;

import java.util.Vector;

/**
 *	Interface:			Shell Command Parser Interface
 */

public interface Tokenizer {

	int getNextToken();
	int getCurrentLineNumber();
	int resendAsArgument(int argTokenVal);
	String getCurrentString();
	void setExitStatus(boolean setting);
	Vector getTokensLine();
	void setExpectIn(boolean ExpectIn);
	ShellEnv getEnvironment();
	void setUseKeywords(boolean should);

}
