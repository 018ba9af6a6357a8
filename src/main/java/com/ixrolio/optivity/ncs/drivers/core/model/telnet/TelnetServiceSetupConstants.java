/*
 * Attribute IDs for telnet service setup: a boolean ENABLED and an integral PORT, each in a group
 * of the same name.
 */
package com.ixrolio.optivity.ncs.drivers.core.model.telnet;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;

    public interface TelnetServiceSetupConstants 
    {
        public static final BooleanAttributeID ENABLED__ENABLED = new BooleanAttributeID ("ENABLED", "ENABLED");
        public static final IntegralAttributeID PORT__PORT = new IntegralAttributeID ("PORT", "PORT");

    }
