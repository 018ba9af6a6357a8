/*
 * Model class for the user folder entry type, with no attribute IDs registered.
 */
package com.ixrolio.optivity.ncs.drivers.core.model;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
public class UserFolder extends Model implements UserFolderConstants
{
    /**
     * Entry class keyed by the full class name.
     */
    public static final DirectoryEntryClass type = 
            new DirectoryEntryClassImpl ("com.ixrolio.optivity.ncs.drivers.core.model.UserFolder");

    public interface Constants extends UserFolderConstants {}
    public UserFolder () {
    }
}
