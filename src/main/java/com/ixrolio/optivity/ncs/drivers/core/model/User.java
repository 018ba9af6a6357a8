/*
 * Model class for a user entry, registering its user name and password text attribute IDs when
 * constructed.
 */
package com.ixrolio.optivity.ncs.drivers.core.model;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
public class User extends Model implements UserConstants
{
    public static final DirectoryEntryClass type = 
            new DirectoryEntryClassImpl ("com.ixrolio.optivity.ncs.drivers.core.model.User");

    public interface Constants extends UserConstants {}
    public User () {
        // Each key joins the group and attribute names with a dot.
        addAttributeID ("USER_NAME.USER_NAME", USER_NAME__USER_NAME);
        addAttributeID ("PASSWORD.PASSWORD", PASSWORD__PASSWORD);
    }
}
