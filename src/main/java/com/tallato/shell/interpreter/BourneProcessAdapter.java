/*
 * A base class for shell processes that run as threads. It takes a fresh PID from
 * ShellProcessManager at construction but does not add itself to the manager's table. Subclasses
 * supply the stream accessors; exit value, spawned flag and execute have default behaviour.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellProcess;
import com.tallato.shell.ShellProcessManager;
import com.tallato.shell.ShellUserID;

import java.io.Reader;
import java.io.Writer;

public abstract class BourneProcessAdapter extends Thread implements
		ShellProcess {

	private int _pid = -1;
	/**
	 * getOwnerName dereferences this, so the owner passed in must be non-null for that call.
	 */
	private ShellUserID _owner = null;

	public BourneProcessAdapter(ShellUserID owner) {
		_pid = ShellProcessManager.nextPID();
		_owner = owner;
	}

	public int getPID() {
		return _pid;
	}

	public void destroy() {
		try {
			// Stops the thread with Thread.stop, and any exception it throws is discarded.
			stop();
		} catch (Exception e) {
		}
	}

	public ShellUserID getOwner() {
		return _owner;
	}

	public String getOwnerName() {
		return _owner.getUserName();
	}

	public boolean isSpawned() {
		return false;
	}

	public abstract Reader getOutputStream();

	public abstract Reader getErrorStream();

	public abstract Writer getInputStream();

	public int getExitValue() {
		// Defaults to 0 unless a subclass overrides it.
		return 0;
	}

	public void execute() {

	}

}
