/*
 * Holds no attribute IDs for the user group type.
 */
package com.ixrolio.optivity.ncs.drivers.core.model;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;

    public interface UserGroupConstants 
    {

    }
