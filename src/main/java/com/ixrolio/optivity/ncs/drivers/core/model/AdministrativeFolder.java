/*
 * Model class for the administrative folder entry type; its constructor registers no attribute IDs
 * of its own.
 */
package com.ixrolio.optivity.ncs.drivers.core.model;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
public class AdministrativeFolder extends Model implements AdministrativeFolderConstants
{
    /**
     * Directory entry class keyed by this class's fully qualified name.
     */
    public static final DirectoryEntryClass type = 
            new DirectoryEntryClassImpl ("com.ixrolio.optivity.ncs.drivers.core.model.AdministrativeFolder");

    public interface Constants extends AdministrativeFolderConstants {}
    public AdministrativeFolder () {
    }
}
