/*
 * Attribute IDs for web setup, one per group: boolean ENABLED, integral PORT, list IP_ADDRESS and
 * text DIRECTORY, each group sharing its attribute's name.
 */
package com.ixrolio.optivity.ncs.drivers.core.model.web;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;

    public interface WebSetupConstants 
    {
        public static final BooleanAttributeID ENABLED__ENABLED = new BooleanAttributeID ("ENABLED", "ENABLED");
        public static final IntegralAttributeID PORT__PORT = new IntegralAttributeID ("PORT", "PORT");
        /**
         * Being a list sets it apart from the text IP address of FTP setup.
         */
        public static final ListAttributeID IP_ADDRESS__IP_ADDRESS = new ListAttributeID ("IP_ADDRESS", "IP_ADDRESS");
        public static final TextAttributeID DIRECTORY__DIRECTORY = new TextAttributeID ("DIRECTORY", "DIRECTORY");

    }
