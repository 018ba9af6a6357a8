package com.ixrolio.optivity.configurator;

import com.ixrolio.optivity.ncs.Driver;
import com.ixrolio.optivity.ncs.NCS;
import com.ixrolio.optivity.ncs.Support;
import com.ixrolio.optivity.ncs.Version;
import com.ixrolio.optivity.ncs.io.Exporter;
import com.ixrolio.optivity.ncs.io.Importer;
import com.ixrolio.optivity.ncs.io.filemgmt.BootProcessor;
import com.ixrolio.optivity.ncs.io.filemgmt.FileExporter;
import com.ixrolio.optivity.ncs.io.filemgmt.FileImporter;
import com.ixrolio.optivity.ncs.io.filemgmt.ImageUpgrader;
import com.tallato.eem.config.events.DriverInstalledDataEvent;
import com.tallato.eem.data.nml.vgen.ViewSpecGenerator;
import com.tallato.eem.util.DriverManifest;
import com.tallato.eem.util.PathClassLoader;
import com.tallato.eem.util.ZipFileClassLoader;
import com.tallato.eem.util.ZipFileDriverManifest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ConfiguratorDriverContext represents the complete set of device drivers
 * loaded from the cartridge directory. Drivers are also responsible for
 * registering the event listeners used to receive events.
 */
public class ConfiguratorDriverContext {
	/**
	 * Private hashtable that contains the driver key as the key and the
	 * package name as the value.
	 */
	private Hashtable _driverTablePackage = new Hashtable();

	/**
	 * Private reference to the path class loader that load all Driver classes.
	 */
	private PathClassLoader _driverTableClassLoader = null;
	private static ConfiguratorDriverContext _singleton;
	public static final String javaRmiServerCodebase = "java.rmi.server.codebase";
	static final String driverManifestName = "manifest";
	private Hashtable _driverTable = new Hashtable();
	private Vector _importers = new Vector();
	private Vector _exporters = new Vector();
	private Vector _fileImporters = new Vector();
	private Vector _fileExporters = new Vector();
	private Vector _imageUpgraders = new Vector();
	private Vector _bootProcessors = new Vector();
	private Hashtable _callBackDriverTable = new Hashtable();
	static final String autotest = "autotest";
	public static boolean _driverCheck = true;
	private static Vector _allowedDrivers = new Vector();
	private static Hashtable hAllowedDrivers = new Hashtable();
	/*
	 * Buffer size used when reading driver ini files.
	 */
	private static int streamBufferLength = 8 * 1024;
	private String driverDir = null;
	private Hashtable types = null;

	public ConfiguratorDriverContext() {
		if (_singleton == null) {
			// The singleton is set before any driver code runs. A getCurrent call made during
			// installation or initialization then returns this instance instead of constructing
			// another one and hitting the exception below.
			_singleton = this;
			ClassLoader parentCL = Thread.currentThread()
					.getContextClassLoader();
			_driverTableClassLoader = new PathClassLoader(parentCL);
			// Defaults to registry/cartridges under the working directory, e.g.
			// "./registry/cartridges" with a "/" separator.
			driverDir = System.getProperty("cartridge.directory", "."
					+ File.separator + "registry" + File.separator
					+ "cartridges");
			// Installation must come first. It adds one class loader per archive, and
			// initializeDrivers then loads each driver class through the loader registered for
			// that archive path.
			installDeviceDrivers(driverDir);
			initializeDrivers();
		} else {
			throw new RuntimeException(
					"Attempted to create multiple instances of ConfiguratorDriverContext.");
		}
	}

	public static void allowDriver(String driver) {
		_allowedDrivers.addElement(driver);
	}

	public static void allowDriver(String driver, Version driverVersion) {
		hAllowedDrivers.put(driver, driverVersion);
	}

	public static ConfiguratorDriverContext getCurrent() {
		if (_singleton == null) {
			// The first call does the full install and initialization of every cartridge archive
			// before returning.
			_singleton = new ConfiguratorDriverContext();
		}
		return _singleton;
	}

	/**
	 * Returns a description of the class.
	 * 
	 * @return A String containing a description of the class.
	 */
	public String getDescription() {
		return "Cartridge Manager";
	}

	/**
	 * Installs the device drivers found in the cartridge directory.
	 */
	public void postBind() {
		// Calling this again replaces each archive's class loader, because installDriver unloads
		// the loader already recorded under the same file name.
		installDeviceDrivers(driverDir);
	}

	/**
	 * Initializes the device drivers found in the cartridge directory.
	 */
	public void initializeDrivers() {
		initializeDeviceDrivers(driverDir);
	}

	/**
	 * Retrieves a driver according to the specified driver ID.
	 * 
	 * @param driverIdentifier
	 *            A driver ID identifying the driver to be retrieved.
	 * @return A Driver
	 */
	public Driver getDriver(String driverIdentifier) {
		return (Driver) _driverTable.get(driverIdentifier);
	}

	/**
	 * Returns an Enumeration consisting of the driver ID keys. These keys can
	 * be used to identify drivers within the context.
	 * 
	 * @return Enumeration A collection of driver ID keys.
	 */
	public Enumeration getDriverKeys() {
		return _driverTable.keys();
	}

	/**
	 * Exporters retrieved from every driver in the context and add them to the
	 * collection of Exporters contained in the return Vector.
	 * 
	 * @return A Vector containing all of the Exporters collected from the
	 *         context's driver pool.
	 */
	public Vector getExporters() {
		// Returns the live Vector filled by initializeDriver, not a copy, as do the other part
		// getters below. Changes made by callers are seen by the context.
		return _exporters;
	}

	/**
	 * Importers are retrieved from every driver in the context and add
	 * importers to this loop and add them to the collection of importers
	 * contained in the return Vector.
	 * 
	 * @return A Vector containing all of the importers collected from the
	 *         context's driver pool.
	 */
	public Vector getImporters() {
		return _importers;
	}

	/**
	 * File importers are retrieved from every driver in the context and add
	 * importers to this loop and add them to the collection of importers
	 * contained in the return Vector.
	 * 
	 * @return A Vector containing all of the file importers collected from the
	 *         context's driver pool.
	 */
	public Vector getFileImporters() {
		return _fileImporters;
	}

	/**
	 * File exporters are retrieved from every driver in the context and add
	 * files exporters to this loop and add them to the collection of file
	 * exporters contained in the return Vector.
	 * 
	 * @return A Vector containing all of the file exporters collected from the
	 *         context's driver pool.
	 */
	public Vector getFileExporters() {
		return _fileExporters;
	}

	/**
	 * Image upgraders are retrieved from every driver in the context and add
	 * image upgraders to this loop and add them to the collection of image
	 * upgraders contained in the return Vector.
	 * 
	 * @return A Vector containing all of the image upgraders collected from the
	 *         context's driver pool.
	 */
	public Vector getImageUpgraders() {
		return _imageUpgraders;
	}

	/**
	 * Boot processors are retrieved from every driver in the context and add
	 * boot processors to this loop and add them to the collection of boot
	 * processors contained in the return Vector.
	 * 
	 * @return A Vector containing all of the boot processors collected from the
	 *         context's driver pool.
	 */
	public Vector getBootProcessors() {
		return _bootProcessors;
	}

	/**
	 * Obtain the name of the driver that provided the given class.
	 * 
	 * @param className
	 *            Class name of an importer, exporter or other driver part.
	 * @return String Driver name, or an empty String if none.
	 */
	public String lookupDriverName(String className) {

		Driver driver = lookupDriverByName(className);
		// Empty string rather than null when no driver supplied the class.
		String result = "";

		if (driver != null)
			result = driver.getName();

		return result;
	}

	/**
	 * Obtain the driver that provided the given class.
	 * 
	 * @param className
	 *            Class name of an importer, exporter or other driver part.
	 * @return Driver Driver
	 */
	public Driver lookupDriverByName(String className) {

		// Keyed by the runtime class name of each importer, exporter, file importer, file
		// exporter, image upgrader and boot processor. When two drivers supply the same class
		// name, the one initialized last wins.
		Driver driver = (Driver) _callBackDriverTable.get(className);
		return driver;
	}

	/**
	 * Installs the device drivers from all the zip archives in the given
	 * directory.
	 */
	public void installDeviceDrivers(String systemDirectory) {
		File directory = new File(systemDirectory);
		if (!directory.exists()) {
			System.out.println("Creating system directory: "
					+ directory.getPath());
			directory.mkdirs();
		}

		String[] archives = directory.list();
		// Only names ending in ".zip" are considered. Each archive is installed on its own, keyed
		// by its bare file name, so a failure in one is logged and the loop carries on.
		for (int c = 0; c < archives.length; c++) {
			String fileName = archives[c];
			if (fileName.endsWith(".zip")) {
				try {
					installDriver(fileName, systemDirectory + File.separator
							+ fileName);
				} catch (Throwable e) {
					System.err
							.println("The server was unable to load the driver defined by the file \""
									+ fileName + "\".");
				}
			}
		}
	}

	/**
	 * Initializes the drivers according to the manifests found in all the zip
	 * archives in the given directory.
	 */
	public void initializeDeviceDrivers(String systemDirectory) {
		File directory = new File(systemDirectory);
		if (!directory.exists()) {
			System.out.println("Creating system directory: "
					+ directory.getPath());
			directory.mkdirs();
		}

		System.out.println("Loading Drivers...");
		String[] archives = directory.list();
		for (int c = 0; c < archives.length; c++) {
			String fileName = archives[c];
			if (fileName.endsWith(".zip")) {
				try {
					// Only the full path is passed here. It matches the package name given at
					// install, so the class loader lookup finds this archive's loader.
					initializeDriver(systemDirectory + File.separator
							+ fileName);
				} catch (Throwable e) {
					System.err
							.println("The server was unable to load the driver defined by the file \""
									+ fileName + "\".");
				}
			}
		}
	}

	/**
	 * Install the driver in the registry
	 * 
	 * @ key the driver uses to identify the installation for
	 *       installation/unstallation later on. The key must be unique for that
	 *       installation and consistant from a reboot of the server
	 * @ path to the driver file
	 */
	public synchronized boolean installDriver(Object driverKey,
			String driverPackageName) {

		boolean installed = true;

		// Reinstalling under an existing key first removes the old archive's class loader, which
		// also clears the type cache.
		String oldPackageName = (String) _driverTablePackage.get(driverKey);
		if (oldPackageName != null) {
			unloadDriver(oldPackageName);
		}
		try {
			// New Added Class Loaders to the vector - PathClassLoader
			CartridgeZipFileClassLoader loader = new CartridgeZipFileClassLoader(
					driverPackageName, _driverTableClassLoader);
			_driverTableClassLoader.addPathElement(driverPackageName, loader);

		} catch (FileNotFoundException e) {
			System.err.println("Unable to find driver package: "
					+ driverPackageName);
			installed = false;
		}

		// The key is recorded even when the archive was not found, so a later install under the
		// same key will try to unload that path.
		_driverTablePackage.put(driverKey, driverPackageName);

		return installed;

	}

	public ClassLoader[] getClassLoaders() {
		return this._driverTableClassLoader.getClassLoaders();
	}

	/**
	 * Reports whether the driver may be loaded; every driver is accepted.
	 * 
	 * @param driverPackageName
	 *            String
	 * @return boolean Always true.
	 */
	private boolean isDriverValid(String driverPackageName) {
		return true;
	}

	/**
	 * Installs a driver from the archive defined by driverPackageName.
	 * Device driver archives must specify the fully qualified path and
	 * class name of the DeviceDriver implementation using the manifest. The
	 * device driver implementation in the manifest in its simplest form is
	 * nothing more than the fully qualified name of the class implementing the
	 * interface e.g. "driver=com.tallato.epe.test.TestDriver".
	 * 
	 * @driverPackageName Specifies the pathname of the archive containing
	 *                    a device driver implementation.
	 */
	public Vector initializeDriver(String driverPackageName) {
		Vector driverVector = new Vector();
		if (!isDriverValid(driverPackageName)) {
			System.err.println(driverPackageName
					+ " cannot be loaded.  This driver is not licensed to be loaded.");
			return driverVector;
		}
		String driverName = "";
		/*
		 * The manifest is read from the zip archive.
		 */
		try {
			DriverManifest manifest = new ZipFileDriverManifest(
					driverPackageName, driverManifestName);
			if (manifest != null) {
				Enumeration drivers = manifest.getDrivers();

				if (!drivers.hasMoreElements()) {
					System.err
							.println("Driver package: "
									+ driverPackageName
									+ " manifest ("
									+ driverManifestName
									+ ") file contains no driver class names");
				}

				boolean driverLoaded = false;
				while (drivers.hasMoreElements()) {

					// Each manifest entry is handled on its own. A class that cannot be loaded is
					// logged and skipped, and one that does not implement Driver is passed over
					// without a message.
					driverName = (String) drivers.nextElement();

					if (driverName != null) {
						Class driverClass = null;
						try {

							driverClass = _driverTableClassLoader.loadClass(
									driverName, driverPackageName);

						} catch (ClassNotFoundException e) {
							System.err.println("Class: " + driverName
									+ " not found in archive: "
									+ driverPackageName);
							e.printStackTrace(System.err);
						} catch (Throwable t) {
							System.err.println(t);
						}
						if (driverClass == null) {
							System.err.println("Unable to load driver: "
									+ driverName);
							continue;
						}
						if (Driver.class.isAssignableFrom(driverClass)) {

							Driver deviceDriver = (Driver) driverClass
									.newInstance();
							driverVector.addElement(deviceDriver); // add driver
																	// to vector
																	// collection
							_driverTable.put(deviceDriver.getDriverID(),
									deviceDriver);
							deviceDriver.registerEventListeners(NCS
									.getEventMonitor());

							Importer[] importers = deviceDriver.getImporters();
							// A null array means the driver supplies none of that kind, and no
							// message is printed.
							if (importers != null) {
								for (int i = 0; i < importers.length; i++) {
									_importers.addElement(importers[i]);
									_callBackDriverTable.put(importers[i]
											.getClass().getName(), deviceDriver);
								}
								System.out.println("       Device Driver: "
										+ deviceDriver.getName()
										+ " importers loaded");

							}
							Exporter[] exporters = deviceDriver.getExporters();
							if (exporters != null) {
								for (int i = 0; i < exporters.length; i++) {
									_exporters.addElement(exporters[i]);

									_callBackDriverTable.put(exporters[i]
											.getClass().getName(), deviceDriver);
								}
								System.out.println("       Device Driver: "
										+ deviceDriver.getName()
										+ " exporters loaded");
							}

							FileImporter[] fileImporters = deviceDriver
									.getFileImporters();
							if (fileImporters != null) {
								for (int i = 0; i < fileImporters.length; i++) {
									_fileImporters
											.addElement(fileImporters[i]);
									_callBackDriverTable.put(fileImporters[i]
											.getClass().getName(), deviceDriver);
								}
								System.out.println("       Device Driver: "
										+ deviceDriver.getName()
										+ " file importers loaded");
							}
							FileExporter[] fileExporters = deviceDriver
									.getFileExporters();
							if (fileExporters != null) {
								for (int i = 0; i < fileExporters.length; i++) {
									_fileExporters
											.addElement(fileExporters[i]);
									_callBackDriverTable.put(fileExporters[i]
											.getClass().getName(), deviceDriver);
								}
								System.out.println("       Device Driver: "
										+ deviceDriver.getName()
										+ " file importers loaded");
							}
							ImageUpgrader[] imageUpgraders = deviceDriver
									.getImageUpgraders();
							if (imageUpgraders != null) {
								for (int i = 0; i < imageUpgraders.length; i++) {
									_imageUpgraders
											.addElement(imageUpgraders[i]);
									_callBackDriverTable.put(imageUpgraders[i]
											.getClass().getName(), deviceDriver);
								}
								System.out.println("       Device Driver: "
										+ deviceDriver.getName()
										+ " image Upgraders loaded");
							}
							BootProcessor[] bootProcessors = deviceDriver
									.getBootProcessors();
							if (bootProcessors != null) {
								for (int i = 0; i < bootProcessors.length; i++) {
									_bootProcessors
											.addElement(bootProcessors[i]);
									_callBackDriverTable.put(bootProcessors[i]
											.getClass().getName(), deviceDriver);
								}
								System.out.println("       Device Driver: "
										+ deviceDriver.getName()
										+ " boot processors loaded");
							}

							driverLoaded = true;
							System.out.println("     + "
									+ deviceDriver.getName() + " "
									+ deviceDriver.getVersion());
						}
					}
				}
				// One DriverInstalledDataEvent is sent per archive, and only if at least one
				// driver class in it was instantiated.
				if (driverLoaded) {
					NCS.getEventMonitor().sendEvent(
							new DriverInstalledDataEvent(driverPackageName));
				}

				// The help text is printed only when _driverCheck is false. With the default of
				// true, an archive yielding no driver gets no message here.
				if (!driverLoaded && !_driverCheck) {
					String message = "Corrupt driver installation file: "
							+ driverPackageName + "\nVerify that "
							+ driverPackageName + " contains a file called "
							+ driverManifestName + "\n"
							+ "and that it specifies the name of the class " + "implementing the driver.\n"
							+ "The manifest file should look like this:\n"
							+ "driver=com.mydriver.Driver\n";
					System.err.println("Unable to load a driver from "
							+ "driver package: " + driverPackageName);
					System.err.println(message);
				}
			} else {
				System.err.println("Driver package: " + driverPackageName
						+ " contains no manifest file (" + driverManifestName
						+ ")");
			}
		} catch (IllegalAccessException e) {
			// An IllegalAccessException or InstantiationException from newInstance ends processing
			// of the remaining manifest entries in this archive. Drivers already registered from
			// it stay registered.
			System.err
					.println("Could not instantiate driver: "
							+ driverName
							+ ". The class needs to be public with a no-argument constructor.");
			e.printStackTrace(System.err);
		} catch (InstantiationException e) {
			System.err.println(e.getClass().getName()
					+ " caught in ConfigurationDriverContext::initializeDriver()");
			e.printStackTrace(System.err);
		}
		// Holds only the drivers created from this archive; empty when none was.
		return driverVector;

	}

	/**
	 * Holds the cache-directory .dni file names whose full report has already been printed. Later
	 * errors for the same file get only a one-line message.
	 */
	private Hashtable _driversNoLongerInstalled = new Hashtable();

	/**
	 * When a ClassNotFoundException is caught while trying to load an object
	 * from the File System, this method will check for an ini file
	 * containing meta information on the object. If the information can be
	 * displayed because the ini file exists, the return is true. If the ini
	 * file does not exist, the return is false, which should prompt us to handle
	 * the error in the usual way.
	 * 
	 * @param throwable
	 *            the error to examine
	 * @return boolean - true if the ini file can be handled. Otherwise, false
	 *         is returned and it is up to the calling method to handle the
	 *         exception.
	 */
	public boolean handleError(Throwable throwable) {
		boolean handled = false;

		try {
			// Rethrowing lets the catch clauses select by type. Only a ClassNotFoundException is
			// examined; any other throwable is printed and the method returns false.
			throw throwable;
		} catch (java.lang.ClassNotFoundException e) {

			// check for ini files in a cartridge.cache.directory to give
			// information on the driver
			// this only finds types that may not exist in the filesystem
			String cacheDir = System.getProperty("cartridge.cache.directory",
					"cartridges");

			File directory = new File(cacheDir);

			String list[] = directory.list();
			// list is null when the cache directory does not exist; the loop is then skipped and
			// false is returned.
			for (int c = 0; list != null && c < list.length; c++) {
				try {
					if (list[c].endsWith(".dni")) {
						FileInputStream input = new FileInputStream(cacheDir
								+ File.separator + list[c]);
						BufferedInputStream bufferedInput = new BufferedInputStream(
								input, streamBufferLength);
						ObjectInputStream ois = new ObjectInputStream(
								bufferedInput);
						// Each .dni file holds one serialized DriverIni. A file that cannot be
						// read or deserialized is printed and the scan moves to the next file.
						DriverIni ini = (DriverIni) ois.readObject();
						input.close(); // Done with the file
						String className = e.toString();
						String prefix = e.getClass().getName() + ": ";
						// Strips the exception class prefix from toString. For example,
						// "java.lang.ClassNotFoundException: a.b.Foo" becomes "a.b.Foo", which is
						// then matched against each ini's owned types.
						className = className.substring(prefix.length());

						if (ini.isTypeOwner(className)) {
							// Every .dni file that claims the type is reported and marks the error
							// handled; the scan does not stop at the first match.
							handled = true; // The ini file exists.
							if (_driversNoLongerInstalled
									.containsKey(list[c])) {
								System.err.println("Unable to load object "
										+ "because driver "
										+ ini.getDriverName()
										+ " is not installed.");
							} else {
								System.err.println("Type: " + className
										+ " is not available.");
								System.err
										.println("It was provided by the following driver:");
								System.err.println("   Driver Class Name: "
										+ ini.getDriverType());
								System.err.println("   Version: "
										+ ini.getDriverVersion());
								System.err
										.println("This driver is no longer installed.");
								System.err
										.println("Contact your system administrator.");
								System.err
										.println("For support relating to the "
												+ "driver, contact the vendor.");
								System.err.println("Support information for the"
										+ " driver follows");
								Support support = ini.getDriverSupport();
								System.err.println("      vendor: "
										+ support.getVendor());
								System.err.println("      url: "
										+ support.getURL());
								System.err.println("      phone-number: "
										+ support.getPhoneNumber());
								String other = support.getOther();
								if (other != null) {
									System.err.println("      other: "
											+ support.getOther());
								}
								System.err
										.println("A dump of the Java stack follows for debugging:");
								System.err.println(throwable);
								// Recorded only after the full report, so this file gets the short
								// message on later calls.
								_driversNoLongerInstalled.put(list[c], list[c]);
							}
						}
					}
				} catch (IOException ee) {
					System.err.println(ee);
				} catch (ClassNotFoundException ee) {
					System.err.println(ee);
				}
			}

		} catch (Throwable e) {
			System.err.println(e);
		}
		return handled;
	}

	/**
	 * Returns an InputStream corresponding to the supplied resource name,
	 * searching all loaded driver archives. This method allows the caller to
	 * retrieve the contents of an archive resource (eg. image file) giving
	 * only the resource name.
	 * 
	 * @param url
	 *            The name of the resource being requested.
	 * @return InputStream An InputStream associated the supplied resource name.
	 */
	public InputStream getInputStream(String url) throws IOException {
		return getResourceAsStream(url, null);
	}

	public Class getClass(String className) throws ClassNotFoundException {
		return _driverTableClassLoader.loadClass(className);
	}

	public InputStream getResourceAsStream(String resource, String driverID) {

		InputStream result = null;
		if (driverID != null) {
			// The driver's own class loader is tried first. When the driver ID is unknown or its
			// archive lacks the resource, every loaded archive is searched.
			Driver driver = getDriver(driverID);
			if (driver != null) {
				result = driver.getClass().getClassLoader()
						.getResourceAsStream(resource);
			}
			if (result != null) {
				return result;
			}
		}

		return this._driverTableClassLoader.getResourceAsStream(resource);
	}

	public String getDriverNames() {
		String cr = System.getProperty("line.separator");

		return getDriverNames(cr);
	}

	public String getDriverNames(String lineSeparator) {
		String cr = lineSeparator;
		StringBuffer buf = new StringBuffer();
		Enumeration e = _driverTable.elements();
		while (e.hasMoreElements()) {
			Driver driver = (Driver) e.nextElement();
			// Order follows Hashtable enumeration, not installation order.
			buf.append(driver.getName() + " " + driver.getVersion() + cr);
		}

		return buf.toString();
	}

	public String getDriversSupport() {
		String cr = System.getProperty("line.separator");
		return getDriversSupport(cr);
	}

	public String getDriversSupport(String lineSeparator) {
		String cr = lineSeparator;
		StringBuffer buf = new StringBuffer();
		Enumeration e = _driverTable.elements();
		while (e.hasMoreElements()) {
			Driver driver = (Driver) e.nextElement();
			buf.append(driver.getName() + " " + driver.getVersion());
			Support support = driver.getSupport();
			String tmp = support.getVendor();
			// The vendor value is replaced before use, so only the "other" text follows the name
			// and version.
			tmp = support.getOther();
			if (tmp != null) {
				buf.append(cr + "\t" + tmp);
			}
			buf.append(cr + cr);
		}
		return buf.toString();
	}

	public FileOutputStream getOutputStream(String driverFileName)
			throws IOException {
		String cacheDir = System.getProperty("cartridge.cache.directory",
				"cartridges");

		File dir = new File(cacheDir);
		if (!dir.exists()) {
			System.out.println("Creating system directory: " + dir.getPath());
			dir.mkdirs();
		}

		// Never overwrites: an existing file raises IOException. The name is used as given; the
		// cache directory created above is not prefixed to it.
		File test = new File(driverFileName);
		if (test.exists()) {
			throw new IOException("File already exists: " + driverFileName);
		}
		FileOutputStream fos = new FileOutputStream(driverFileName);
		return fos;
	}

	public Type[] getAllTypes() {
		loadTypes();
		Collection col = types.values();
		return (Type[]) (col.toArray(new Type[0]));
	}

	private void loadTypes() {
		// types is a cache, and null means it must be rebuilt. unloadDriver forces this.
		if (types != null)
			return;
		types = new Hashtable();
		ClassLoader loaders[] = _driverTableClassLoader.getClassLoaders();
		for (int i = 0; i < loaders.length; i++) {
			ClassLoader loader = loaders[i];
			// Only cartridge archive loaders contribute types; other loaders on the path are
			// ignored.
			if (loader instanceof CartridgeZipFileClassLoader) {
				CartridgeZipFileClassLoader zipLoader = (CartridgeZipFileClassLoader) loader;
				Type driverTypes[] = zipLoader.getTypes();
				for (int j = 0; j < driverTypes.length; j++) {
					types.put(driverTypes[j].getName(), driverTypes[j]);
				}
			}
		}
		// now load the core models archive and add its types
		String coreModelArchive = ".." + File.separator + "server"
				+ File.separator + "default" + File.separator + "lib"
				+ File.separator + "models.jar";

		CartridgeZipFileClassLoader temp = new CartridgeZipFileClassLoader(
				coreModelArchive, this._driverTableClassLoader);
		Type coreTypes[] = temp.getTypes();
		// installDriver can call unloadDriver, which sets types to null, so the table built so far
		// is held here and put back afterwards. On the first build no loader is recorded under
		// "models.jar" and nothing is unloaded. On a later rebuild the earlier core loader is
		// found and replaced.
		Hashtable loadedTypes = types;
		installDriver("models.jar", coreModelArchive);
		types = loadedTypes;
		// Core model types are added last, so they replace any driver type of the same name.
		for (int j = 0; j < coreTypes.length; j++) {
			types.put(coreTypes[j].getName(), coreTypes[j]);
		}
	}

	// Loads the types for only one driver.
	public Type[] getAllTypesforDriver(String driverPathName) {

		System.out.println("ConfiguratorDriverContext - loadTypes() ->"
				+ driverPathName);

		// This loader only reads types. It is not added to the driver class path, and its result
		// is not cached.
		CartridgeZipFileClassLoader temp = new CartridgeZipFileClassLoader(
				driverPathName, this._driverTableClassLoader);

		Type singleDriverTypes[] = temp.getTypes();
		return singleDriverTypes;
	}

	public Type getType(String typeName) {
		loadTypes();
		return (Type) types.get(typeName);
	}

	public void unloadDriver(String driverPackageName) {
		ClassLoader[] classLoaders = this._driverTableClassLoader
				.getClassLoaders();
		for (int c = 0; c < classLoaders.length; c++) {
			ClassLoader classLoader = classLoaders[c];
			// Matches when the archive name equals the path given at install, and only the first
			// match is removed. When none matches, nothing changes and the type cache is kept.
			if (classLoader instanceof ZipFileClassLoader) {
				ZipFileClassLoader zipFileClassLoader = (ZipFileClassLoader) classLoader;
				if (zipFileClassLoader.getArchiveName().equals(
						driverPackageName)) {
					this._driverTableClassLoader
							.removeClassLoader(zipFileClassLoader);
					types = null; // force types to be reloaded
					return;
				}
			}
		}
	}

	/**
	 * This method creates an InputStream using the Type that will correspond to
	 * that type for a "viewspec"
	 * 
	 * @param modelName
	 * @return InputStream
	 */
	public InputStream generateViewSpec(String modelName) {
		InputStream viewStream = null;
		Type type = getType(modelName);
		// Null when modelName is not a known type.
		if (type != null) {
			viewStream = ViewSpecGenerator.getCurrent().generate(modelName,
					type);
		}
		return viewStream;
	}

	/**
	 * This method CIMizes given modelType
	 * 
	 * @param modelName
	 * @return String
	 */
	public String generateMof(String modelName) {
		return ViewSpecGenerator.getCurrent().generateMOF(modelName, 1);
	}

}
