package com.tallato.eem.gui.datasource;

/**
 * @see DataSourceException
 */

public class UserCancelException extends DataSourceException {

   /**
    *
    * @param description String
    * @param id String
    */
   public UserCancelException(String description, String id) {
      super(description, id);
   }


   public UserCancelException(String description) {
      super(description);
   }
}
