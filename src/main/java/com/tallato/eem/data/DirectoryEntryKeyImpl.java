package com.tallato.eem.data;

import com.ixrolio.optivity.ncs.DirectoryEntryKey;

/**
 * The key of a store entry: the id the store gave it and the tag of the store (its factory).
 */
public class DirectoryEntryKeyImpl implements DirectoryEntryKey
{
    private static final long serialVersionUID = 1L;

    private long id;
    private String factoryTag;

    public DirectoryEntryKeyImpl(long id, String factoryTag)
    {
        this.id = id;
        this.factoryTag = factoryTag;
    }

    public long getId()
    {
        return id;
    }

    public String getFactoryTag()
    {
        return factoryTag;
    }

    public boolean equals(Object other)
    {
        return other instanceof DirectoryEntryKeyImpl && ((DirectoryEntryKeyImpl) other).id == id
            && ((DirectoryEntryKeyImpl) other).factoryTag.equals(factoryTag);
    }

    public int hashCode()
    {
        return (int) id + factoryTag.hashCode();
    }
}
