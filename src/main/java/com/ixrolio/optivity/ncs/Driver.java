/*
 * Abstract base that each driver extends: subclasses must supply a name, a version and support
 * details, and may override optional hooks that otherwise report nothing. Array hooks for
 * importers, exporters and wizards default to empty arrays, but the data migrator, password
 * updater, help path, file importers, file exporters, image upgraders and boot processors default
 * to null, so callers must check for null.
 */
package com.ixrolio.optivity.ncs;

import com.ixrolio.optivity.ncs.events.EventMonitor;
import com.ixrolio.optivity.ncs.io.Exporter;
import com.ixrolio.optivity.ncs.io.Importer;
import com.ixrolio.optivity.ncs.io.filemgmt.BootProcessor;
import com.ixrolio.optivity.ncs.io.filemgmt.FileExporter;
import com.ixrolio.optivity.ncs.io.filemgmt.FileImporter;
import com.ixrolio.optivity.ncs.io.filemgmt.ImageUpgrader;
import com.ixrolio.optivity.ncs.migration.DataMigrator;

public abstract class Driver {  
	/**
	 * Starts false; subclasses change it through setStrictVersionCheckingEnabled or by writing the
	 * protected field.
	 */
	protected boolean STRICT_VERSION_CHECKING = false;
	public abstract String getName();      
	public abstract Version getVersion();  
	public abstract Support getSupport();
	public void registerEventListeners(com.ixrolio.optivity.ncs.events.EventMonitor eventMonitor) {}
	public Importer[] getImporters() { return new Importer[0]; }
	public Exporter[] getExporters() { return new Exporter[0]; }
	public String[] getWizards() { return new String[0]; }
	public DataMigrator getDataMigrator() { return null; }

	public PasswordUpdater getPasswordUpdater() { return null; }
	public String getHelpPath(){ return null; }
	public FileImporter[] getFileImporters(){ return null; }
	public FileExporter[] getFileExporters(){ return null; }
	public ImageUpgrader[] getImageUpgraders(){ return null; }
	public BootProcessor[] getBootProcessors(){return null;}

	/**
	 * Joins name and version with two spaces, so getVersion must not return null.
	 */
	public String getDriverID() { return getName() + "  " + getVersion().toString(); }
	protected void setStrictVersionCheckingEnabled(boolean strict) { STRICT_VERSION_CHECKING = strict; }
	public boolean getStrictVersionCheckingEnabled() { return STRICT_VERSION_CHECKING; }
}
