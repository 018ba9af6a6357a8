package com.tallato.eem.service.scheduler.mbean;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Job storage in a file
 */
public class FileStorage extends JobStorage {

	/** Next job id to allocate */
	private long _nextJobId;

	/**
	 * Hashtable containing the job ids of scheduled jobs as keys, and the
	 * serialized data for those jobs as the elements
	 */
	private Hashtable _jobs = new Hashtable();

	/** Directory for job persistence */
	private String _schedulerDir = System.getProperty("scheduler.directory");

	
	/** 
	 * Opens persistence storage, prepares it for reading and writing 
	 * (e.g. builds indices)
	 */
	public void open() throws IOException {
		File dir = new File(_schedulerDir);
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				try {
					if (files[i].isDirectory())
						continue;
					DataInputStream in =
						new DataInputStream(new FileInputStream(files[i]));

					long id = in.readLong();
					String xmlJob = in.readUTF();
					this._jobs.put(new Long(id), xmlJob);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Closes job storage, which may result in an index update
	 */
	public void close() {

	}

	/**
	 * Creates a new ID to be associated with a new job
	 * @return A new ID to be associated with a new job
	 */
	public long createJobId() {
		long result = 0;
		for (int i = 0; i < Long.MAX_VALUE; i++) {
			if (_jobs.get(new Long(i)) == null) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Gets an array of job IDs for the jobs in storage
	 * @return An array of job IDs for the jobs in storage
	 */
	public long[] getJobIds() {
		long[] result = new long[_jobs.size()];

		Enumeration keys = _jobs.keys();
		for (int i = 0; keys.hasMoreElements(); i++) {
			Long key = (Long) keys.nextElement();
			result[i] = key.longValue();
		}
		return result;
	}

	/**
	 * Writes a new job to storage
	 * @param jobId The id of the job to be stored
	 * @param jobXML The job XML to be stored
	 */
	public void writeJob(long jobId, String jobXML) throws IOException {
		_jobs.put(new Long(jobId), jobXML);
		DataOutputStream out =
			new DataOutputStream(
				new FileOutputStream(
					_schedulerDir
						+ System.getProperty("file.separator")
						+ "job"
						+ jobId
						+ ".dat"));
		out.writeLong(jobId);
		out.writeUTF(jobXML);
		out.close();
	}

	/**
	 * Reads a job from storage
	 * @param jobId The id of the job to be read
	 */
	public String readJob(long jobId) throws IOException {
		String jobXML = (String) _jobs.get(new Long(jobId));

		return jobXML;
	}

	/**
	 * Deletes a job from storage
	 * @param jobId The id of the job to be deleted
	 */
	public void deleteJob(long jobId) throws IOException {
		File file = new File(_schedulerDir + System.getProperty("file.separator") + "job" + jobId + ".dat");
		file.delete();
		_jobs.remove(new Long(jobId));
	}

}
