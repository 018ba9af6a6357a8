package com.tallato.eem.gui.datasource;

/**
 * identity generation is used throughout the GUI as a way of identifying
 * tasks that post or retrieve data from and to the EEM. This class keeps
 * the value of an integer and will increase the value continuously until it
 * gets close to the maximum 32 bit integer. In that case it will simply
 * start over again.
 */

public class TaskIdentityGenerator {

   private int nextIdentifier                  = 0;
   private static TaskIdentityGenerator theInstance = null;
   private Integer lock = new Integer(1);

   /**
    * the private constructor implements the Singleton design pattern. It
    * stops you from declaring more than one of these within the same
    * execution environment.
    */
   private TaskIdentityGenerator() {
      nextIdentifier = 0;
   }


   /**
    * retrieve a copy of the current class
    * @return instance of TaskIdentityGenerator
    */
   public static TaskIdentityGenerator getCurrent() {

      if (theInstance == null) {
         theInstance = new TaskIdentityGenerator();
      }

      return theInstance;
   }


   /**
    * returns a unique identity. The value will continue to increase with
    * every request. The internal value will be dynamically set to 0 when
    * it gets close to the maximum 32 bit integer.
    *
    * @return an integer value to use to identify the method caller
    */
   public int getTaskId() {

      synchronized (lock) {
         if (nextIdentifier >= Integer.MAX_VALUE-1) {
            nextIdentifier = 0;
         }

         return ++nextIdentifier;
      }
   }
}
