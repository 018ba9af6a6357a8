package com.jalnovel.common.model;

import java.util.ArrayList;
import java.util.Map;

/**
 * Runs multiple operations simultaneously (up to the value stored in
 * parallelOperations).  To execute, just set the
 * operations in the list, then call execute.  Each operation in the list will
 * be executed as soon as a completion, failure or cancellation event is received.  When all
 * operations are completed, the corresponding events are fired.
 *
 *
 * @see Operation
 */
public class MultipleOperation extends Operation implements CommandListenerI {
   public static int DEFAULT_CONCURRENT_OPERATIONS = 5;

   private ArrayList operationList;
   protected OperationErrorHash failedOperations;

   private int parallelOperations = DEFAULT_CONCURRENT_OPERATIONS;
   private int operationsToReceive = 0;
   private int executedOperationIndex = 0;
   protected boolean operationAborted = false;
   protected boolean atLeastOneOperationComplete = false;
   private boolean abortOnFailure = false;

   public MultipleOperation() {
      this(null);
   }

   public MultipleOperation(Object session) {
      super(session, null);
   }


    /**
     * Sets the operations for the multiple operation to exceute.  This will
     * reset any operations that were previously added.
     * @param operations operation list
     */
   public void setOperations(ArrayList operations) {
      // The list is kept as given, and cleanUp() clears it, so the caller's list ends up empty.
      operationList = operations;
   }

    /**
     * Adds a single operation to the operations to be executed.
     * @param operation operation to add
     */
   public void addOperation(Operation operation) {
      if (operationList == null)
         operationList = new ArrayList();
      operationList.add(operation);
   }

    /**
     * Sets the number of parallel operations.  An input of <= 0 will call
     * for all operations to be executed in parallel
     * @param num number of parallel operations or all
     */
   public void setParallelOperations(int num) {
      parallelOperations = num;
   }

   public void setAbortOnFailure(boolean abort) {
      abortOnFailure = abort;
   }

   protected void doOperation() {
      if (getOperationType() == Operation.CANCEL)
         return;
      atLeastOneOperationComplete = false;
      operationAborted = false;
      if (operationList == null || operationList.size() == 0) {
         allOperationsCompleted();
         return;
      }
      operationsToReceive = operationList.size();
      executedOperationIndex = 0;
      int initialSend = parallelOperations;
      // Zero, negative or oversized limits start everything at once. For example, 12 operations
      // with a limit of 5 start 5 here, and each finish starts one more.
      if (initialSend <= 0 || initialSend > operationsToReceive)
         initialSend = operationsToReceive;
      // The null check stops the loop if a synchronous callback already reached
      // allOperationsCompleted() and cleanUp() dropped the list.
      while(operationList != null && executedOperationIndex < initialSend) {
         Operation op = (Operation) operationList.get(executedOperationIndex);
         op.setUserObject(userObject);
         // Every callback removes this listener again, so reusing an operation never leaves it
         // registered twice.
         op.add(this);
         // Advance the index before execute(), because an operation may report back synchronously
         // and executeNext() would otherwise start the same operation again.
         executedOperationIndex++;
         op.execute();
      }
   }

    /**
     * Gets the number of operations in the operation queue.  This will return 0
     * if no operations have been set
     * @return number of operations in the operation queue
     */
   public int getNumberOfOperations() {
      return (operationList != null)?operationList.size():0;
   }

   protected void executeNext() {
      if (operationAborted || getOperationType() == Operation.CANCEL)
         return;
      // Counts operations not yet reported. Completion fires only when this reaches zero and
      // nothing is left to start.
      operationsToReceive--;
      if (executedOperationIndex < operationList.size()) {
         Operation op = (Operation) operationList.get(executedOperationIndex);
         op.setUserObject(userObject);
         op.add(this);
         executedOperationIndex++;
         op.execute();
      }
      else if (operationsToReceive == 0) {
         allOperationsCompleted();
      }


   }

   protected void allOperationsCompleted() {
      if (getOperationType() == Operation.CANCEL)
         return;
      // Overall failure only if nothing completed and something failed, or on abort. Mixed results
      // count as completion, with the failures passed along.
      if ((failedOperations != null && atLeastOneOperationComplete == false) || operationAborted == true) {
         fireOperationFailed(new OperationError("ALL", "ALL"), failedOperations);
         fireModelEvent(false);
      }
      else {
         fireOperationCompleted(failedOperations);
         fireModelEvent(true);
      }
      // The list is dropped here, so operations must be set again before another execute().
      cleanUp();
   }

   protected void fireModelEvent(boolean success) {
      if (model == null)
         return;
   }

   protected void cleanUp() {
      if (operationList != null) {
         operationList.clear();
         operationList = null;
      }
      failedOperations = null;
   }

   /**
    * A cancelled operation counts as finished rather than failed.
    */
   public void operationCancelled(Operation op, Object aDetails) {
      op.remove(this);
      if (operationAborted || getOperationType() == Operation.CANCEL)
         return;
      executeNext();
   }

   public void operationCompleted(Operation op, Object aDetails) {
      op.remove(this);
      fireOperationProgress(op.toString() + " complete", null);
      if (operationAborted || getOperationType() == Operation.CANCEL)
         return;
      atLeastOneOperationComplete = true;
      if (aDetails != null && aDetails instanceof OperationErrorHash) {
         if (failedOperations == null)
            failedOperations = new OperationErrorHash();
         failedOperations.putAll((Map) aDetails);
      }
      setCompletionTime(op.getCompletionTime());
      executeNext();
   }

   public void operationFailed(Operation op, OperationError operationError, Object aObj) {
      op.remove(this);
      fireOperationProgress(op.toString() + " failed", null);
      if (operationAborted || getOperationType() == Operation.CANCEL)
         return;
      if (failedOperations == null)
         failedOperations = new OperationErrorHash();
      if (aObj == null)
         failedOperations.put(op, operationError);
      else if (aObj instanceof OperationErrorHash)
         failedOperations.putAll((Map) aObj);
      
      // if abort on failure and we haven't started all we can
      // just tell them it's done.
      if (abortOnFailure && executedOperationIndex < operationList.size()) {
         // Later events from operations still running are ignored through this flag. When every
         // operation has already started, the failure is counted through executeNext() instead.
         operationAborted = true;
         allOperationsCompleted();
      }
      else {
         executeNext();
      }
   }

   public void operationProgress(Operation op, String progressMessage, Object aDetails) {
   }

   public void operationStarted(Operation op, Object aDetails) {
   }

   public void cancel() {
      // Set CANCEL before anything else so that callbacks still in flight return early.
      setOperationType(Operation.CANCEL);
      fireOperationCancelled(null);
      cleanUp();
   }

   public void execute() {
      setOperationType(Operation.EXECUTE);
      fireOperationStarted(null);
      doOperation();
   }

   public void undo() {
      setOperationType(Operation.UNDO);
   }
}
