/*
 * Text attribute IDs for FTP setup; each uses the same name for group and attribute.
 */
package com.ixrolio.optivity.ncs.drivers.core.model.ftp;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;

    public interface FTPSetupConstants 
    {
        public static final TextAttributeID SERVERNAME__SERVERNAME = new TextAttributeID ("SERVERNAME", "SERVERNAME");
        public static final TextAttributeID IP_ADDRESS__IP_ADDRESS = new TextAttributeID ("IP_ADDRESS", "IP_ADDRESS");

    }
