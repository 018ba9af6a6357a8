package com.tallato.eem.util;

/**
 * The Class DefaultProgress.
 */
public class DefaultProgress implements com.ixrolio.optivity.ncs.Progress {

	/**
	 * Instantiates a new default progress.
	 */
	public DefaultProgress() {
	}

	/**
	 * Method setText.
	 * 
	 * @param text
	 *            String
	 * @throws OperationInterruptedException
	 *             if any.
	 */
	public void setText(String text) throws OperationInterruptedException { }

	/**
	 * Method setValue.
	 * 
	 * @param v
	 *            int
	 * @throws OperationInterruptedException
	 *             if any.
	 */
	public void setValue(int v) throws OperationInterruptedException { }

	/**
	 * Method set.
	 * 
	 * @param text
	 *            String
	 * @param v
	 *            int
	 * @throws OperationInterruptedException
	 *             if any.
	 */
	public void set(String text, int v) throws OperationInterruptedException { }

	/**
	 * Method getValue.
	 * 
	 * @return int
	 */
	public int getValue() { return 0; }

	/**
	 * Method logInformation.
	 * 
	 * @param txt
	 *            String
	 * @throws OperationInterruptedException
	 *             if any.
	 */
	public void logInformation(String txt) throws OperationInterruptedException {  }

	/**
	 * Method logWarning.
	 * 
	 * @param txt
	 *            String
	 * @throws OperationInterruptedException
	 *             if any.
	 */
	public void logWarning(String txt) throws OperationInterruptedException { }

	/**
	 * Method logTrace.
	 * 
	 * @param txt
	 *            String
	 * @throws OperationInterruptedException
	 *             if any.
	 */
	public void logTrace(String txt) throws OperationInterruptedException { }

	/**
	 * Method logCritical.
	 * 
	 * @param txt
	 *            String
	 * @throws OperationInterruptedException
	 *             if any.
	 */
	public void logCritical(String txt) throws OperationInterruptedException { }

	/**
	 * Method logError.
	 * 
	 * @param txt
	 *            String
	 * @throws OperationInterruptedException
	 *             if any.
	 */
	public void logError(String txt) throws OperationInterruptedException { }

	/**
	 * Method isInterrupted.
	 * 
	 * @return boolean
	 */
	public boolean isInterrupted() { return false; }

	/**
	 * Method create.
	 * 
	 * @param val
	 *            int
	 * @param len
	 *            int
	 * @return Progress
	 */
	public com.ixrolio.optivity.ncs.Progress create(int val, int len) {
		return this;
	}

	/**
	 * Creates the operation specific message.
	 * 
	 * @param msg
	 *            the msg
	 * @return the string
	 */
	public String createOperationSpecificMessage(String msg) {
		return msg;
	}
}
