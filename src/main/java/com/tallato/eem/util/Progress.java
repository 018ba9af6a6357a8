/*
 * Declares a reporting contract: callers set status text and a numeric progress value, log at five
 * levels, poll for interruption and derive a sub-reporter over a minimum-to-maximum range; every
 * method but isInterrupted may throw OperationInterruptedException.
 */
package com.tallato.eem.util;

/**
 * Provides a number of methods used for logging information 
 * and status to the user.
*/
public interface Progress
{
    void setProgressText(String text) throws OperationInterruptedException;
    void setProgressValue(int value) throws OperationInterruptedException;
    void setProgress(String text, int value) throws OperationInterruptedException ;

    int getProgressValue() throws OperationInterruptedException;

    void logInformation(String message) throws OperationInterruptedException ;
    void logWarning(String message) throws OperationInterruptedException ;
    void logTrace(String message) throws OperationInterruptedException ;
    void logCritical(String message) throws OperationInterruptedException ;
    void logError(String message) throws OperationInterruptedException ;

    /**
     * Declares no exception, so callers can poll it without handling
     * OperationInterruptedException.
     */
    boolean isInterrupted();
    
    Progress createProgress (int minimum, int maximum) throws OperationInterruptedException;
}
