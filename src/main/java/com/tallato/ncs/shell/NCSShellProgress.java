/*
 * Adapts the Progress interface to a shell. Status text is printed to a PrintWriter only in
 * verbose mode, log calls go to NsLog, and critical or error logs set a flag that errorEncountered
 * reports.
 */
package com.tallato.ncs.shell;

import com.ixrolio.optivity.ncs.Progress;
import com.tallato.eem.util.NsLog;

import java.io.PrintWriter;

public class NCSShellProgress implements Progress {
	
	/**
	 * Flag that indicates if an error has been encountered.
	 */
	private boolean errorEncountered = false;
	private PrintWriter outStream = null;
    /**
     * Holds the last text printed, so that a run of identical status texts is printed once.
     */
    private String lastMessage = null;
    private boolean _verbose = false;

	public NCSShellProgress(PrintWriter o) {
		outStream = o;
	}
	
	public NCSShellProgress(PrintWriter o, boolean verbose) {
		this(o);
		_verbose = verbose;
	}

	public void setText(String text) {
        if (_verbose) {
            // Only in verbose mode, text must be non-null here, or equals throws
            // NullPointerException.
            if (text.equals(lastMessage)){
                return;
            }
            lastMessage = text;
            outStream.println(text);
            outStream.flush();
        }
	}

	/**
	 * The value is discarded, and getValue always returns 0.
	 */
	public void setValue(int value) {		
	}

	/**
	 * Sets the status text and value.
	 * 
	 * @param text a String representing the status
	 * @param value an int representing the value of the status
	 */
	public void set(String text, int value) {
		setText(text);
		setValue(value);
	}

	public int getValue() {
		return 0;
	}

	public void logCritical(String message) {
		NsLog.severe(message);
		errorEncountered = true;
	}

	public void logError(String message) {
		NsLog.error(message);
		errorEncountered = true;
	}

	public void logWarning(String message) {
		NsLog.warning(message);
	}

	public void logInformation(String message) {
		NsLog.inform(message);
	}

	public void logTrace(String message) {
		NsLog.trace(message);
	}

	public String createOperationSpecificMessage(String message) {
		return message;
	}

	public boolean isInterrupted() {
		Thread.currentThread();
		// Thread.interrupted clears the current thread's interrupt status, so a second call right
		// after returns false unless the thread is interrupted again.
		return Thread.interrupted();
	}

	public Progress create(int min, int max) {
		// Returns this same object, so any sub-progress shares the error flag and lastMessage.
		return this;
	}
	
	public boolean errorEncountered() {
		return errorEncountered;
	}
}
