/*
 * Pairs an arbitrary handle object with a class name, an instance name and an informational flag.
 * Equality and hashing depend only on the class name and the handle, so instance name and flag
 * changes leave a record's identity unchanged. getFirstKey reads the first key value from the CIM
 * object path when the handle is a DataEntryKey.
 */
package com.tallato.eem.gui.datasource;

import com.tallato.eem.data.pub.DataEntryKey;

import java.util.Iterator;
import java.util.Vector;

import javax.wbem.cim.CIMProperty;

public final class RecordHandle {

   private Object actualHandle;
   private String className;
   private String instanceName;
   /**
    * Starts false and is not set by the constructor, so only the setter turns it on.
    */
   private boolean forInformationOnly = false;


   public RecordHandle(Object actualhandle, String classname, String instancename) {

      actualHandle = actualhandle;
      className = classname;
      instanceName = instancename;
   }


   public Object getActualHandle () {
      return actualHandle;
   }


   public void setActualHandle (Object actualhandle) {
      actualHandle = actualhandle;
   }


   public String getClassName () {
      return className;
   }


   public void setClassName (String classname) {
      className = classname;
   }


   public String getInstanceName () {
      return instanceName;
   }


   public void setInstanceName (String instancename) {
      instanceName = instancename;
   }


   public boolean isForInformationOnly () {
      return forInformationOnly;
   }


   public void setForInformationOnly (boolean forInformationOnly) {
      this.forInformationOnly = forInformationOnly;
   }


   public String toString() {

      String str =
         "Record Handle: " + 
         "classname="          + className        + "    " +
         "instanceName="       + instanceName     + "    " +
         "forInformationOnly=" + forInformationOnly + "   " +
         "actualHandle="       + actualHandle;

      return str;
   }

   // Returns the value of the first key, or an empty string if there is none
   public String getFirstKey() {
      StringBuffer keys = new StringBuffer();
      
      // A null handle or any non-DataEntryKey handle fails this test and yields the empty string.
      if ( actualHandle instanceof DataEntryKey ) {
         DataEntryKey dk = (DataEntryKey) actualHandle;
         Vector cimKeys = dk.getCIMObjectPath().getKeys();
         Iterator i = cimKeys.iterator();
         // Only the first key in the vector's iteration order is used; an empty key vector also
         // gives the empty string.
         if ( i.hasNext() ) {
            CIMProperty prop = (CIMProperty ) i.next();
            keys.append(prop.getValue().toString());
         }
            

      }
      return keys.toString();
   }


   // Based on the same fields as equals
   public int hashCode() {
      // Null fields contribute 0, so a handle with a null class name and hash h hashes to h.
      int hash = (className == null) ? 0 : className.hashCode();
      return 31 * hash + ((actualHandle == null) ? 0 : actualHandle.hashCode());
   }


   public boolean equals (Object other) {

      if (other instanceof RecordHandle) {
         RecordHandle rhOther = (RecordHandle)other;

         // Both fields must be non-null on this side, so a handle with a null class name or null
         // handle is never equal to anything, including itself.
         if (getClassName() != null &&
             getClassName().equals(rhOther.getClassName()) &&
             getActualHandle() != null &&
             getActualHandle().equals(rhOther.getActualHandle())) {
             
            return true;
         }
      }

      return false;
   }
}
