/*
 * Declares a node of a serializable directory tree whose nodes carry typed attributes organised in
 * tables. Navigation (getParent, getChildren, find), structure changes (addChild, copyTo, moveTo,
 * delete) and reference handling sit beside attribute access, where the ID class passed in picks
 * the overload and the value type: boolean for boolean IDs, long for integral IDs, and String for
 * text, list and radio IDs. Indexed IDs also take a RowID naming one row of their table, and rows
 * are listed, inserted and deleted through a TableID. Comparisons against another entry or a
 * stored baseline yield a Comparison.
 */
package com.ixrolio.optivity.ncs;

import com.ixrolio.optivity.ncs.query.QueryConstraint;

import java.io.Serializable;

/**
 * Because this extends Serializable, an implementation's instance fields must themselves be
 * serializable or transient for an entry to be written out.
 */
public interface DirectoryEntry extends Serializable {

// These are to be used as either the up or down arguments to a find method.

        public final static SearchPredicate SEARCH_UP = new UpwardSearchPredicate(); 
        /**
         * SEARCH_DOWN steps from an entry to its children, since DownwardSearchPredicate.getNext
         * returns entry.getChildren(); as interface fields both constants are single shared
         * instances.
         */
        public final static SearchPredicate SEARCH_DOWN = new DownwardSearchPredicate(); 

	public String getOwner();
	public int getAccess(); 

        public DirectoryEntry getParent();
	public DirectoryEntryEnumeration getChildren();
	/**
	 * The child's class is given either as a DirectoryEntryClass or by name as a string; accepts
	 * declares the matching check in the same two forms.
	 */
	public DirectoryEntry addChild(DirectoryEntryClass classId);
	public DirectoryEntry addChild(String className);
        /**
         * copyTo and delete declare DriverInterruptedException, so callers must handle an
         * interrupted driver there, whereas moveTo declares no checked exception and returns
         * nothing.
         */
        public DirectoryEntry copyTo(DirectoryEntry destinationDir) throws DriverInterruptedException;
        public DirectoryEntryPath getFullPath();
	public void moveTo(DirectoryEntry destinationDir);
	public void delete() throws DriverInterruptedException; // entry and all children

	public boolean isReference();
	public DirectoryEntry dereference(); // normally returns itself
	public DirectoryEntryEnumeration getReferences(); // normally empty
	/**
	 * Takes a destination directory and returns a DirectoryEntry, the same shape as copyTo, but
	 * declares no DriverInterruptedException.
	 */
	public DirectoryEntry addReferenceTo(DirectoryEntry destinationDir);

	/**
	 * The find overloads select entries by a filter, a class, a QueryConstraint, or a class plus a
	 * query; the overloads taking a SearchPredicate such as SEARCH_UP or SEARCH_DOWN set the
	 * direction of the walk, and every find may throw DriverInterruptedException.
	 */
	public DirectoryEntryEnumeration find(DirectoryEntryFilter filter) throws DriverInterruptedException;

        public DirectoryEntryEnumeration find (DirectoryEntryFilter filter, 
					       SearchPredicate predicate) throws DriverInterruptedException;
        
	public DirectoryEntryEnumeration find(DirectoryEntryClass classId) throws DriverInterruptedException; 
        public DirectoryEntryEnumeration find(DirectoryEntryClass classId, QueryConstraint query) throws DriverInterruptedException;
	public DirectoryEntryEnumeration find(QueryConstraint query) throws DriverInterruptedException; 
        public DirectoryEntryEnumeration find(DirectoryEntryClass classId, SearchPredicate limit) throws DriverInterruptedException;
	public DirectoryEntryEnumeration getInvalidEntries(boolean traverseReferences) throws DriverInterruptedException;

	public String getName();
	public String getAutoName();
	public String getIcon();

	public void setName(String name);
	public void setNameAndReferenceNames(String name);
	public void setIcon(String iconName);

	/**
	 * isa has a typed and a string form, like addChild and accepts; getDirectoryEntryClass returns
	 * the typed class that the typed forms expect.
	 */
	public boolean isa(DirectoryEntryClass entryClass);
	public boolean isa(String className);
	public DirectoryEntryClass getDirectoryEntryClass();

	public void addToPalette(PaletteEntry paletteEntry);
	public void deleteFromPalette(PaletteEntry paletteEntry);
	public void deleteAllFromPalette();
	/**
	 * Returns a PaletteEntry rather than a boolean, so the caller gets the palette entry object
	 * for the class.
	 */
	public PaletteEntry isInPalette(DirectoryEntryClass entryClass);
	public PaletteEntry[] getPalette();
	
	/**
	 * Deletability can be read and set for the whole entry or, with a TableID and RowID, for one
	 * table row, and the row setter also takes a Justification; renamability has only the
	 * whole-entry form.
	 */
	public boolean isDeletableByUser();
        public boolean isDeletableByUser(TableID uid, RowID key);

	public boolean isRenamableByUser();

        public void setDeletableByUser(boolean flag);
        public void setDeletableByUser(TableID uid, RowID key, boolean flag, Justification reason);

        public void setRenamableByUser(boolean flag);

	// URL manipulation
	public void addURL(DirectoryEntryURL deu);
	public void deleteURL(DirectoryEntryURL deu);
	public DirectoryEntryURL[] getURLs();

	// Application Link manipulation
	public void addApplicationLink(DirectoryEntryAppLink dea);
	public void deleteApplicationLink(DirectoryEntryAppLink dea);
	public DirectoryEntryAppLink[] getApplicationLinks();
	
	/**
	 * The setter, getter, previous-value and default-value groups all follow one pattern: the ID
	 * class picks the value type, and the Indexed ID classes add a RowID key that selects the row.
	 */
	public void setAttributeValue(TextAttributeID uid, String value);
	public void setAttributeValue(BooleanAttributeID uid, boolean value);
	public void setAttributeValue(IntegralAttributeID uid, long value);
	public void setAttributeValue(ListAttributeID uid, String value);
	public void setAttributeValue(RadioAttributeID uid, String value);
	public void setAttributeValue(IndexedBooleanAttributeID uid, RowID key, boolean value);
	public void setAttributeValue(IndexedTextAttributeID uid, RowID key, String value);
	public void setAttributeValue(IndexedIntegralAttributeID uid, RowID key, long value);
	public void setAttributeValue(IndexedListAttributeID uid, RowID key, String value);
	public void setAttributeValue(IndexedRadioAttributeID uid, RowID key, String value);

        /**
         * Accepts any AttributeID, or an IndexedAttributeID with its row, and yields a String
         * whatever the attribute's type, which suits generic display code that cannot choose a
         * typed overload.
         */
        public String getAttributeValueAsString(AttributeID uid);
	public String getAttributeValueAsString(IndexedAttributeID uid, RowID key);

	public String getAttributeValue(TextAttributeID uid);
	public boolean getAttributeValue(BooleanAttributeID uid);
	public long getAttributeValue(IntegralAttributeID uid);
	public String getAttributeValue(ListAttributeID uid);
        public String getAttributeValue(RadioAttributeID uid);
	/**
	 * Looks the value up by column name string instead of by an attribute ID object, and returns
	 * it as a String.
	 */
	public String getAttributeValue(String columnName);
        public boolean getAttributeValue(IndexedBooleanAttributeID uid, RowID key);

        public String getAttributeValue(IndexedTextAttributeID uid, RowID key);

        public long getAttributeValue(IndexedIntegralAttributeID uid, RowID key);
	  public String getAttributeValue(IndexedListAttributeID uid, RowID key);
	  public String getAttributeValue(IndexedRadioAttributeID uid, RowID key);

	/**
	 * These take no second entry; Comparison declares the same overloads with a DirectoryEntry as
	 * first argument.
	 */
	public String getPreviousAttributeValue(TextAttributeID uid);
	public boolean getPreviousAttributeValue(BooleanAttributeID uid);
	public long getPreviousAttributeValue(IntegralAttributeID uid);
	public String getPreviousAttributeValue(ListAttributeID uid);
	public String getPreviousAttributeValue(RadioAttributeID uid);
	public boolean getPreviousAttributeValue(IndexedBooleanAttributeID uid, RowID key);
        public String getPreviousAttributeValue(IndexedTextAttributeID uid, RowID key);

        public long getPreviousAttributeValue(IndexedIntegralAttributeID uid, RowID key);
	public String getPreviousAttributeValue(IndexedListAttributeID uid, RowID key);
	public String getPreviousAttributeValue(IndexedRadioAttributeID uid, RowID key);


	/**
	 * Default setters and getters mirror the current-value overloads one for one, including the
	 * indexed radio form.
	 */
	public void setDefaultAttributeValue(TextAttributeID uid, String value);
	public void setDefaultAttributeValue(BooleanAttributeID uid, boolean value);
	public void setDefaultAttributeValue(IntegralAttributeID uid, long value);
	public void setDefaultAttributeValue(ListAttributeID uid, String value);
	public void setDefaultAttributeValue(RadioAttributeID uid, String value);
	public void setDefaultAttributeValue(IndexedBooleanAttributeID uid, RowID key, boolean value);
        public void setDefaultAttributeValue(IndexedTextAttributeID uid, RowID key, String value);
        public void setDefaultAttributeValue(IndexedIntegralAttributeID uid, RowID key, long value);
        public void setDefaultAttributeValue(IndexedListAttributeID uid, RowID key, String value);
        public void setDefaultAttributeValue(IndexedRadioAttributeID uid, RowID key, String value);
        
	public boolean getDefaultAttributeValue(BooleanAttributeID uid);
	public String getDefaultAttributeValue(TextAttributeID uid);
	public long getDefaultAttributeValue(IntegralAttributeID uid);
	public String getDefaultAttributeValue(ListAttributeID uid);
	public String getDefaultAttributeValue(RadioAttributeID uid);
	public boolean getDefaultAttributeValue(IndexedBooleanAttributeID uid, RowID key);
	public String getDefaultAttributeValue(IndexedTextAttributeID uid, RowID key);
	public long getDefaultAttributeValue(IndexedIntegralAttributeID uid, RowID key);
	public String getDefaultAttributeValue(IndexedListAttributeID uid, RowID key);
	public String getDefaultAttributeValue(IndexedRadioAttributeID uid, RowID key);

        public String getFieldName(AttributeID uid);

	// Indexed attribute row manipulation methods

	public long getUserMinimumAttributeRows(TableID uid);
	public long getUserMaximumAttributeRows(TableID uid);

        public RowID[] getRowIDs(TableID uid);
        
	/**
	 * One form takes previousRow as a position and the other none; both return a RowID, the key
	 * the indexed accessors need.
	 */
	public RowID insertAttributeRow(TableID uid, RowID previousRow);
        public RowID insertAttributeRow(TableID uid);
	public void deleteAttributeRow(TableID uid, RowID key);

	public AttributeID[] getAttributeIDs();

        /**
         * This overloads, and does not override, Object.equals(Object): a call through an
         * Object-typed reference, such as inside a collection, resolves to Object.equals instead;
         * isSameObject is declared separately.
         */
        public boolean equals(DirectoryEntry e);

        public boolean isSameObject(DirectoryEntry e);

	public boolean isTableOrdered(TableID uid);

	/**
	 * Secret, visible, enabled, valid and required flags are read per attribute or, for indexed
	 * IDs, per row; each setter takes a Justification with the change.
	 */
	public boolean isAttributeSecret(AttributeID uid);

	public boolean isAttributeVisible(AttributeID uid);

	public boolean isAttributeEnabled(AttributeID uid);

	public boolean isAttributeValid(AttributeID uid);

	public boolean isAttributeRequired(AttributeID uid);

        public boolean isAttributeSecret(IndexedAttributeID uid, RowID key);

        public boolean isAttributeVisible(IndexedAttributeID uid, RowID key);

        public boolean isAttributeEnabled(IndexedAttributeID uid, RowID key);

	public boolean isAttributeValid(IndexedAttributeID uid, RowID key);
	public boolean isAttributeRequired(IndexedAttributeID uid, RowID key);

	public void setAttributeVisible(AttributeID uid, boolean flag, Justification reason);
	public void setAttributeEnabled(AttributeID uid, boolean flag, Justification reason);
	public void setAttributeValid(AttributeID uid, boolean flag, Justification reason);
	public void setAttributeRequired(AttributeID uid, boolean flag, Justification reason);

	/**
	 * Visibility of an indexed attribute is set per table, since this setter takes a TableID,
	 * although the matching getter takes a RowID.
	 */
	public void setAttributeVisible(IndexedAttributeID uid, TableID table, boolean flag, Justification reason);

	public void setAttributeEnabled(IndexedAttributeID uid, RowID key, boolean flag, Justification reason);

	/**
	 * Enables or disables a whole row of a table at once, rather than one indexed attribute in it.
	 */
	public void setAttributeRowEnabled(TableID table, RowID key, boolean flag, Justification reason);

	public void setAttributeValid(IndexedAttributeID uid, RowID key, boolean flag, Justification reason);

	public void setAttributeRequired(IndexedAttributeID uid, RowID key, boolean flag, Justification reason);

	/**
	 * Ranges exist only for integral IDs; the overloads with a radix set it in the same call,
	 * while setAttributeRadix and getAttributeRadix handle it alone.
	 */
	public void setAttributeRange(IntegralAttributeID uid, AttributeRange range);
	public void setAttributeRange(IntegralAttributeID uid, AttributeRange range, long radix);
        public void setAttributeRange(IndexedIntegralAttributeID uid, RowID key, AttributeRange range);
  	public void setAttributeRange(IndexedIntegralAttributeID uid, RowID key, AttributeRange range, long radix);
  	public void setTableRange(TableID uid, TableRange range);

  	public TableRange getTableRange(TableID uid);
  	public AttributeRange getAttributeRange(IntegralAttributeID uid);
  	public AttributeRange getAttributeRange(IndexedIntegralAttributeID uid, RowID key);

  	public void setAttributeRadix(IntegralAttributeID uid, long radix);
        public long getAttributeRadix(IntegralAttributeID uid);
        public void setAttributeRadix(IndexedIntegralAttributeID uid, RowID key, long radix);
        public long getAttributeRadix(IndexedIntegralAttributeID uid, RowID key);

  	/**
  	 * Choices exist only for list and radio IDs; setAttributeChoices takes the full array,
  	 * optionally with a default value, while add and remove change one value at a time.
  	 */
  	public void addAttributeChoice(ListAttributeID uid, String value);
  	public void addAttributeChoice(RadioAttributeID uid, String value);
  	public void removeAttributeChoice(ListAttributeID uid, String value);
  	public void removeAttributeChoice(RadioAttributeID uid, String value);
  	public void setAttributeChoices(ListAttributeID uid, String[] list);
  	public void setAttributeChoices(RadioAttributeID uid, String[] list);
        public void setAttributeChoices(ListAttributeID uid, String[] list, String defaultValue);
  	public void setAttributeChoices(RadioAttributeID uid, String[] list, String defaultValue);
  	public String[] getAttributeChoices(ListAttributeID uid);
  	public String[] getAttributeChoices(RadioAttributeID uid);

  	public void addAttributeChoice(IndexedListAttributeID uid, RowID key, String value);
  	public void addAttributeChoice(IndexedRadioAttributeID uid, RowID key, String value);
  	public void removeAttributeChoice(IndexedListAttributeID uid, RowID key, String value);
  	public void removeAttributeChoice(IndexedRadioAttributeID uid, RowID key, String value);
  	public void setAttributeChoices(IndexedListAttributeID uid, RowID key, String[] list);
  	public void setAttributeChoices(IndexedRadioAttributeID uid, RowID key, String[] list);
  	public void setAttributeChoices(IndexedListAttributeID uid, RowID key, String[] list, String defaultValue);
  	public void setAttributeChoices(IndexedRadioAttributeID uid, RowID key, String[] list, String defaultValue);
  	public String[] getAttributeChoices(IndexedListAttributeID uid, RowID key);
  	public String[] getAttributeChoices(IndexedRadioAttributeID uid, RowID key);

  	public String getSignature();

  	public AttributeID[] getSignatureIDs();

  	/**
  	 * compareTo and computeTransformation each return a Comparison and have a form taking a
  	 * Progress; all four may throw DriverInterruptedException.
  	 */
  	public Comparison compareTo(DirectoryEntry other) throws DriverInterruptedException;

  	public Comparison compareTo(DirectoryEntry other, Progress progress) throws DriverInterruptedException;

  	public Comparison computeTransformation(DirectoryEntry other) throws DriverInterruptedException;

  	public Comparison computeTransformation(DirectoryEntry other, Progress progress) throws DriverInterruptedException;


        /**
         * relate takes both a relationship name and its inverse name; unrelate works by name alone
         * or by name and entry, and getRelated lists entries under one name.
         */
        public void relate(DirectoryEntry other, String relationship, String inverse);

        public void unrelate(String relationship);

        public void unrelate(DirectoryEntry other, String relationship);

        public DirectoryEntryEnumeration getRelated(String relationship);

        public int getChildCount();

        /**
         * setBaseline, getBaseline, compareToBaseline and revertToBaseline all work on the
         * snapshot associated with this entry, and each may throw DriverInterruptedException.
         */
        public void setBaseline() throws DriverInterruptedException;
  
        public DirectoryEntry getBaseline() throws DriverInterruptedException;

        /** Compares the current configuration contained in this entry with
         * the baseline snapshot associated with this entry.
         */

        public Comparison compareToBaseline() throws DriverInterruptedException;

        /** Compares the current configuration contained in this entry with
         * the baseline snapshot associated with this entry.
         *
         * @param progress indicates to the user progress made on performing this request
         */

        public Comparison compareToBaseline(Progress progress) throws DriverInterruptedException;

        public void revertToBaseline() throws DriverInterruptedException;

        /** Returns true if this object would accept an object of type
         * classId as a child.
         */

        public boolean accepts(DirectoryEntryClass classId, boolean fromPalette);

        public boolean accepts(String classId, boolean fromPalette);

        /**
         * lock and unlock each take a deep flag and may throw DriverInterruptedException.
         */
        public void lock(boolean deep) throws DriverInterruptedException;

        public void unlock(boolean deep) throws DriverInterruptedException;

	  public String getFieldHelp(AttributeID uid) ;

	  /**
	   * setAccess takes entity, mode and value as strings, whereas getAccess returns an int.
	   */
	  public void setAccess(String entity, String mode, String value);

        public DirectoryEntryKey getDirectoryEntryKey();
        
        /**
         * The filter argument carries the line ending, recursion and section switches; both toXML
         * forms throw the checked DirectoryEntryException.
         */
        public String toXML(DirectoryEntryXMLFilter parsing) throws DirectoryEntryException;

        public String toXML() throws DirectoryEntryException;
}
