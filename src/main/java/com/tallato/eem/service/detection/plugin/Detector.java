package com.tallato.eem.service.detection.plugin;

import com.tallato.eem.cartridge.DeviceDataAdaptorCouldNotConnectException;
import com.tallato.eem.service.access.impl.AccessPoint;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * A detection plugin: tells whether a device of its families sits at an
 * address, opens a connection to it, and reads the id of the cartridge
 * that manages it and its inventory. The DetectionService loads the
 * detectors named in its configuration; a detector's id is one of its
 * device family names.
 */
public abstract class Detector implements Serializable
{
	/** @return the keys of the detection parameters, in the order they are asked for */
	public abstract Vector getOrderedDetectionKeys();

	/** @return the keys of the connection parameters, in the order they are asked for */
	public abstract Vector getOrderedConnectionKeys();

	/** @return the names of the device families this detector finds */
	public abstract String[] getDeviceFamilyName();

	/** @return detection parameter key -> label */
	public abstract Properties getDetectionParameterFields();

	/** @return connection parameter key -> label */
	public abstract Properties getConnectionParameterFields();

	/** @return a connection to the device described by the parameters */
	public abstract Object openConnection(Properties detectParams)
		throws DeviceDataAdaptorCouldNotConnectException;

	/** @return the id of the cartridge that manages the device */
	public abstract String getCartridgeID(Properties detectParams)
		throws DeviceDataAdaptorCouldNotConnectException;

	public boolean isSecretField(String fieldID) {
		return false;
	}

	/** @return inventory key -> label */
	public Properties getInventoryFields() {
		return new Properties();
	}

	/** @return the value a field starts with; null for a field the detector does not know */
	public String getDefaultValue(String fieldID) {
		return null;
	}

	public boolean supportsSNMPDiscovery() {
		return false;
	}

	public boolean supportsCIMDiscovery() {
		return false;
	}

	public boolean supportsDeviceType(Properties accessParams) {
		return false;
	}

	public boolean supportsDeviceType(String sysObjectID, String sysDescription) {
		return false;
	}

	public boolean canDownloadCartridge() {
		return false;
	}

	public boolean downloadCartridge(OutputStream cartridgeStream, Properties accessParams) {
		return false;
	}

	/**
	 * Puts the device's inventory into the given properties.
	 *
	 * @return true if the device answered
	 */
	public boolean getInventoryInfo(Properties detectParams, Properties inventoryFields) {
		return false;
	}

	/**
	 * Reads the device's inventory into the access point.
	 */
	public void updateAccessPoint(AccessPoint accessPoint) throws Exception {
	}

	public boolean isValidationRequiredWhenAddingDevice(AccessPoint accessPoint) {
		return false;
	}

	/** @return the tree's image of a device that is not connected, null for the default one */
	public ImageIcon getUnconnectedDeviceImage() {
		return null;
	}

	/** @return the device family names of the detector */
	public String getDescription() {
		String[] names = getDeviceFamilyName();
		StringBuffer answer = new StringBuffer();
		for (int i = 0; names != null && i < names.length; i++) {
			if (i > 0)
				answer.append(", ");
			answer.append(names[i]);
		}
		return answer.toString();
	}
}
