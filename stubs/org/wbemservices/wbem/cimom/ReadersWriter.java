/*
 * Stand-in for org.wbemservices.wbem.cimom.ReadersWriter of the WBEM Services CIMOM: a
 * readers/writer lock for the data engine's repository. Many threads may read at once; a
 * writer has it alone. A thread may take it again while it holds it (a writer may also
 * read, and the only reader may write).
 */
package org.wbemservices.wbem.cimom;

import java.util.Hashtable;

public class ReadersWriter {

	private Hashtable readers = new Hashtable(); // Thread -> Integer count of its read locks
	private Thread writer = null;
	private int writes = 0;

	public synchronized void readLock() {
		Thread me = Thread.currentThread();
		while (writer != null && writer != me) {
			waitHere();
		}
		Integer count = (Integer) readers.get(me);
		readers.put(me, new Integer(count == null ? 1 : count.intValue() + 1));
	}

	public synchronized void readUnlock() {
		Thread me = Thread.currentThread();
		Integer count = (Integer) readers.get(me);
		if (count == null) {
			return;
		}
		if (count.intValue() == 1) {
			readers.remove(me);
			notifyAll();
		} else {
			readers.put(me, new Integer(count.intValue() - 1));
		}
	}

	public synchronized void writeLock() {
		Thread me = Thread.currentThread();
		while ((writer != null && writer != me) || readers.size() > (readers.containsKey(me) ? 1 : 0)) {
			waitHere();
		}
		writer = me;
		writes++;
	}

	public synchronized void writeUnlock() {
		if (writer != Thread.currentThread()) {
			return;
		}
		writes--;
		if (writes == 0) {
			writer = null;
			notifyAll();
		}
	}

	private void waitHere() {
		try {
			wait();
		} catch (InterruptedException e) {
			// wait again
		}
	}
}
