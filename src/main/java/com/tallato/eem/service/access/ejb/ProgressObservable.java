package com.tallato.eem.service.access.ejb;

import java.util.Observable;
import java.util.Vector;

/**
 * The progress of a long access-point operation: the key of the message that
 * tells what is being done (a row of the progress table), the values of the
 * row's other columns, and whether the progress bar grows.
 */
public class ProgressObservable extends Observable {

	private String messageKey = null;
	private Vector messageValue = null;
	private boolean progressBarNeedsToGrow = false;

	/**
	 * Tells the observers (a ProgressDialog) about the next step.
	 */
	public void setProgress(String messageKey, Vector messageValue, boolean progressBarNeedsToGrow) {
		this.messageKey = messageKey;
		this.messageValue = messageValue;
		this.progressBarNeedsToGrow = progressBarNeedsToGrow;
		setChanged();
		notifyObservers();
	}

	public String getMessageKey() {
		return messageKey;
	}

	public Vector getMessageValue() {
		return messageValue;
	}

	public boolean isProgressBarNeedsToGrow() {
		return progressBarNeedsToGrow;
	}
}
