package com.tallato.eem.service.scheduler.mbean;

import java.io.IOException;

/**
 * Defines methods used in persisting jobs to and from storage
 */

public abstract class JobStorage {

	
	/** 
	 * Opens persistence storage, prepares it for reading and writing 
	 * (e.g. builds indices)
	 */
	public abstract void open() throws IOException;

	/**
	 * Closes job storage, which may result in an index update
	 */
	public abstract void close() throws IOException;

	/**
	 * Creates a new ID to be associated with a new job
	 * @return A new ID to be associated with a new job
	 */
	public abstract long createJobId() throws IOException;

	/**
	 * Gets an array of job IDs for the jobs in storage
	 * @return An array of job IDs for the jobs in storage
	 */
	public abstract long[] getJobIds() throws IOException;

	/**
	 * Writes a new job to storage
	 * @param jobId The id of the job to be stored
	 * @param jobXML The job XML to be stored
	 */
	public abstract void writeJob(long jobId, String jobXML) throws IOException;

	/**
	 * Reads a job from storage
	 * @param jobId The id of the job to be read
	 */
	public abstract String readJob(long jobId) throws IOException;

	/**
	 * Deletes a job from storage
	 * @param jobId The id of the job to be deleted
	 */
	public abstract void deleteJob(long jobId) throws IOException;

}
