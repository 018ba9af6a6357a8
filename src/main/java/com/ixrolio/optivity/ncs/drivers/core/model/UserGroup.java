/*
 * Model class for the user group entry type, with no attribute IDs registered.
 */
package com.ixrolio.optivity.ncs.drivers.core.model;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
public class UserGroup extends Model implements UserGroupConstants
{
    /**
     * Entry class keyed by the full class name.
     */
    public static final DirectoryEntryClass type = 
            new DirectoryEntryClassImpl ("com.ixrolio.optivity.ncs.drivers.core.model.UserGroup");

    public interface Constants extends UserGroupConstants {}
    public UserGroup () {
    }
}
