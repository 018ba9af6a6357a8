/*
 * Local EJB view through which in-container clients list root entries and the children of an
 * entry, load an entry by key, and create named entries, optionally with a UserID or under a
 * parent key.
 */
package com.tallato.eem.service.data.ejb;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryEnumeration;
import com.ixrolio.optivity.ncs.DirectoryEntryKey;
import com.tallato.eem.util.UserID;

import javax.ejb.EJBLocalObject;

/**
 * Defines the methods used by clients to interact with the DirectoryEntry Service.
 */
public interface DirectoryEntryServiceLocal extends EJBLocalObject {
	DirectoryEntryEnumeration getRootEntries();
	DirectoryEntry load(DirectoryEntryKey key);
	DirectoryEntry load(DirectoryEntryKey key, UserID ui );
	/**
	 * Lists the entries under parentKey, in the same enumeration type that getRootEntries returns.
	 */
	DirectoryEntryEnumeration getChildren(DirectoryEntryKey parentKey);
	DirectoryEntry create(String name);
	DirectoryEntry create(String name, UserID ui);
	DirectoryEntry create(String name, DirectoryEntryKey parentKey);
	DirectoryEntry create(String name, UserID ui, DirectoryEntryKey parentKey);
	DirectoryEntry createTemp(String name);
}
