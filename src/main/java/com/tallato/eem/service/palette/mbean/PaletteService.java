package com.tallato.eem.service.palette.mbean;

import com.ixrolio.optivity.configurator.ConfiguratorDriverContext;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
import com.ixrolio.optivity.configurator.Type;
import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.DirectoryEntryEnumeration;
import com.ixrolio.optivity.ncs.PaletteEntry;
import com.ixrolio.optivity.ncs.exception.AccessViolationException;
import com.tallato.eem.data.nml.NmlModel;
import com.tallato.eem.data.nml.NmlModelFactory;
import com.tallato.eem.data.nml.Palette;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.util.Vector;

/**
 * Service for managing palette entries
 */
public class PaletteService implements PaletteServiceMBean {
	/** Only instance of this class */
	private static PaletteService singleton = null;

	/** eem logger instance */
	private static EEMLoggerI log = null;

	/** Creates a new PaletteService. */
	public PaletteService() {
		singleton = this;
		initializeLogging();
	}

	/**
	 * Initializes the logging service.
	 */
	private void initializeLogging() {
		if (PaletteService.log == null) {
			PaletteService.log = LogService.getCurrentService().getEEMLogger(
					getClass().getName());
		}
	}

	/**
	 * Returns the current palette service.
	 * 
	 * @return current palette service.
	 */
	public static PaletteService getCurrent() {
		if (PaletteService.singleton == null) {
			PaletteService.singleton = new PaletteService();
		}
		return PaletteService.singleton;
	}

	/**
	 * Starts the service
	 */
	public void start() throws Exception {
		
	}

	/**
	 * Stops the service
	 */
	public void stop() throws Exception {

	}

	/**
	 * Replaces the palette of the destination entry with the palette entries
	 * of the source entry.
	 * 
	 * @param source entry whose palette is copied
	 * @param destination entry that receives the palette
	 */
	public void copyPalette(DirectoryEntry source, DirectoryEntry destination) {
    	//first get the palette from the source object 
		PaletteEntry[] entries=source.getPalette();
		
		//remove all palette entries from the destination object
		destination.deleteAllFromPalette();
		
		//now add the palette entries to the destination object
		for (int i=0; i<entries.length; i++){			
			addPaletteItem(destination, entries[i]);
		}
    }

	/**
	 * Returns this palette in Vector object.
	 * 
	 * @return Palette in Vector object.
	 */
	public Vector getPalette(DirectoryEntry de) {
		Palette p = loadPalette(de);
		return getPalette(p);
	}

	/**
	 * Returns the palette in a Vector object.
	 * 
	 * @return Palette in a Vector object.
	 */
	private Vector getPalette(Palette p) {
		Vector results = new Vector();

		if (p != null) {
			PaletteEntry[] acceptors = new PaletteEntry[p.size()];
			p.copyInto(acceptors);
			Type[] types = ConfiguratorDriverContext.getCurrent().getAllTypes();

			for (int acceptorIndex = 0; acceptorIndex < acceptors.length; acceptorIndex++) {
				PaletteEntry acceptor = acceptors[acceptorIndex];
				if (acceptor != null) {
					for (int typeIndex = 0; typeIndex < types.length; typeIndex++) {
						Type type = types[typeIndex];
						if (type != null) {
							if (type.isInstantiable()) {
								if (type.isa(acceptor.getDirectoryEntryClass()
										.toString())) {
									DirectoryEntryClass deClass = new DirectoryEntryClassImpl(
											type.getName());
									PaletteEntry entry = PaletteEntry
											.createPaletteEntry(deClass, acceptor
													.getMaxEntries(), acceptor
													.getMinEntries());
									results.addElement(entry);
								}
							}
						}
					}
				}
			}
		} else {
			results = null;
		}

		return results;
	}

	/**
	 * Sets the palette of this object.
	 * 
	 * @param de
	 *            the directory entry whose palette is replaced
	 * @param acceptsVector
	 *            vector object contains all palette entries
	 */
	public boolean setPalette(DirectoryEntry de, Vector acceptsVector) {
		Palette thePalette = new Palette(acceptsVector);
		// Delete all the palette objects from the Directory Entry
		de.deleteAllFromPalette();

		for (int i = 0; i < acceptsVector.size(); i++) {
			PaletteEntry ao = (PaletteEntry) thePalette
					.elementAt(i); // Get the accepted palette object from the
									// model
			PaletteEntry pe = PaletteEntry.createPaletteEntry(ao
					.getDirectoryEntryClass(), ao.getMaxEntries(), ao
					.getMinEntries());
			de.addToPalette(pe); // Add the same palette object in the Directory Entry
		}

		return true;
	}

	/**
	 * Sets the palette of this object palette to model default palette.
	 */
	public boolean setPaletteToDefault(DirectoryEntry de) {
	String className = de.getDirectoryEntryClass().getDirectoryEntryClass()
					.getName();
		NmlModel model = NmlModelFactory.getCurrent().getModel(className);
		Vector defaultAccepts = model.getAcceptsVector();
		setPalette(de, defaultAccepts);
		return true;
	}

	/**
	 * Determines whether the given DirectoryEntry (linkable) accepts given
	 * source DirectoryEntry or not
	 * 
	 * @param target - The entry that would receive the source
	 * @param source - The source object which is being copied
	 * @param asShortcut - true for a link/unlink/move/paste-link type of
	 *                  operation so service can take into account the
	 *                  acceptAsReferenceOnly property when determining if the
	 *                  target accepts an object
	 * @return boolean - return true if the target accepts the source
	 */
	public boolean targetAcceptsObject(DirectoryEntry target, DirectoryEntry source,
			boolean asShortcut) {
		return targetAcceptsObject(target, 
        							source.getDirectoryEntryClass().getDirectoryEntryClass().getName(), 
        							asShortcut);
	}

	/**
	 * Determines whether the given DirectoryEntry (linkable) accepts an
	 * object of the given class or not
	 * 
	 * @param target - The entry that would receive the object
	 * @param className - The class name of the object which is being copied
	 * @param asShortcut - true for a link/unlink/move/paste-link type of
	 *                  operation so service can take into account the
	 *                  acceptAsReferenceOnly property when determining if the
	 *                  target accepts an object
	 * @return boolean - return true if the target accepts the object
	 */
	public boolean targetAcceptsObject(DirectoryEntry target, String className, boolean asShortcut) {
		Palette thePalette = loadPalette(target);
		if (thePalette == null)
			return false;
		// Get the palette for the destination and compare the given DE object
		// class name with palette classnames
		NmlModel model = null;
		PaletteEntry ao = null;
        boolean accepted = false;
		model = NmlModelFactory.getCurrent().getModel(className);
		for (int i = 0; i < thePalette.size(); i++) {
			ao = (PaletteEntry) thePalette.elementAt(i); // Get the accepted
															// palette object from
															// the palette
			if (model.isa(ao.getClassName())) {
				// If object was copied then all palette items could be used
				// But for link operations only pallette items that aren't reference
            	// only will match
				accepted = (!ao.getAcceptAsReferenceOnly() || asShortcut);
                break;
			}
		}

		//check palette entry max entries constraint
		if (accepted) {
			int numAccepted = ao.getMaxEntries();
			int numHas = 0;

			if(numAccepted > -1) {
                DirectoryEntryEnumeration en = target.getChildren();
                //TODO: Make this recursive
                while(en.hasMoreElements()) {
                     DirectoryEntry child = en.nextElement();
					if (child.isa(ao.getClassName())) {
						numHas++;
					}
				}

                if(numHas >= numAccepted) {
                    accepted = false;
                }
			}
		}

		return accepted;
	}

	/**
	 * Checks whether the child is deletable within the parent or not.
	 * 
	 * The service passes the parent and child. The parent contains the palette
	 * that defines minimum children. If the parent has minimum number of
	 * children then the child is not deletable.
	 * 
	 * @param parent
	 *            DirectoryEntry parent
	 * @param child
	 *            DirectoryEntry child
	 * @return boolean return true if the child is deletable otherwise false
	 */
	public boolean isChildDeleteable(DirectoryEntry parent,
			DirectoryEntry child) {
		boolean isDeletable = true;
		Palette thePalette = loadPalette(parent);

		if (thePalette == null)
			return true;

		try {
			int min;
			PaletteEntry ao;
			DirectoryEntryEnumeration en;
			ao = null;
			for (int i = 0; isDeletable && (i < thePalette.size()); i++) {
				ao = (PaletteEntry) thePalette.elementAt(i); // Get the accepted
																// palette object
																// from the
																// palette
				min = ao.getMinEntries();
				String aoClassName = ao.getClassName();
				if (child.isa(aoClassName)) {
					// compare count
					int numChildren = 0;
					en = parent.getChildren();
					while (en.hasMoreElements()) {
						DirectoryEntry deChild = en.nextElement();
						if (deChild.isa(aoClassName))
							numChildren++;
					}

					if (numChildren <= min)
						isDeletable = false;
				}
			}
		} catch (AccessViolationException e) {
			// ignored, the result found so far is returned
		}
		return isDeletable;
	}

	/**
	 * Adds a palette item to the end of vector (does not duplicate names)
	 * Returns true if added else false.
	 */
	public boolean addPaletteItem(DirectoryEntry destinationDE, PaletteEntry source) {
        Palette thePalette = loadPalette(destinationDE);
        if (thePalette == null)
            return false;

		// if the item is already in the list then skip it
		if (thePalette.indexOf(source) == -1) {
			thePalette.addElement(source);
			destinationDE.addToPalette(source);
              return true;
        }
        return false;
	}

	/**
	 * Removes the given palette item from the palette of the entry
	 * 
	 * @param destinationDE
	 *            The entry whose palette is changed.
	 * @param source
	 *            The palette object that you would like to remove.
	 * @return true if the item was removed, otherwise false
	 */
	public boolean removePaletteItem(DirectoryEntry destinationDE,
			PaletteEntry source) {
		Palette thePalette = loadPalette(destinationDE);
		if (thePalette == null)
			return false;

		// remove the item only if it is in the list
		if (thePalette.indexOf(source) >= 0) {
			thePalette.removeElement(source);
			destinationDE.deleteFromPalette(source);
			return true;
		}

		return false;
	}

	public String getDescription() {
		return "Palette service";
	}
    public Palette loadPalette(DirectoryEntry de) {
        PaletteEntry[] p = de.getPalette();
        Palette initial = new Palette();

        for(int i=0; i<p.length; i++) {
            initial.addElement(p[i]);
        }

        return initial;
    }

    //This method gets a type and it's palette parent. If the given type has no palette parent
    //then null is returned.
	public Type getPaletteParent(String typeName) {
		Type paletteParent = null;

		Type criteria = ConfiguratorDriverContext.getCurrent()
				.getType(
						typeName);
		if (criteria != null) {
			String parent = criteria.getPaletteParent();
			paletteParent = ConfiguratorDriverContext.getCurrent().getType(parent);
		}

		return paletteParent;
	}
}
