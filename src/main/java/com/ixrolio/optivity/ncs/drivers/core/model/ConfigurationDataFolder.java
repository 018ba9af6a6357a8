/*
 * Model class for the configuration data folder entry type; its constructor registers no attribute
 * IDs.
 */
package com.ixrolio.optivity.ncs.drivers.core.model;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
public class ConfigurationDataFolder extends Model implements ConfigurationDataFolderConstants
{
    /**
     * Entry class built from this class's fully qualified name.
     */
    public static final DirectoryEntryClass type = 
            new DirectoryEntryClassImpl ("com.ixrolio.optivity.ncs.drivers.core.model.ConfigurationDataFolder");

    public interface Constants extends ConfigurationDataFolderConstants {}
    public ConfigurationDataFolder () {
    }
}
