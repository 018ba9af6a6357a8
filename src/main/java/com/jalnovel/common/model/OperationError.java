/*
 * Carries one failure in final fields: a text for the log, a text for users, and an optional raw
 * object that the two-argument constructor leaves null.
 */
package com.jalnovel.common.model;

public class OperationError {
   // string for logger
   public final String errorLogText;

   // string for users
   public final String userErrorText;

   public final Object raw;

   public OperationError(String errorLogText, String userErrorText) {
      this.errorLogText = errorLogText;
      this.userErrorText = userErrorText;
      this.raw = null;
   }

   public OperationError(String errorLogText, String userErrorText, Object raw) {
      this.errorLogText = errorLogText;
      this.userErrorText = userErrorText;
      this.raw = raw;
   }

}
