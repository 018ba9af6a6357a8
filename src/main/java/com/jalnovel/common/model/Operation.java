/*
 * Serves as the abstract base for commands that carry a session, a model and an optional user
 * object, and report their lifecycle to registered CommandListenerI objects. The three-argument
 * constructor registers the sender as a listener. The fire methods then call every registered
 * listener in turn for the start, progress, completion, cancellation or failure of the operation.
 * The operation type starts as EXECUTE, and only its getter and setter are synchronized.
 */
package com.jalnovel.common.model;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public abstract class Operation implements CommandI {
   /**
    * These three constants are the values meant for the type field, which starts as EXECUTE.
    */
   public static final String EXECUTE = "execute";
   public static final String UNDO = "undo";
   public static final String CANCEL = "cancel";

   protected Date completionTime = null;
   protected Object model = null;
   protected Object session = null;
   protected CommandListenerI originator = null;
   /**
    * Holds each listener at most once, in the order they were added.
    */
   protected Vector listenerList = new Vector();
   protected String type = Operation.EXECUTE;

   // user object, passed on by MultipleOperation to its child operations
   protected Object userObject;

   public Operation() {}

   public Operation(Object aSession, Object aModel) {
      session = aSession;
      model = aModel;
   }

   public Operation(Object aSession, Object aModel, CommandListenerI aSender) {
      session = aSession;
      model = aModel;
      originator = aSender;
      // The sender becomes a listener too, so it gets every fire callback; a null sender is
      // skipped by add.
      add(originator);
   }

   public void add(CommandListenerI aListener) {
      // contains compares with equals, so a listener equal to one already registered is not added
      // a second time.
      if (aListener != null && !listenerList.contains(aListener)) {
         listenerList.addElement(aListener);
      }
   }

   public void remove(CommandListenerI aListener) {
      // Removing a listener that was never added leaves the list unchanged.
      listenerList.removeElement(aListener);
   }


    /**
     * Gets the originator.
     * @return Returns a CommandListenerI
     */
   public CommandListenerI getOriginator() {
      return originator;
   }

    /**
     * Sets the originator.
     * @param anOriginator originator
     */
   public void setOriginator(CommandListenerI anOriginator) {
      // Unlike the three-argument constructor, this does not register the new originator as a
      // listener, and the old one stays in the list.
      originator = anOriginator;
   }

   public void fireOperationCancelled(Object details) {
      Vector listeners = null;
      // Iterating a clone means a listener that adds or removes listeners inside its callback does
      // not disturb this loop; such changes apply from the next fire call.
      listeners = (Vector) listenerList.clone();
      Enumeration e = listeners.elements();
      while (e.hasMoreElements()) {
         CommandListenerI aListener = (CommandListenerI) e.nextElement();
         aListener.operationCancelled(this, details);
      }
   }

   public void fireOperationCompleted(Object details) {
      Vector listeners = null;
      listeners = (Vector) listenerList.clone();
      Enumeration e = listeners.elements();
      while (e.hasMoreElements()) {
         CommandListenerI aListener = (CommandListenerI) e.nextElement();
         aListener.operationCompleted(this, details);
      }
   }

   public void fireOperationStarted(Object details) {
      Vector listeners = null;
      listeners = (Vector) listenerList.clone();
      Enumeration e = listeners.elements();
      while (e.hasMoreElements()) {
         CommandListenerI aListener = (CommandListenerI) e.nextElement();
         aListener.operationStarted(this, details);
      }
   }

   public void fireOperationFailed(OperationError operationError, Object details) {
      Vector listeners = null;
      listeners = (Vector) listenerList.clone();
      Enumeration e = listeners.elements();
      while (e.hasMoreElements()) {
         CommandListenerI aListener = (CommandListenerI) e.nextElement();
         aListener.operationFailed(this, operationError, details);
      }
   }

   public void fireOperationProgress(String progressMessage, Object details) {
      Vector listeners = null;
      listeners = (Vector) listenerList.clone();
      Enumeration e = listeners.elements();
      while (e.hasMoreElements()) {
         CommandListenerI aListener = (CommandListenerI) e.nextElement();
         aListener.operationProgress(this, progressMessage, details);
      }
   }

   /**
    * Synchronized, so a type set on one thread is seen by a later read on another.
    */
   public synchronized String getOperationType() {
      return type;
   }

   public synchronized void setOperationType(String type) {
      this.type = type;
   }

   public Date getCompletionTime() {
      return completionTime;
   }

   public Object getModel() {
      return model;
   }

   public Object getSession() {
      return session;
   }

   public void setCompletionTime(Date time) {
      completionTime = time;
   }

   public void setModel(Object aModel) {
      model = aModel;
   }

   public void setUserObject(Object userObj) {
      userObject = userObj;
   }

   public Object getUserObject() {
      return userObject;
   }

}
