/*
 * A shell session is a Runnable whose run method drives the session.
 */
package com.tallato.shell;

public interface ShellSession extends Runnable {

	public void run();
}
