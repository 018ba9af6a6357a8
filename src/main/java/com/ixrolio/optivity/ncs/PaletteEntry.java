package com.ixrolio.optivity.ncs;

import java.io.Serializable;

/** 
 * A single entry in a Profile's list of supported classes to serve as 
 * correspondents' decendants.
 *
 **/

public class PaletteEntry implements Serializable, Cloneable {

	private boolean _referenceOnly;
	private int _cmax, _cmin;
	private DirectoryEntryClass _deClass;

	/**
	 * Creates an instance of an unprotected paletteEntry with the given class.
	 * @param directoryEntryClass class for which this PaletteEntry is for
	 * @param maxEntries  maximum number of instances of this class that can be included within this Profile
	 * @param minEntries  minimum number of instances of this class that can be included within this Profile
	 */
	public PaletteEntry(DirectoryEntryClass directoryEntryClass, int maxEntries, int minEntries) {
		// Entries made this way are never reference-only until setAcceptAsReferenceOnly is called.
		this(directoryEntryClass, maxEntries, minEntries, false);
	}

	/**
	 * Creates an instance of an unprotected paletteEntry with the given class.
	 * @param directoryEntryClass class for which this PaletteEntry is for
	 * @param maxEntries  maximum number of instances of this class that can be included within this Profile
	 * @param minEntries  minimum number of instances of this class that can be included within this Profile
	 * @param asReferenceOnly set to true if member of this class does not confer any dependency relationship
	 */
	public PaletteEntry(DirectoryEntryClass directoryEntryClass, int maxEntries, int minEntries,
			boolean asReferenceOnly) {
		_deClass = directoryEntryClass;
		_cmax = maxEntries;
		_cmin = minEntries;
		_referenceOnly = asReferenceOnly;
	}

	public static PaletteEntry createPaletteEntry(DirectoryEntryClass directoryEntryClass, int maxEntries,
			int minEntries) {
		return new PaletteEntry(directoryEntryClass, maxEntries, minEntries);
	}

	public static PaletteEntry createPaletteEntry(DirectoryEntryClass directoryEntryClass, int maxEntries, int minEntries,
			boolean asReferenceOnly) {
		return new PaletteEntry(directoryEntryClass, maxEntries, minEntries,
				asReferenceOnly);
	}

	public Object clone() {
		// Copies through the constructor rather than super.clone. The copy keeps the
		// reference-only flag and shares the same DirectoryEntryClass object.
		PaletteEntry newobj = new PaletteEntry(_deClass, _cmax, _cmin, _referenceOnly);
		return newobj;
	}

	/**
	 * Sets whether members of this class can be included within this Profile's PCM
	 * without the creation of a dependent-to-owner relationship.
	 * @param asReferenceOnly set to true if correspondents of this class do not enforce "ownership" semantics
	 */
	public void setAcceptAsReferenceOnly(boolean asReferenceOnly) {
		_referenceOnly = asReferenceOnly;
	}

	/**
	 * Tells whether members of this class can be included within this Profile's PCM
	 * without the creation of a dependent-to-owner relationship.
	 */
	public boolean getAcceptAsReferenceOnly() {
		return _referenceOnly;
	}

	public DirectoryEntryClass getDirectoryEntryClass() {
		return this._deClass;
	}

	public String getClassName() {
		return ((DirectoryEntryClass) _deClass).toString();
	}

	public int getMaxEntries() {
		return this._cmax;
	}

	public int getMinEntries() {
		return this._cmin;
	}

	/**
	 * Built from the same three fields that equals compares, so equal entries hash alike. For
	 * example, max 5 and min 1 add 6 to the class's hash.
	 */
	public int hashCode() {
		return this._cmax + this._cmin + this._deClass.hashCode();
	}

	/**
	 * A non-PaletteEntry argument returns false through the caught cast failure. The
	 * reference-only flag is not compared, so entries that differ only in that flag are equal.
	 */
	public boolean equals(Object other) {
		try {
			return this._cmax == ((PaletteEntry) other).getMaxEntries()
					&& this._cmin == ((PaletteEntry) other).getMinEntries()
					&& this._deClass.equals(((PaletteEntry) other).getDirectoryEntryClass());
		} catch (ClassCastException e) {
			return false;
		}
	}

}
