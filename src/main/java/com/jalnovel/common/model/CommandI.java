package com.jalnovel.common.model;

public interface CommandI {
   /**
    * Processes execute command for this command object
    *
    */
   public void execute();
   /**
    * Processes undo command for this command object.
    *
    */
   public void undo();
   /**
    * Processes cancel command for this command object
    *
    */
   public void cancel();
}
