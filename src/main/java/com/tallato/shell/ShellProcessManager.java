/*
 * Keeps one static registry of shell processes and hands out process IDs. nextPID locks on the
 * class, while the table methods lock on the Vector itself, so PID allocation and table access do
 * not block each other. Processes are found and removed by comparing PIDs, not object identity.
 */
package com.tallato.shell;

import java.util.Vector;

public class ShellProcessManager {

	private static int _nextPID = 0;

	private static Vector _processTable = new Vector();

	public static synchronized int nextPID() {
		// PIDs run from 1 to Integer.MAX_VALUE and then wrap: at MAX_VALUE the counter resets to
		// 0, so the next call returns 1.
		if (_nextPID == Integer.MAX_VALUE)
			_nextPID = 0;
		return ++_nextPID;
	}

	public static void addProcess(ShellProcess proc) {
		synchronized (_processTable) {
			_processTable.addElement(proc);
		}
	}

	public static void removeProcess(ShellProcess proc) {
		synchronized (_processTable) {
			// Only the first entry with a matching PID is removed; if no entry matches, the table
			// is left unchanged.
			for (int i = 0; i < _processTable.size(); i++) {
				ShellProcess current = (ShellProcess) _processTable
						.elementAt(i);
				if (current.getPID() == proc.getPID()) {
					_processTable.removeElementAt(i);
					break;
				}
			}
		}
	}

	public static ShellProcess[] getRunningProcesses() {
		ShellProcess[] result = new ShellProcess[0];
		synchronized (_processTable) {
			// The array is sized and filled under the same lock, so it is a consistent snapshot;
			// later table changes do not alter it.
			result = new ShellProcess[_processTable.size()];
			for (int i = 0; i < _processTable.size(); i++) {
				result[i] = (ShellProcess) _processTable.elementAt(i);
			}
		}
		return result;
	}

	public static ShellProcess getProcess(int pid) {
		ShellProcess result = null;
		synchronized (_processTable) {
			for (int i = 0; i < _processTable.size(); i++) {
				ShellProcess proc = (ShellProcess) _processTable.elementAt(i);
				if (proc.getPID() == pid) {
					result = proc;
					break;
				}
			}
		}
		// Returns null when no process has this PID.
		return result;
	}
}
