package com.tallato.eem.service.client.impl;

/**
 * Managed bean interface of the client's main window.
 */
public interface FrameContextMBean {

	/**
	 * @return the file of the plugin list
	 */
	public String getPluginList();

	/**
	 * @param fileName the file of the plugin list, relative to the bin folder
	 */
	public void setPluginList(String fileName);

	public void start() throws Exception;

	public void stop() throws Exception;
}
