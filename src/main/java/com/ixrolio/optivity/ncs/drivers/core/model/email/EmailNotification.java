/*
 * Model class for email notification settings; its constructor registers four attribute IDs under
 * keys of the form GROUP.ATTRIBUTE.
 */
package com.ixrolio.optivity.ncs.drivers.core.model.email;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
public class EmailNotification extends Model implements EmailNotificationConstants
{
    public static final DirectoryEntryClass type = 
            new DirectoryEntryClassImpl ("com.ixrolio.optivity.ncs.drivers.core.model.email.EmailNotification");

    public interface Constants extends EmailNotificationConstants {}
    public EmailNotification () {
        addAttributeID ("ENABLED.ENABLED", ENABLED__ENABLED);
        // For example, the key SMTP.HOST pairs with SMTP__HOST, built from group SMTP and
        // attribute HOST.
        addAttributeID ("SMTP.HOST", SMTP__HOST);
        addAttributeID ("FROM.EMAIL", FROM__EMAIL);
        addAttributeID ("PORT.PORT", PORT__PORT);
    }
}
