/*
 * Model class for FTP setup, registering the server name and IP address text attribute IDs under
 * their GROUP.ATTRIBUTE keys.
 */
package com.ixrolio.optivity.ncs.drivers.core.model.ftp;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
public class FTPSetup extends Model implements FTPSetupConstants
{
    public static final DirectoryEntryClass type = 
            new DirectoryEntryClassImpl ("com.ixrolio.optivity.ncs.drivers.core.model.ftp.FTPSetup");

    public interface Constants extends FTPSetupConstants {}
    public FTPSetup () {
        addAttributeID ("SERVERNAME.SERVERNAME", SERVERNAME__SERVERNAME);
        // The IP address is held here as a text attribute, not a list.
        addAttributeID ("IP_ADDRESS.IP_ADDRESS", IP_ADDRESS__IP_ADDRESS);
    }
}
