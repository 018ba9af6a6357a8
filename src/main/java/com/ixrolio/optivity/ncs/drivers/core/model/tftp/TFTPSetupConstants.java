/*
 * Attribute IDs for TFTP setup, grouped by their first constructor argument. ENABLED holds a
 * boolean flag, an IP address list, an advertise flag and an advertised address text. EXTERNAL
 * holds a flag and a text address, OVERWRITE holds a flag, and DIRECTORY holds one text value.
 */
package com.ixrolio.optivity.ncs.drivers.core.model.tftp;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;

    public interface TFTPSetupConstants 
    {
        public static final BooleanAttributeID ENABLED__ENABLED = new BooleanAttributeID ("ENABLED", "ENABLED");
        /**
         * IP_ADDRESS in the ENABLED group is a list attribute, while EXTERNAL's IP_ADDRESS is
         * text.
         */
        public static final ListAttributeID ENABLED__IP_ADDRESS = new ListAttributeID ("ENABLED", "IP_ADDRESS");
        public static final BooleanAttributeID ENABLED__ADVERTISE = new BooleanAttributeID ("ENABLED", "ADVERTISE");
        public static final TextAttributeID ENABLED__ADVERTISED_ADDRESS = new TextAttributeID ("ENABLED", "ADVERTISED_ADDRESS");
        public static final BooleanAttributeID EXTERNAL__ENABLED = new BooleanAttributeID ("EXTERNAL", "ENABLED");
        public static final TextAttributeID EXTERNAL__IP_ADDRESS = new TextAttributeID ("EXTERNAL", "IP_ADDRESS");
        public static final BooleanAttributeID OVERWRITE__ENABLED = new BooleanAttributeID ("OVERWRITE", "ENABLED");
        public static final TextAttributeID DIRECTORY__DIRECTORY = new TextAttributeID ("DIRECTORY", "DIRECTORY");

    }
