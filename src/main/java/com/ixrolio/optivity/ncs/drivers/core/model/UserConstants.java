/*
 * Text attribute IDs of a user entry, each made from a group name and an attribute name.
 */
package com.ixrolio.optivity.ncs.drivers.core.model;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;

    public interface UserConstants 
    {
        public static final TextAttributeID USER_NAME__USER_NAME = new TextAttributeID ("USER_NAME", "USER_NAME");
        public static final TextAttributeID PASSWORD__PASSWORD = new TextAttributeID ("PASSWORD", "PASSWORD");

    }
