/*
 * Maps each Operation to its OperationError in insertion order. Its toString builds one
 * user-facing message with one line per entry, and it also holds a separate user-data object.
 */
package com.jalnovel.common.model;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class OperationErrorHash extends LinkedHashMap {
   private static final long serialVersionUID = 1L;

   private static final String ERROR_TEXT = "";
   private static final String ERROR_UNKNOWN = "Unexpected error.";

   private Object userData;

   public OperationErrorHash() {
      super();
   }

   public String toString() {
      StringBuffer strBuff = new StringBuffer(ERROR_TEXT);
      Iterator iter = this.entrySet().iterator();
      for (Iterator anEnum = iter; anEnum.hasNext();) {
         Map.Entry e = (Map.Entry) anEnum.next();
         Operation op = (Operation) e.getKey();
         OperationError opErr = (OperationError) e.getValue();
         // A newline separates each entry from whatever the buffer already holds.
         if (strBuff.length() > 0)
            strBuff.append('\n');
         // The "op : " prefix is written only when the operation's own text is non-empty.
         if (op.toString().length() > 0) {
            strBuff.append(op.toString()).append(' ').append(':').append(' ');
         }
         // A null error leaves the entry with just its prefix, or with nothing.
         if (opErr != null) {
            // The generic text is used when the error has no user text.
            String err = ERROR_UNKNOWN;

            // only looks for text in error
            if (opErr.userErrorText != null) {
               err = opErr.userErrorText;

               // For user text "Error happened. Save: disk full", only the part after the last
               // colon is kept, trimmed, giving "disk full".
               if (opErr.userErrorText.startsWith("Error happened.")) {
                  String stuff = opErr.userErrorText;
                  int index = stuff.lastIndexOf(":");
                  if (index != -1) {
                     stuff = stuff.substring(index + 1);
                     stuff = stuff.trim();
                  }
                  err = stuff.toString();
               }
            }
            strBuff.append(err);
         }
      }

      return strBuff.toString();
   }

   public Object getUserData() {
      return userData;
   }

   public void setUserData(Object object) {
      userData = object;
   }

}
