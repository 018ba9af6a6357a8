/*
 * Abstract base for storing, loading and removing the access point folder tree, leaving all
 * storage work to subclasses. The constructor gives each subclass a logger in the protected log
 * field.
 */
package com.tallato.eem.service.access.impl;

import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.util.Vector;

public abstract class AccessPointStorage
{
    protected EEMLoggerI log = null;

    public AccessPointStorage()
    {
        // getClass() yields the runtime subclass, so each storage implementation logs under its
        // own class name.
        log = LogService.getCurrentService().getEEMLogger(getClass().getName());
    }

    public abstract void storeAccessPoints(AccessPointFolder afDefault)
        throws AccessPointException;

    public abstract Vector retrieveAccessPoints(AccessPointFolder rootFolder);

    public abstract void removeAccessPoint(AccessPoint accessPoint)
        throws AccessPointException;

    public abstract void removeAccessPoint(AccessPointFolder defaultRootFolder, AccessPoint accessPoint)
        throws AccessPointException;

    public abstract AccessPointFolder getRootFolder();

    public abstract void setRootFolder(AccessPointFolder accessPointFolder);

    public abstract void setDefaultContext(String containerID);

    // gets the access points for the specified folder
    public abstract Vector getAccessPoints(AccessPointFolder folder);
}
