package com.tallato.eem.service.scheduler.mbean;

import com.tallato.eem.service.scheduler.Job;
import com.tallato.eem.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.util.GregorianCalendar;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * Wrapper for a particular job instance, containing a job body
 * and scheduled execution time
 */
class ScheduledJob implements Runnable, Serializable {

	/** The job executed by this ScheduledJob */
	private Job _job;

	/** A unique internal identifier for this job */
	private long _jobId;

	/**
	 * Whether the job is enabled for scheduling
	 */
	private boolean _enabled = true;

	/** A time specification that can be used when rescheduling */
	private GregorianCalendar _nextRunTime;

	/** The Frequency by which this job should be rescheduled */
	private int _frequency;

	/** Whether this job has a reschedule frequency */
	private boolean _hasFrequency = false;

	/** Whether this job has already been executed */
	private boolean _hasExecuted = false;

	/** Whether this job is currently running */
	private boolean _running = false;

	
	/** The EOL characted used for text output */
	private String _eol = System.getProperty("line.separator");

	/**
	 * Constructor containing an ID only
	 * 
	 * @param id Unique internal identifier for this class
	 */
	public ScheduledJob(long id) {
		this._jobId = id;
	}
	/**
	 * Constructor containing an ID and job 
	 * 
	 * @param id Unique internal identifier for this class
	 * @param job The job body
	 * @param nextRunTime A time specification that can be used when rescheduling
	 */
	public ScheduledJob(
		long id,
		Job job,
		GregorianCalendar nextRunTime
	) {
		this(id);
		this._job = job;
		this._nextRunTime = nextRunTime;
	}

	/**
	 * Constructor containing an ID and job 
	 * 
	 * @param id Unique internal identifier for this class
	 * @param job The job body
	 * @param nextRunTime A time specification that can be used when rescheduling
	 * @param frequency The frequency by which this job should be rescheduled
	 */
	public ScheduledJob(
		long id,
		Job job,
		GregorianCalendar nextRunTime,
		int frequency
	) {
		this(id, job, nextRunTime);
		this._frequency = frequency;
		this._hasFrequency = true;
	}

	/** 
	 * Gets this scheduled job's identifier
	 * @return The unique identifier of this scheduled job
	 */
	public long getId() {
		return _jobId;
	}

	/**
	 * Gets this scheduled job's next scheduled run time
	 * @return The next scheduled run time
	 */
	public GregorianCalendar getNextRunTime() {
		return _nextRunTime;
	}

	/** 
	 * Sets the time when this scheduled job will next be executed
	 * @param date The next scheduled run time
	 */
	public void setNextRunTime(GregorianCalendar date) {
		this._nextRunTime = date;
	}

	/**
	 * Gets the frequency by which this job should be rescheduled
	 * @return The frequency by which this job should be rescheduled
	 */
	public int getFrequency() {
		return _frequency;
	}

	/**
	 * Sets the frequency by which this job should be rescheduled
	 * @param frequency The frequency by which this job should be rescheduled
	 */
	public void setFrequency(int frequency) {
		this._frequency = frequency;
	}


	/**
	 * Sets the 'running' status of this job
	 * @param status Whether this job should be considered currently running
	 */
	public void setRunning(boolean status) {
		this._running = status;
	}

	/**
	 * Gets whether this job is enabled for scheduling
	 * @return Whether this job is enabled for scheduling
	 */
	public boolean isEnabled() {
		return _enabled;
	}

	/**
	 * Sets whether this job is enabled for scheduling
	 * @param status Whether this job should be enabled for scheduling
	 */
	public void setEnabled( boolean status ) {
		this._enabled = status;
	}

	/**
	 * Gets whether this job is currently running.
	 * @return Whether this job is currently running
	 */
	public boolean isRunning() {
		return _running;
	}

	/**
	 * Gets whether this job has already been executed.
	 * @return Whether this job has already been executed
	 */
	public boolean hasExecuted() {
		return _hasExecuted;
	}

	/**
	 * Gets whether this job has a frequency 
	 * (i.e. whether it should be rescheduled after execution)
	 * @return Whether this job has a frequency
	 */
	public boolean hasFrequency() {
		return _hasFrequency;
	}

	/**
	 * Gets this scheduled job's job instance.
	 * @return The this scheduled job's job instance.
	 */
	public Job getJob() {
		return _job;
	}

	/**
	 * Executes the job instance on a thread of control.
	 */
	public void run() {

		try {
			_job.run();
		} finally {
			this._hasExecuted = true;
			this._running = false;
		}
	}

	/**
	 * Produces a human-readable string containing the
	 * scheduled run time of this job.
	 * @return A human-readable string containing the
	 * 	scheduled run time of this job.
	 */
	private String getNextRunTimeString() {

		return _nextRunTime.get(GregorianCalendar.YEAR)
			+ ":"
			+ (_nextRunTime.get(GregorianCalendar.MONTH) + 1)
			+ ":"
			+ _nextRunTime.get(GregorianCalendar.DATE)
			+ ":"
			+ _nextRunTime.get(GregorianCalendar.HOUR_OF_DAY)
			+ ":"
			+ _nextRunTime.get(GregorianCalendar.MINUTE)
			+ ":"
			+ _nextRunTime.get(GregorianCalendar.SECOND);
	}

	/**
	 * Produces an XML representation of the job body, and
	 * scheduling information
	 * @return An XML representation of the job body scheduling information
	 */
	public String toXML() throws IOException {

		StringBuffer buffer = new StringBuffer();
		buffer.append("<scheduledjob");
		if (_hasFrequency) {
			buffer.append(
				" name=\""
					+ _job.getName()
					+ "\" runtime=\""
					+ getNextRunTimeString()
					+ "\" frequency=\""
					+ getFrequency()
					+ "\">"
					+ _eol);
		} else {
			buffer.append(
				" name=\""
					+ _job.getName()
					+ "\" runtime=\""
					+ getNextRunTimeString()
					+ "\">"
					+ _eol);
		}

		ByteArrayOutputStream bstream = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bstream);
		out.writeObject(_job);
		byte[] orig = bstream.toByteArray();
		byte[] encoded = Base64.encode(orig);

		buffer.append("<jobdata>");
		buffer.append(new String(encoded));
		buffer.append("</jobdata>" + _eol);
		buffer.append("</scheduledjob>" + _eol);
		return buffer.toString();

	}

	/**
	 * Reads this job's stored representation from an XML string
	 * @param xml The XML string
	 */
	public void fromXML(String xml)
		throws Exception {

		DOMParser domParser = new DOMParser();
		// stored jobs never carry a DOCTYPE, so refuse one to keep external entities out
		domParser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

		InputSource source = new InputSource(new StringReader(xml));

		domParser.parse(source);

		//parse the XML
		Document doc = domParser.getDocument();
		Element docRoot = doc.getDocumentElement();

		String name = docRoot.getTagName();
		if (name.equals("scheduledjob")) {
			NamedNodeMap attrMap = docRoot.getAttributes();
			Attr attr = (Attr) attrMap.getNamedItem("runtime");
			String runtimeString = attr.getValue();
			StringTokenizer tokenizer =
				new StringTokenizer(runtimeString, ":");
			int year, month, day, hour, minute, second;
			try {
				year = Integer.parseInt(tokenizer.nextToken());
				month = Integer.parseInt(tokenizer.nextToken()) - 1;
				day = Integer.parseInt(tokenizer.nextToken());
				hour = Integer.parseInt(tokenizer.nextToken());
				minute = Integer.parseInt(tokenizer.nextToken());
				second = Integer.parseInt(tokenizer.nextToken());

				_nextRunTime =
					new GregorianCalendar(
						year,
						month,
						day,
						hour,
						minute,
						second);
			
			} catch (NoSuchElementException ex) {
				throw new Exception ("Error reading date in scheduled job");
			}
			
			attr = (Attr) attrMap.getNamedItem("frequency");
			
			if (attr != null) {
				String frequencyString = attr.getValue();
				_frequency = Integer.parseInt(frequencyString);
				_hasFrequency = true;
			}
			NodeList nodeList = docRoot.getChildNodes();

			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = node.getNodeName();
					if (nodeName.equals("jobdata")) {

						String jobData = node.getNodeValue();
						if (jobData == null) {
							NodeList testChildren = node.getChildNodes();
							for (int j = 0;
								j < testChildren.getLength();
								j++) {
								Node n = testChildren.item(j);
								if (n instanceof Text) {
									jobData = n.getNodeValue();
								}
							}
						}

						if (jobData != null) {
							byte[] encoded = jobData.getBytes();
							byte[] decoded = Base64.decode(encoded);
							ObjectInputStream input =
								new ObjectInputStream(
									new ByteArrayInputStream(decoded));
							_job = (Job) input.readObject();
						} else
							throw new Exception(
								"could not read job data, id=" + _jobId);
					}
				}
			}
		}

	}

}
