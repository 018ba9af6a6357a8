package com.tallato.eem.data;

import com.ixrolio.optivity.ncs.DirectoryEntryKey;
import com.tallato.eem.util.UserID;

/**
 * The UserID of an NCS user: the key of its User entry in the object store.
 */
public class KeyedUserID extends UserID
{
    public KeyedUserID(DirectoryEntryKey key)
    {
        super(key);
    }

    /**
     * @return the name of the User entry
     */
    public String getUserName()
    {
        return DataService.getCurrent().load((DirectoryEntryKey) uniqueId()).getName();
    }
}
