package com.jalnovel.common.model;

public interface CommandListenerI {
   public void operationCompleted(Operation op, Object aDetails);

   public void operationStarted(Operation op, Object aDetails);

   public void operationFailed(Operation op, OperationError operationError, Object aObj);

   public void operationProgress(Operation op, String progressMessage, Object aDetails);


    /**
     * Indicates an operation has been cancelled.
     * @param op operation that has sent this event
     * @param aDetails event details
     */
   public void operationCancelled(Operation op, Object aDetails);
}
