package com.tallato.eem.service.detection.mbean;

import com.tallato.eem.service.detection.plugin.Detector;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.locale.MessageCatalog;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Service holding the detection plugins: the Detector classes named by its
 * Detectors attribute, loaded when it starts.
 */
public class DetectionService implements DetectionServiceMBean {
	/** Only instance of this class */
	private static DetectionService singleton = null;

	/** eem logger instance */
	private static EEMLoggerI log = null;

	/** class names of the detectors, as configured */
	private String detectorClassNames = "";

	/** the loaded Detector objects */
	private Vector detectors = new Vector();

	/** Creates a new DetectionService. */
	public DetectionService() {
		singleton = this;
		if (log == null) {
			log = LogService.getCurrentService().getEEMLogger(getClass().getName());
		}
	}

	/**
	 * Returns the current detection service.
	 */
	public static DetectionService getCurrent() {
		if (singleton == null) {
			singleton = new DetectionService();
		}
		return singleton;
	}

	public String getDetectors() {
		return detectorClassNames;
	}

	public void setDetectors(String classNames) {
		detectorClassNames = classNames;
	}

	/**
	 * Loads the configured detectors; a class that cannot be loaded or is
	 * no Detector is logged and skipped.
	 */
	public void start() throws Exception {
		Vector loaded = new Vector();
		StringTokenizer tok = new StringTokenizer(detectorClassNames, ", \t\r\n");
		while (tok.hasMoreTokens()) {
			String className = tok.nextToken();
			try {
				Detector detector = (Detector) Class.forName(className).newInstance();
				loaded.addElement(detector);
				log.info(MessageCatalog.getCurrent().resolve("DET_srv_loaded", className));
			} catch (Throwable t) {
				log.error(MessageCatalog.getCurrent().resolve("DET_srv_skipped", className,
						t.getClass().getName() + ": " + t.getMessage()));
			}
		}
		detectors = loaded;
	}

	public void stop() throws Exception {
		detectors = new Vector();
	}

	/**
	 * @return the loaded Detector objects
	 */
	public Vector getDetectionPlugins() {
		return detectors;
	}

	/**
	 * @return the description of every loaded detector
	 */
	public Vector getAllDetectorDescriptions() {
		Vector descriptions = new Vector();
		for (int i = 0; i < detectors.size(); i++) {
			descriptions.addElement(((Detector) detectors.elementAt(i)).getDescription());
		}
		return descriptions;
	}

	/**
	 * Returns the detector with the given id, one of its device family names.
	 *
	 * @return the detector, or null when none has that id
	 */
	public Detector getDetector(String detectorID) {
		for (int i = 0; i < detectors.size(); i++) {
			Detector detector = (Detector) detectors.elementAt(i);
			String[] names = detector.getDeviceFamilyName();
			for (int j = 0; names != null && j < names.length; j++) {
				if (names[j].equals(detectorID)) {
					return detector;
				}
			}
		}
		return null;
	}
}
