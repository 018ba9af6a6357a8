package com.tallato.eem.service.palette.mbean;

/**
 * Managed bean interface for palette service
 */
public interface PaletteServiceMBean {

	/**
	 * Start the palette service.
	 * @throws Exception
	 */
	void start() throws Exception;

	/**
	 * Stop the palette service.
	 * @throws Exception
	 */
	void stop() throws Exception;

}
