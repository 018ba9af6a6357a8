/*
 * Holds one node of DataService's entry tree and carries out the DirectoryEntry operations on it.
 * Each change updates this object's fields, then calls store.write() so the whole store file is
 * rewritten, then sends the matching event through the NCS event monitor; deletions first ask
 * listeners and stop on a VETO. Values, flags and choices sit in hashtables under keys built from
 * the attribute's table and column, and anything not set falls back to the EntryModel of the
 * entry's class. store and parent are transient, so after deserialization attach has to run before
 * any change.
 */
package com.tallato.eem.data;

import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
import com.ixrolio.optivity.ncs.AttributeID;
import com.ixrolio.optivity.ncs.AttributeRange;
import com.ixrolio.optivity.ncs.BooleanAttributeID;
import com.ixrolio.optivity.ncs.Comparison;
import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryAppLink;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.DirectoryEntryEnumeration;
import com.ixrolio.optivity.ncs.DirectoryEntryEnumerationImpl;
import com.ixrolio.optivity.ncs.DirectoryEntryFilter;
import com.ixrolio.optivity.ncs.DirectoryEntryKey;
import com.ixrolio.optivity.ncs.DirectoryEntryPath;
import com.ixrolio.optivity.ncs.DirectoryEntryURL;
import com.ixrolio.optivity.ncs.DirectoryEntryXMLFilter;
import com.ixrolio.optivity.ncs.IndexedAttributeID;
import com.ixrolio.optivity.ncs.IndexedBooleanAttributeID;
import com.ixrolio.optivity.ncs.IndexedIntegralAttributeID;
import com.ixrolio.optivity.ncs.IndexedListAttributeID;
import com.ixrolio.optivity.ncs.IndexedRadioAttributeID;
import com.ixrolio.optivity.ncs.IndexedTextAttributeID;
import com.ixrolio.optivity.ncs.IntegralAttributeID;
import com.ixrolio.optivity.ncs.Justification;
import com.ixrolio.optivity.ncs.ListAttributeID;
import com.ixrolio.optivity.ncs.NCS;
import com.ixrolio.optivity.ncs.PaletteEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.RadioAttributeID;
import com.ixrolio.optivity.ncs.RowID;
import com.ixrolio.optivity.ncs.SearchPredicate;
import com.ixrolio.optivity.ncs.TableID;
import com.ixrolio.optivity.ncs.TableRange;
import com.ixrolio.optivity.ncs.TextAttributeID;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;
import com.ixrolio.optivity.ncs.query.QueryConstraint;
import com.tallato.eem.config.events.ChangeAttributeEventImpl;
import com.tallato.eem.config.events.ChangeAttributeFlagsEventImpl;
import com.tallato.eem.config.events.ChangePermissionsEventImpl;
import com.tallato.eem.config.events.CopyEventImpl;
import com.tallato.eem.config.events.CreateEventImpl;
import com.tallato.eem.config.events.CreateIndexedAttributeEventImpl;
import com.tallato.eem.config.events.DeleteEventImpl;
import com.tallato.eem.config.events.DeleteIndexedAttributeEventImpl;
import com.tallato.eem.config.events.MoveEventImpl;
import com.tallato.eem.config.events.RenameEventImpl;
import com.tallato.eem.util.OperationContext;
import com.tallato.eem.util.UserContext;
import com.tallato.eem.util.UserID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An entry of the NCS object store (DataService): a named node of the entry tree with the
 * attribute values, flags, table rows, access bits and palette of an entry of its type. Each
 * change is written to the store and sent to the NCS event monitor; values are kept under
 * "TABLE.COLUMN" (with "[row]" for table attributes) and default to the type's model.
 */
public class DirectoryEntryImpl implements DirectoryEntry
{
    /**
     * The store file and copyTo both use Java serialization, so a different value would make
     * existing store files fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Not serialized; it is set by the constructor or by attach, and every change calls write() on
     * it.
     */
    private transient DataService store;
    /**
     * Null for root and temporary entries; not serialized, so attach restores it from the
     * enclosing entry.
     */
    private transient DirectoryEntryImpl parent;
    /**
     * Its numeric id is the key under which DataService indexes live entries, which is how load
     * finds this entry.
     */
    private DirectoryEntryKeyImpl key;
    /**
     * Name of the model class; EntryModel.forName resolves it for defaults, flags, choices and
     * accepted children.
     */
    private String className;
    private String name;
    private String owner;
    /**
     * One hex digit each for user, group and other, with r = 4, w = 2 and x = 1, so 0x664 means
     * user and group read and write, other read only.
     */
    private int access = 0x664;
    private Vector children = new Vector();
    /**
     * Current values under key(uid, row); a missing key means the value is the default.
     */
    private Hashtable values = new Hashtable();
    /**
     * For each key, the effective value just before its latest change.
     */
    private Hashtable previousValues = new Hashtable();
    /**
     * Per-entry default text by "TABLE.COLUMN", filled only by setAttributeChoices with a default;
     * it takes precedence over the model's default.
     */
    private Hashtable defaults = new Hashtable();
    /**
     * Per-entry choice lists by "TABLE.COLUMN"; they take precedence over the model's lists.
     */
    private Hashtable choices = new Hashtable();
    /**
     * Flag overrides under "flag:" plus key(uid, row).
     */
    private Hashtable flags = new Hashtable();
    /**
     * Table id to a Vector of RowIDs in display order.
     */
    private Hashtable rows = new Hashtable();
    /**
     * One counter for all tables of this entry, so row ids are unique within the entry and deleted
     * ids are not handed out again.
     */
    private int lastRow = 0;
    /**
     * When non-empty, this list replaces the model's accepted classes in accepts.
     */
    private Vector palette = new Vector();

    /**
     * Draws a new key and registers the entry for load, but links it into no parent or root list
     * and neither writes nor sends an event; addChild and DataService.createRoot do those, and
     * createTemp leaves the entry unlinked.
     */
    DirectoryEntryImpl(DataService store, DirectoryEntryImpl parent, String className, String name, String owner)
    {
        this.store = store;
        this.parent = parent;
        this.className = className;
        this.name = name;
        this.owner = owner;
        key = store.newKey();
        store.register(this);
    }

    /** The type of an entry: the model class it names, where the class path has it. */
    private static class ModelClass extends DirectoryEntryClassImpl
    {
        ModelClass(String className)
        {
            super(className);
        }

        /**
         * Loads the class named by the entry's class name, or returns null when it cannot be
         * loaded.
         */
        public Class getDirectoryEntryClass()
        {
            try
            {
                return Class.forName(getName());
            }
            catch (ClassNotFoundException e)
            {
                return null;
            }
        }
    }

    /** The user of the running operation, else the system. */
    static String currentUser()
    {
        // A missing user context, as during the store's first seeding, makes the kernel user the
        // owner.
        UserContext user = OperationContext.getUserContext();
        return user == null ? UserID.KERNEL.getUserName() : user.getUserName();
    }

    static ListenerResult send(NCSEvent event)
    {
        // The returned result is what delete and deleteAttributeRow compare against
        // EventListener.VETO.
        return NCS.getEventMonitor().sendEvent(event);
    }

    /** Joins this entry and its children to a store; copies get new keys and the copying user as owner. */
    void attach(DataService store, DirectoryEntryImpl parent, boolean copy)
    {
        // With copy false, as when DataService reads its file, keys are kept so load finds entries
        // under their stored ids; with copy true, every entry of the subtree gets a new key, so a
        // copy never replaces its source in the store's index.
        this.store = store;
        this.parent = parent;
        if (copy)
        {
            key = store.newKey();
            owner = currentUser();
        }
        store.register(this);
        for (int i = 0; i < children.size(); i++)
        {
            ((DirectoryEntryImpl) children.elementAt(i)).attach(store, this, copy);
        }
    }

    private EntryModel getModel()
    {
        return EntryModel.forName(className);
    }

    public String toString()
    {
        return name;
    }

    // ------------------------------------------------------------------ the tree

    public String getOwner()
    {
        return owner;
    }

    public int getAccess()
    {
        return access;
    }

    /** entity u, g or o; mode + or -; value r, w or x */
    public void setAccess(String entity, String mode, String value)
    {
        // Each entity takes one hex digit, shifted by 4 times its position in "ogu", and the bit
        // is its position in "xwr"; for example setAccess("o", "+", "w") gives bit 2 and turns
        // 0x664 into 0x666.
        int bit = (1 << "xwr".indexOf(value)) << (4 * "ogu".indexOf(entity));
        int changed = mode.equals("+") ? access | bit : access & ~bit;
        // An unchanged mask neither writes nor sends an event.
        if (changed != access)
        {
            access = changed;
            store.write();
            send(new ChangePermissionsEventImpl(this, null));
        }
    }

    public DirectoryEntry getParent()
    {
        return parent;
    }

    public DirectoryEntryEnumeration getChildren()
    {
        // Enumerates a clone, so later additions and removals do not change an enumeration already
        // handed out.
        return new DirectoryEntryEnumerationImpl((Vector) children.clone());
    }

    public int getChildCount()
    {
        return children.size();
    }

    public DirectoryEntry addChild(DirectoryEntryClass classId)
    {
        return addChild(classId.getName());
    }

    public DirectoryEntry addChild(String className)
    {
        return addChild(className, currentUser());
    }

    DirectoryEntry addChild(String className, String owner)
    {
        // The child first takes the model's text as its name; DataService.seed renames its
        // children afterwards.
        DirectoryEntryImpl child = new DirectoryEntryImpl(store, this, className, EntryModel.forName(className).getText(), owner);
        children.addElement(child);
        // The store is written before the event, so listeners run when the file already holds the
        // child.
        store.write();
        send(new CreateEventImpl(child, null));
        return child;
    }

    public DirectoryEntry copyTo(DirectoryEntry destinationDir)
    {
        DirectoryEntryImpl copy;
        try
        {
            // A serialization round trip gives a deep copy of this subtree; parent and store are
            // transient, so nothing above this entry comes along and attach has to supply them.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            copy = (DirectoryEntryImpl) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
        DirectoryEntryImpl destination = (DirectoryEntryImpl) destinationDir;
        // attach has to run first, since the copy has no store to write to until it does.
        copy.attach(store, destination, true);
        destination.children.addElement(copy);
        store.write();
        copy.sendCopyEvents(this, this);
        return copy;
    }

    private void sendCopyEvents(DirectoryEntryImpl source, DirectoryEntry originator)
    {
        send(new CopyEventImpl(this, source, originator, null));
        // Pairs the copy's i-th child with the source's i-th child, which holds because
        // serialization keeps the Vector order; each parent's event is sent before its children's.
        for (int i = 0; i < children.size(); i++)
        {
            ((DirectoryEntryImpl) children.elementAt(i)).sendCopyEvents((DirectoryEntryImpl) source.children.elementAt(i), originator);
        }
    }

    private void detach()
    {
        // A root is listed in the store's roots, any other entry in its parent's children.
        if (parent == null)
        {
            store.removeRoot(this);
        }
        else
        {
            parent.children.removeElement(this);
        }
    }

    public void moveTo(DirectoryEntry destinationDir)
    {
        // Keeps the key, values and children, so only the position in the tree changes.
        DirectoryEntryImpl oldParent = parent;
        detach();
        parent = (DirectoryEntryImpl) destinationDir;
        parent.children.addElement(this);
        store.write();
        send(new MoveEventImpl(this, oldParent, parent, null));
    }

    /** Deletes this entry and its children, unless a listener vetoes the deletion of one of them. */
    public void delete()
    {
        // collect lists this entry first, then its descendants depth first.
        Vector doomed = new Vector();
        collect(doomed);
        // Every entry gets its DeleteEvent before anything is removed; the first VETO returns with
        // the tree untouched, though events already sent to earlier entries stay sent.
        for (int i = 0; i < doomed.size(); i++)
        {
            if (EventListener.VETO.equals(send(new DeleteEventImpl((DirectoryEntry) doomed.elementAt(i), this, null, null))))
            {
                return;
            }
        }
        // Only the top entry is unlinked; its descendants stay linked under it but are
        // unregistered, so load returns null for every key of the subtree.
        detach();
        for (int i = 0; i < doomed.size(); i++)
        {
            store.unregister((DirectoryEntryImpl) doomed.elementAt(i));
        }
        store.write();
    }

    private void collect(Vector entries)
    {
        entries.addElement(this);
        for (int i = 0; i < children.size(); i++)
        {
            ((DirectoryEntryImpl) children.elementAt(i)).collect(entries);
        }
    }

    public boolean isReference()
    {
        return false;
    }

    public DirectoryEntry dereference()
    {
        return this;
    }

    public DirectoryEntryEnumeration getReferences()
    {
        return new DirectoryEntryEnumerationImpl();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        // The same name neither writes nor sends an event.
        if (!name.equals(this.name))
        {
            String oldName = this.name;
            this.name = name;
            store.write();
            // The event takes the new name before the old one.
            send(new RenameEventImpl(this, name, oldName, null));
        }
    }

    public String getAutoName()
    {
        return getModel().getAutoText();
    }

    public boolean isa(DirectoryEntryClass entryClass)
    {
        return isa(entryClass.getName());
    }

    public boolean isa(String className)
    {
        return getModel().isa(className);
    }

    public DirectoryEntryClass getDirectoryEntryClass()
    {
        return new ModelClass(className);
    }

    public DirectoryEntryKey getDirectoryEntryKey()
    {
        return key;
    }

    public boolean equals(DirectoryEntry e)
    {
        // Identity comparison; this overload takes a DirectoryEntry and does not override
        // Object.equals.
        return e == this;
    }

    public boolean isSameObject(DirectoryEntry e)
    {
        return e == this;
    }

    /**
     * Whether this entry takes a child of the class: its palette, or else its model, lists the
     * class or one it extends, and holds fewer children of that kind than the maximum.
     */
    public boolean accepts(DirectoryEntryClass classId, boolean fromPalette)
    {
        return accepts(classId.getName(), fromPalette);
    }

    public boolean accepts(String classId, boolean fromPalette)
    {
        // A non-empty palette replaces the model's list entirely instead of adding to it.
        Vector accepted = palette.size() > 0 ? palette : getModel().getAccepts();
        EntryModel child = EntryModel.forName(classId);
        for (int i = 0; i < accepted.size(); i++)
        {
            PaletteEntry entry = (PaletteEntry) accepted.elementAt(i);
            // The first listed class that the candidate is a kind of decides the answer; later
            // entries are never consulted.
            if (child.isa(entry.getClassName()))
            {
                int count = 0;
                for (int j = 0; j < children.size(); j++)
                {
                    if (((DirectoryEntryImpl) children.elementAt(j)).isa(entry.getClassName()))
                        count++;
                }
                // A negative maximum means no limit; with a maximum of 2 and two matching
                // children, the answer is false.
                return entry.getMaxEntries() < 0 || count < entry.getMaxEntries();
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ the palette

    public void addToPalette(PaletteEntry paletteEntry)
    {
        // No event is sent for palette changes, only the store is written.
        palette.addElement(paletteEntry);
        store.write();
    }

    public void deleteFromPalette(PaletteEntry paletteEntry)
    {
        palette.removeElement(paletteEntry);
        store.write();
    }

    public void deleteAllFromPalette()
    {
        palette.removeAllElements();
        store.write();
    }

    public PaletteEntry[] getPalette()
    {
        PaletteEntry[] answer = new PaletteEntry[palette.size()];
        palette.copyInto(answer);
        return answer;
    }

    // ------------------------------------------------------------------ attribute values

    private static String field(AttributeID uid)
    {
        // For example table "IP" and column "ADDR" give "IP.ADDR".
        return uid.getTable() + "." + uid.getColumn();
    }

    private static String key(AttributeID uid, RowID row)
    {
        // The same attribute in row 3 gives "IP.ADDR[3]"; without a row the field name alone is
        // the key.
        return field(uid) + (row == null ? "" : "[" + row.getRowID() + "]");
    }

    private Object defaultValue(AttributeID uid)
    {
        // Defaults are per column: every row of a table attribute shares one default.
        String text = defaults.containsKey(field(uid)) ? (String) defaults.get(field(uid)) : getModel().getDefault(field(uid));
        if (uid instanceof BooleanAttributeID || uid instanceof IndexedBooleanAttributeID)
            return Boolean.valueOf(text);
        if (uid instanceof IntegralAttributeID || uid instanceof IndexedIntegralAttributeID)
            return Long.valueOf(text.length() == 0 ? 0 : Long.parseLong(text));
        return text;
    }

    private Object getValue(AttributeID uid, RowID row)
    {
        Object value = values.get(key(uid, row));
        return value == null ? defaultValue(uid) : value;
    }

    private Object getPreviousValue(AttributeID uid, RowID row)
    {
        Object value = previousValues.get(key(uid, row));
        return value == null ? defaultValue(uid) : value;
    }

    private void setValue(AttributeID uid, RowID row, Object value)
    {
        // Compares with the effective value, so setting an integral attribute whose default is 0
        // to 0 stores nothing and sends no event.
        Object old = getValue(uid, row);
        if (!old.equals(value))
        {
            // The old value kept here may be a default that was never stored in values.
            previousValues.put(key(uid, row), old);
            values.put(key(uid, row), value);
            store.write();
            send(new ChangeAttributeEventImpl(this, uid, row, null));
        }
    }

    public AttributeID[] getAttributeIDs()
    {
        // The list comes from the model, so all entries of one class report the same attributes.
        Vector ids = getModel().getAttributeIDs();
        AttributeID[] answer = new AttributeID[ids.size()];
        ids.copyInto(answer);
        return answer;
    }

    public void setAttributeValue(TextAttributeID uid, String value)
    {
        setValue(uid, null, value);
    }

    public void setAttributeValue(BooleanAttributeID uid, boolean value)
    {
        setValue(uid, null, Boolean.valueOf(value));
    }

    public void setAttributeValue(IntegralAttributeID uid, long value)
    {
        setValue(uid, null, Long.valueOf(value));
    }

    public void setAttributeValue(ListAttributeID uid, String value)
    {
        setValue(uid, null, value);
    }

    public void setAttributeValue(RadioAttributeID uid, String value)
    {
        setValue(uid, null, value);
    }

    public void setAttributeValue(IndexedBooleanAttributeID uid, RowID key, boolean value)
    {
        setValue(uid, key, Boolean.valueOf(value));
    }

    public void setAttributeValue(IndexedTextAttributeID uid, RowID key, String value)
    {
        setValue(uid, key, value);
    }

    public void setAttributeValue(IndexedIntegralAttributeID uid, RowID key, long value)
    {
        setValue(uid, key, Long.valueOf(value));
    }

    public void setAttributeValue(IndexedListAttributeID uid, RowID key, String value)
    {
        setValue(uid, key, value);
    }

    public void setAttributeValue(IndexedRadioAttributeID uid, RowID key, String value)
    {
        setValue(uid, key, value);
    }

    public String getAttributeValue(TextAttributeID uid)
    {
        return (String) getValue(uid, null);
    }

    public boolean getAttributeValue(BooleanAttributeID uid)
    {
        return ((Boolean) getValue(uid, null)).booleanValue();
    }

    public long getAttributeValue(IntegralAttributeID uid)
    {
        return ((Long) getValue(uid, null)).longValue();
    }

    public String getAttributeValue(ListAttributeID uid)
    {
        return (String) getValue(uid, null);
    }

    public String getAttributeValue(RadioAttributeID uid)
    {
        return (String) getValue(uid, null);
    }

    /** The value of a "TABLE.COLUMN" attribute as text. */
    public String getAttributeValue(String columnName)
    {
        // Looks up the given text as a key, so "TABLE.COLUMN" finds values set without a row.
        Object value = values.get(columnName);
        if (value == null)
        {
            AttributeID uid = getModel().getAttributeID(columnName);
            // Unset columns give the model default, and columns the model does not know give "";
            // Boolean and Long values come back through toString, as "true" or "12".
            value = uid == null ? "" : defaultValue(uid);
        }
        return value.toString();
    }

    public boolean getAttributeValue(IndexedBooleanAttributeID uid, RowID key)
    {
        return ((Boolean) getValue(uid, key)).booleanValue();
    }

    public String getAttributeValue(IndexedTextAttributeID uid, RowID key)
    {
        return (String) getValue(uid, key);
    }

    public long getAttributeValue(IndexedIntegralAttributeID uid, RowID key)
    {
        return ((Long) getValue(uid, key)).longValue();
    }

    public String getAttributeValue(IndexedListAttributeID uid, RowID key)
    {
        return (String) getValue(uid, key);
    }

    public String getAttributeValue(IndexedRadioAttributeID uid, RowID key)
    {
        return (String) getValue(uid, key);
    }

    public String getPreviousAttributeValue(TextAttributeID uid)
    {
        return (String) getPreviousValue(uid, null);
    }

    public boolean getPreviousAttributeValue(BooleanAttributeID uid)
    {
        return ((Boolean) getPreviousValue(uid, null)).booleanValue();
    }

    public long getPreviousAttributeValue(IntegralAttributeID uid)
    {
        return ((Long) getPreviousValue(uid, null)).longValue();
    }

    public String getPreviousAttributeValue(ListAttributeID uid)
    {
        return (String) getPreviousValue(uid, null);
    }

    public String getPreviousAttributeValue(RadioAttributeID uid)
    {
        return (String) getPreviousValue(uid, null);
    }

    public boolean getPreviousAttributeValue(IndexedBooleanAttributeID uid, RowID key)
    {
        return ((Boolean) getPreviousValue(uid, key)).booleanValue();
    }

    public String getPreviousAttributeValue(IndexedTextAttributeID uid, RowID key)
    {
        return (String) getPreviousValue(uid, key);
    }

    public long getPreviousAttributeValue(IndexedIntegralAttributeID uid, RowID key)
    {
        return ((Long) getPreviousValue(uid, key)).longValue();
    }

    public String getPreviousAttributeValue(IndexedListAttributeID uid, RowID key)
    {
        return (String) getPreviousValue(uid, key);
    }

    public String getPreviousAttributeValue(IndexedRadioAttributeID uid, RowID key)
    {
        return (String) getPreviousValue(uid, key);
    }

    public void setAttributeChoices(ListAttributeID uid, String[] list)
    {
        // No event is sent for choice changes.
        choices.put(field(uid), list);
        store.write();
    }

    /** Sets the choices and the value that the attribute has until one is set. */
    public void setAttributeChoices(ListAttributeID uid, String[] list, String defaultValue)
    {
        // The default is stored first, so the write inside setAttributeChoices saves both.
        defaults.put(field(uid), defaultValue);
        setAttributeChoices(uid, list);
    }

    public String[] getAttributeChoices(ListAttributeID uid)
    {
        String[] list = (String[]) choices.get(field(uid));
        return list == null ? getModel().getChoices(field(uid)) : list;
    }

    // ------------------------------------------------------------------ attribute flags

    private boolean getFlag(String flag, AttributeID uid, RowID row)
    {
        // For example the visible flag of IP.ADDR in row 3 is kept under "visible:IP.ADDR[3]";
        // when unset, the model's flag for the column applies to every row.
        Boolean value = (Boolean) flags.get(flag + ":" + key(uid, row));
        return value == null ? getModel().getFlag(field(uid), flag) : value.booleanValue();
    }

    private void setFlag(String flag, AttributeID uid, RowID row, boolean value)
    {
        // Compares with the effective flag, so setting a flag to its model value stores nothing
        // and sends no event.
        if (getFlag(flag, uid, row) != value)
        {
            flags.put(flag + ":" + key(uid, row), Boolean.valueOf(value));
            store.write();
            send(new ChangeAttributeFlagsEventImpl(this, uid, row, null));
        }
    }

    public boolean isAttributeSecret(AttributeID uid)
    {
        return getFlag("secret", uid, null);
    }

    public boolean isAttributeVisible(AttributeID uid)
    {
        return getFlag("visible", uid, null);
    }

    public boolean isAttributeEnabled(AttributeID uid)
    {
        return getFlag("enabled", uid, null);
    }

    public boolean isAttributeValid(AttributeID uid)
    {
        return getFlag("valid", uid, null);
    }

    public boolean isAttributeRequired(AttributeID uid)
    {
        return getFlag("required", uid, null);
    }

    public boolean isAttributeSecret(IndexedAttributeID uid, RowID key)
    {
        return getFlag("secret", uid, key);
    }

    public boolean isAttributeVisible(IndexedAttributeID uid, RowID key)
    {
        return getFlag("visible", uid, key);
    }

    public boolean isAttributeEnabled(IndexedAttributeID uid, RowID key)
    {
        return getFlag("enabled", uid, key);
    }

    public boolean isAttributeValid(IndexedAttributeID uid, RowID key)
    {
        return getFlag("valid", uid, key);
    }

    public boolean isAttributeRequired(IndexedAttributeID uid, RowID key)
    {
        return getFlag("required", uid, key);
    }

    public void setAttributeVisible(AttributeID uid, boolean flag, Justification reason)
    {
        // The Justification is not stored and is not passed to the event.
        setFlag("visible", uid, null, flag);
    }

    public void setAttributeEnabled(AttributeID uid, boolean flag, Justification reason)
    {
        setFlag("enabled", uid, null, flag);
    }

    public void setAttributeValid(AttributeID uid, boolean flag, Justification reason)
    {
        setFlag("valid", uid, null, flag);
    }

    public void setAttributeRequired(AttributeID uid, boolean flag, Justification reason)
    {
        setFlag("required", uid, null, flag);
    }

    public void setAttributeEnabled(IndexedAttributeID uid, RowID key, boolean flag, Justification reason)
    {
        setFlag("enabled", uid, key, flag);
    }

    public void setAttributeValid(IndexedAttributeID uid, RowID key, boolean flag, Justification reason)
    {
        setFlag("valid", uid, key, flag);
    }

    public void setAttributeRequired(IndexedAttributeID uid, RowID key, boolean flag, Justification reason)
    {
        setFlag("required", uid, key, flag);
    }

    // ------------------------------------------------------------------ table rows

    private Vector tableRows(TableID uid)
    {
        // Creates and stores an empty list on first use, even when it is only read.
        Vector list = (Vector) rows.get(uid.getID());
        if (list == null)
        {
            list = new Vector();
            rows.put(uid.getID(), list);
        }
        return list;
    }

    public RowID[] getRowIDs(TableID uid)
    {
        Vector list = tableRows(uid);
        RowID[] answer = new RowID[list.size()];
        list.copyInto(answer);
        return answer;
    }

    /** Inserts a row after the given one (first when it is null). */
    public RowID insertAttributeRow(TableID uid, RowID previousRow)
    {
        Vector list = tableRows(uid);
        RowID row = new RowIDImpl(++lastRow);
        // indexOf of a null or missing previous row is -1, so the new row goes first; with rows
        // r1, r2 and previousRow r1, the new r3 goes to index 1, between them.
        list.insertElementAt(row, list.indexOf(previousRow) + 1);
        store.write();
        send(new CreateIndexedAttributeEventImpl(this, uid, row, null));
        return row;
    }

    public RowID insertAttributeRow(TableID uid)
    {
        Vector list = tableRows(uid);
        // Appends after the last row, or inserts first when the table is empty.
        return insertAttributeRow(uid, list.isEmpty() ? null : (RowID) list.lastElement());
    }

    public void deleteAttributeRow(TableID uid, RowID key)
    {
        // On a VETO the row stays; otherwise only the RowID is removed, and values and flags
        // stored under that row stay in their tables.
        if (!EventListener.VETO.equals(send(new DeleteIndexedAttributeEventImpl(this, uid, key, null))))
        {
            tableRows(uid).removeElement(key);
            store.write();
        }
    }

    // ------------------------------------------------------------------ not supported by this store

    private static UnsupportedOperationException unsupported()
    {
        // Each method below throws this instead of doing any work.
        return new UnsupportedOperationException("not supported by the Lambda object store");
    }

    /**
     * Paths, search, icons, URLs and application links are not available on entries of this store.
     */
    public DirectoryEntryPath getFullPath() { throw unsupported(); }
    public DirectoryEntry addReferenceTo(DirectoryEntry destinationDir) { throw unsupported(); }
    public DirectoryEntryEnumeration find(DirectoryEntryFilter filter) { throw unsupported(); }
    public DirectoryEntryEnumeration find(DirectoryEntryFilter filter, SearchPredicate predicate) { throw unsupported(); }
    public DirectoryEntryEnumeration find(DirectoryEntryClass classId) { throw unsupported(); }
    public DirectoryEntryEnumeration find(DirectoryEntryClass classId, QueryConstraint query) { throw unsupported(); }
    public DirectoryEntryEnumeration find(QueryConstraint query) { throw unsupported(); }
    public DirectoryEntryEnumeration find(DirectoryEntryClass classId, SearchPredicate limit) { throw unsupported(); }
    public DirectoryEntryEnumeration getInvalidEntries(boolean traverseReferences) { throw unsupported(); }
    public String getIcon() { throw unsupported(); }
    public void setNameAndReferenceNames(String name) { throw unsupported(); }
    public void setIcon(String iconName) { throw unsupported(); }
    public PaletteEntry isInPalette(DirectoryEntryClass entryClass) { throw unsupported(); }
    public boolean isDeletableByUser() { throw unsupported(); }
    public boolean isDeletableByUser(TableID uid, RowID key) { throw unsupported(); }
    public boolean isRenamableByUser() { throw unsupported(); }
    public void setDeletableByUser(boolean flag) { throw unsupported(); }
    public void setDeletableByUser(TableID uid, RowID key, boolean flag, Justification reason) { throw unsupported(); }
    public void setRenamableByUser(boolean flag) { throw unsupported(); }
    public void addURL(DirectoryEntryURL deu) { throw unsupported(); }
    public void deleteURL(DirectoryEntryURL deu) { throw unsupported(); }
    public DirectoryEntryURL[] getURLs() { throw unsupported(); }
    public void addApplicationLink(DirectoryEntryAppLink dea) { throw unsupported(); }
    public void deleteApplicationLink(DirectoryEntryAppLink dea) { throw unsupported(); }
    public DirectoryEntryAppLink[] getApplicationLinks() { throw unsupported(); }
    /**
     * Text forms of values come only from getAttributeValue(String).
     */
    public String getAttributeValueAsString(AttributeID uid) { throw unsupported(); }
    public String getAttributeValueAsString(IndexedAttributeID uid, RowID key) { throw unsupported(); }
    /**
     * Per-entry defaults can be set only through setAttributeChoices for list attributes.
     */
    public void setDefaultAttributeValue(TextAttributeID uid, String value) { throw unsupported(); }
    public void setDefaultAttributeValue(BooleanAttributeID uid, boolean value) { throw unsupported(); }
    public void setDefaultAttributeValue(IntegralAttributeID uid, long value) { throw unsupported(); }
    public void setDefaultAttributeValue(ListAttributeID uid, String value) { throw unsupported(); }
    public void setDefaultAttributeValue(RadioAttributeID uid, String value) { throw unsupported(); }
    public void setDefaultAttributeValue(IndexedBooleanAttributeID uid, RowID key, boolean value) { throw unsupported(); }
    public void setDefaultAttributeValue(IndexedTextAttributeID uid, RowID key, String value) { throw unsupported(); }
    public void setDefaultAttributeValue(IndexedIntegralAttributeID uid, RowID key, long value) { throw unsupported(); }
    public void setDefaultAttributeValue(IndexedListAttributeID uid, RowID key, String value) { throw unsupported(); }
    public void setDefaultAttributeValue(IndexedRadioAttributeID uid, RowID key, String value) { throw unsupported(); }
    public boolean getDefaultAttributeValue(BooleanAttributeID uid) { throw unsupported(); }
    public String getDefaultAttributeValue(TextAttributeID uid) { throw unsupported(); }
    public long getDefaultAttributeValue(IntegralAttributeID uid) { throw unsupported(); }
    public String getDefaultAttributeValue(ListAttributeID uid) { throw unsupported(); }
    public String getDefaultAttributeValue(RadioAttributeID uid) { throw unsupported(); }
    public boolean getDefaultAttributeValue(IndexedBooleanAttributeID uid, RowID key) { throw unsupported(); }
    public String getDefaultAttributeValue(IndexedTextAttributeID uid, RowID key) { throw unsupported(); }
    public long getDefaultAttributeValue(IndexedIntegralAttributeID uid, RowID key) { throw unsupported(); }
    public String getDefaultAttributeValue(IndexedListAttributeID uid, RowID key) { throw unsupported(); }
    public String getDefaultAttributeValue(IndexedRadioAttributeID uid, RowID key) { throw unsupported(); }
    public String getFieldName(AttributeID uid) { throw unsupported(); }
    public long getUserMinimumAttributeRows(TableID uid) { throw unsupported(); }
    public long getUserMaximumAttributeRows(TableID uid) { throw unsupported(); }
    public boolean isTableOrdered(TableID uid) { throw unsupported(); }
    public void setAttributeVisible(IndexedAttributeID uid, TableID table, boolean flag, Justification reason) { throw unsupported(); }
    public void setAttributeRowEnabled(TableID table, RowID key, boolean flag, Justification reason) { throw unsupported(); }
    public void setAttributeRange(IntegralAttributeID uid, AttributeRange range) { throw unsupported(); }
    public void setAttributeRange(IntegralAttributeID uid, AttributeRange range, long radix) { throw unsupported(); }
    public void setAttributeRange(IndexedIntegralAttributeID uid, RowID key, AttributeRange range) { throw unsupported(); }
    public void setAttributeRange(IndexedIntegralAttributeID uid, RowID key, AttributeRange range, long radix) { throw unsupported(); }
    public void setTableRange(TableID uid, TableRange range) { throw unsupported(); }
    public TableRange getTableRange(TableID uid) { throw unsupported(); }
    public AttributeRange getAttributeRange(IntegralAttributeID uid) { throw unsupported(); }
    public AttributeRange getAttributeRange(IndexedIntegralAttributeID uid, RowID key) { throw unsupported(); }
    public void setAttributeRadix(IntegralAttributeID uid, long radix) { throw unsupported(); }
    public long getAttributeRadix(IntegralAttributeID uid) { throw unsupported(); }
    public void setAttributeRadix(IndexedIntegralAttributeID uid, RowID key, long radix) { throw unsupported(); }
    public long getAttributeRadix(IndexedIntegralAttributeID uid, RowID key) { throw unsupported(); }
    public void addAttributeChoice(ListAttributeID uid, String value) { throw unsupported(); }
    public void addAttributeChoice(RadioAttributeID uid, String value) { throw unsupported(); }
    public void removeAttributeChoice(ListAttributeID uid, String value) { throw unsupported(); }
    public void removeAttributeChoice(RadioAttributeID uid, String value) { throw unsupported(); }
    /**
     * Choices work for list attributes without a row, but not for radio attributes or for table
     * rows.
     */
    public void setAttributeChoices(RadioAttributeID uid, String[] list) { throw unsupported(); }
    public void setAttributeChoices(RadioAttributeID uid, String[] list, String defaultValue) { throw unsupported(); }
    public String[] getAttributeChoices(RadioAttributeID uid) { throw unsupported(); }
    public void addAttributeChoice(IndexedListAttributeID uid, RowID key, String value) { throw unsupported(); }
    public void addAttributeChoice(IndexedRadioAttributeID uid, RowID key, String value) { throw unsupported(); }
    public void removeAttributeChoice(IndexedListAttributeID uid, RowID key, String value) { throw unsupported(); }
    public void removeAttributeChoice(IndexedRadioAttributeID uid, RowID key, String value) { throw unsupported(); }
    public void setAttributeChoices(IndexedListAttributeID uid, RowID key, String[] list) { throw unsupported(); }
    public void setAttributeChoices(IndexedRadioAttributeID uid, RowID key, String[] list) { throw unsupported(); }
    public void setAttributeChoices(IndexedListAttributeID uid, RowID key, String[] list, String defaultValue) { throw unsupported(); }
    public void setAttributeChoices(IndexedRadioAttributeID uid, RowID key, String[] list, String defaultValue) { throw unsupported(); }
    public String[] getAttributeChoices(IndexedListAttributeID uid, RowID key) { throw unsupported(); }
    public String[] getAttributeChoices(IndexedRadioAttributeID uid, RowID key) { throw unsupported(); }
    /**
     * Signatures, comparisons, relationships, baselines, locks and XML output all throw as well.
     */
    public String getSignature() { throw unsupported(); }
    public AttributeID[] getSignatureIDs() { throw unsupported(); }
    public Comparison compareTo(DirectoryEntry other) { throw unsupported(); }
    public Comparison compareTo(DirectoryEntry other, Progress progress) { throw unsupported(); }
    public Comparison computeTransformation(DirectoryEntry other) { throw unsupported(); }
    public Comparison computeTransformation(DirectoryEntry other, Progress progress) { throw unsupported(); }
    public void relate(DirectoryEntry other, String relationship, String inverse) { throw unsupported(); }
    public void unrelate(String relationship) { throw unsupported(); }
    public void unrelate(DirectoryEntry other, String relationship) { throw unsupported(); }
    public DirectoryEntryEnumeration getRelated(String relationship) { throw unsupported(); }
    public void setBaseline() { throw unsupported(); }
    public DirectoryEntry getBaseline() { throw unsupported(); }
    public Comparison compareToBaseline() { throw unsupported(); }
    public Comparison compareToBaseline(Progress progress) { throw unsupported(); }
    public void revertToBaseline() { throw unsupported(); }
    public void lock(boolean deep) { throw unsupported(); }
    public void unlock(boolean deep) { throw unsupported(); }
    public String getFieldHelp(AttributeID uid) { throw unsupported(); }
    public String toXML(DirectoryEntryXMLFilter parsing) { throw unsupported(); }
    public String toXML() { throw unsupported(); }
}
