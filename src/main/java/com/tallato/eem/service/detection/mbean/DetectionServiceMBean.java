package com.tallato.eem.service.detection.mbean;

/**
 * Managed bean interface of the detection service.
 */
public interface DetectionServiceMBean {

	/**
	 * @return the class names of the configured detectors
	 */
	String getDetectors();

	/**
	 * @param classNames the class names of the detectors, separated by
	 *        commas or white space
	 */
	void setDetectors(String classNames);

	void start() throws Exception;

	void stop() throws Exception;
}
