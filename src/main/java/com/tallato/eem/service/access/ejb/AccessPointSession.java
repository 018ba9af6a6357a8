/*
 * Remote EJB interface for editing the network-element tree of folders and access points, looking
 * up detectors and reading or setting two password flags. Each method declares RemoteException;
 * AccessPointSessionBean supplies the bodies and turns most service failures into it.
 */
package com.tallato.eem.service.access.ejb;

import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.access.impl.AccessPointFolder;
import com.tallato.eem.service.detection.plugin.Detector;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * The access points and folders of the network-element tree, and the
 * detectors that tell what device sits at an address.
 */
public interface AccessPointSession extends EJBObject
{
  /** @return the ids of the configured detectors */
  public Vector getDetectionPlugins() throws RemoteException;
  public Detector getDetector(String detectorID) throws RemoteException;

  public AccessPointFolder getRootFolder() throws RemoteException;
  public long getUniqueIdentifier() throws RemoteException;
  public AccessPointFolder createAccessPointFolder(AccessPointFolder parent, long id, String name) throws RemoteException;
  public void deleteAccessPointFolder(AccessPointFolder folder) throws RemoteException;

  /**
   * The new access point goes into the given folder, is built from params, and records detectorID.
   */
  public AccessPoint createAccessPoint(String detectorID, AccessPointFolder folder, Properties params) throws RemoteException;
  public void update(AccessPoint accessPoint) throws RemoteException;
  public void deleteAccessPoint(AccessPoint accessPoint) throws RemoteException;

  /**
   * Each flag has an overload pair: the no-argument form reads it, the boolean form sets it.
   */
  public boolean storePasswords() throws RemoteException;
  public void storePasswords(boolean store) throws RemoteException;
  public boolean passPasswords() throws RemoteException;
  public void passPasswords(boolean pass) throws RemoteException;
}
