package com.tallato.eem.service.scheduler.mbean;

/**
 * 
 * Managed bean interface for the scheduler service
 */

public interface SchedulerServiceMBean {

	/**
	 * Start the scheduler service.
	 *
	 */
	public void start();


	/**
	 * Stop the scheduler service.
	 *
	 */
	public void stop();
}
