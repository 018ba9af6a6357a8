package com.ixrolio.optivity.ncs;

/**
 * A representation of the status of a given NCS operation
 */
public interface Progress {
/**
 * Sets the text associated with the operation
 *
 * @param text the text associated with the operation
 */
public void setText(String text) throws DriverInterruptedException;
/**
 * Sets the value of the operation
 *
 * @param value the value associated with the operation
 */
public void setValue(int value) throws DriverInterruptedException;
/**
 * Sets the text associated with the operation and value and the value of the operation
 *
 * @param text the text associated with the operation
 * @param value the value associated with the operation
 */  
public void set(String text, int value) throws DriverInterruptedException;
/**
 * Returns the value of the operation
 *
 * @return the value of the operation
 */  
public int getValue();
/**
 * Sends a message to the Progress associated with this method 
 *
 * @param message the message to log
 */  
public void logInformation(String message) throws DriverInterruptedException;
/**
 * Sends a message to the Progress associated with this method
 *
 * @param message the message to log
 */
public void logCritical(String message) throws DriverInterruptedException;
/**
 * Sends a message to the Progress associated with this method
 *
 * @param message the message to log
 */
public void logError(String message) throws DriverInterruptedException;
/**
 * Sends a message to the Progress associated with this method
 *
 * @param message the message to log
 */
public void logWarning(String message) throws DriverInterruptedException;
/**
 * Sends a message to the Progress associated with this method
 *
 * @param message the message to log
 */  
public void logTrace(String message) throws DriverInterruptedException;
/**
 * Checks if operation has been interrupted
 *
 * @return <i>true</i> if the operation has been interrupted.
 */  
public boolean isInterrupted();
/**
 * Creates a new Progress for a given min and max
 *
 * @param min the min of the new Progress
 * @param max the max of the new Progress
 */  
public Progress create(int min, int max);

/**
 * A helper method to create a message indicating what operation is happening.
 *
 */
public String createOperationSpecificMessage(String operation);
}
