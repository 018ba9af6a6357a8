package com.tallato.eem.service.scheduler;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This is the base Job class. A job instance
 * executes some maintenance task at a (re)scheduled time.
 */
public abstract class Job implements Serializable, Runnable {
	/**
	 * Gets the name of this job
	 * 
	 * @return The name of this job
	 */
	public abstract String getName();

	/**
	 * Whether the job completed successfully.
	 * 
	 * @return boolean whether the job completed successfully.
	 */
	public abstract boolean getResultStatus();

	/**
	 * Returns a summary of the job completion status.
	 * 
	 * @return A summary of the job completion status
	 */
	public abstract String getResultSummary();

	/**
	 * Return a description of this job that will
	 * appear in the administrative UI 
	 * @return A description of this job that will
	 * 	appear in the administrative UI 
	 */
	public abstract String getDescription();

        /**
       * Returns this job's data (excluding the executable body) in XML form.
       * @return An XML string containing this job's data (excluding the executable body)
       */
      public abstract String toXML();

        /**
       * Inflates this job data from the XML input stream.
       * @param in The XML input stream
       */
      public abstract void fromXML(InputStream in);

	private void writeObject(ObjectOutputStream out)
		throws IOException {
		DataOutputStream dout = new DataOutputStream(out);

		dout.writeChars(toXML());
	}

	private void readObject(ObjectInputStream in) throws IOException {
		fromXML(in);
	}

}
