/*
 * Attribute IDs of email notification settings, typed by value kind: boolean for ENABLED, text for
 * the SMTP host and FROM email, and integral for PORT.
 */
package com.ixrolio.optivity.ncs.drivers.core.model.email;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;

    public interface EmailNotificationConstants 
    {
        public static final BooleanAttributeID ENABLED__ENABLED = new BooleanAttributeID ("ENABLED", "ENABLED");
        /**
         * The model registers this ID under the key SMTP.HOST.
         */
        public static final TextAttributeID SMTP__HOST = new TextAttributeID ("SMTP", "HOST");
        public static final TextAttributeID FROM__EMAIL = new TextAttributeID ("FROM", "EMAIL");
        public static final IntegralAttributeID PORT__PORT = new IntegralAttributeID ("PORT", "PORT");

    }
