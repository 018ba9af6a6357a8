/*
 * Answers directory entry requests by passing each one to the current DataService, so the bean
 * keeps no state and its lifecycle callbacks do nothing. The shorter create overloads all end in
 * the three-argument create, passing null for a user or parent key that is not given.
 */
package com.tallato.eem.service.data.ejb;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryEnumeration;
import com.ixrolio.optivity.ncs.DirectoryEntryKey;
import com.tallato.eem.data.DataService;
import com.tallato.eem.util.UserID;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The DirectoryEntryServiceLocal bean: the entries of the object store (DataService).
 * A name given to create is the class name of the new entry.
 */
public class DirectoryEntryServiceBean implements SessionBean
{
    public void ejbCreate()
    {
    }

    public DirectoryEntryEnumeration getRootEntries()
    {
        return DataService.getCurrent().getRootEntries();
    }

    public DirectoryEntry load(DirectoryEntryKey key)
    {
        return DataService.getCurrent().load(key);
    }

    /**
     * The user is not used here, so the entry loads exactly as with load(key).
     */
    public DirectoryEntry load(DirectoryEntryKey key, UserID ui)
    {
        return load(key);
    }

    /**
     * The children come from the loaded parent entry, not from a separate query to the store.
     */
    public DirectoryEntryEnumeration getChildren(DirectoryEntryKey parentKey)
    {
        return load(parentKey).getChildren();
    }

    public DirectoryEntry create(String name)
    {
        return create(name, null, null);
    }

    public DirectoryEntry create(String name, UserID ui)
    {
        return create(name, ui, null);
    }

    public DirectoryEntry create(String name, DirectoryEntryKey parentKey)
    {
        return create(name, null, parentKey);
    }

    public DirectoryEntry create(String name, UserID ui, DirectoryEntryKey parentKey)
    {
        return DataService.getCurrent().create(name, ui, parentKey);
    }

    /**
     * A temporary entry goes through the store's own createTemp, not through any of the create
     * overloads.
     */
    public DirectoryEntry createTemp(String name)
    {
        return DataService.getCurrent().createTemp(name);
    }

    public void ejbActivate()
    {
    }

    public void ejbPassivate()
    {
    }

    public void ejbRemove()
    {
    }

    public void setSessionContext(SessionContext ctx)
    {
    }
}
