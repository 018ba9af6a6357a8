package com.tallato.eem.service.scheduler.mbean;

import com.tallato.eem.service.scheduler.Job;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A service for running jobs in future
  */
public class SchedulerService implements SchedulerServiceMBean {

  /** Instance of this service, set when it is started */
  private SchedulerService _current = null;

  /** True if the scheduler has been successfully initialized */
  private boolean _schedulerOk = false;

  /** Vector containing the current set of 'ScheduledJob' objects.*/
  private Vector _jobs = new Vector();

  /** Scheduler triggering thread.*/
  private ScheduleTimer _timer = null;

  /** Base name of the directory to which scheduler data will be saved */
  private String _directoryName = ".";

  /** Name of the JobStorage class used to persist scheduled jobs */
  private String _jobStorageClass = FileStorage.class.getName();

  /** Storage mechanism for job persistence */
  private JobStorage _jobStorage = null;

  /**
   * Starts the service.
   */
  public void start() {
	try {
	  _current = this;
	  // If install.directory is unset, the path begins with "null".
	  _directoryName = System.getProperty("install.directory")
							+ System.getProperty("file.separator") + "data"
							+ System.getProperty("file.separator") + "scheduler";
	  System.setProperty("scheduler.directory", _directoryName);

	  initializeStorageDirectory();
	  Class storageClass = Class.forName(_jobStorageClass);

	  if (storageClass == null) {
		throw new ClassNotFoundException(_jobStorageClass);
	  }

	  // The storage class needs a public no-argument constructor.
	  _jobStorage = (JobStorage) storageClass.newInstance();
	  _jobStorage.open();
	  readJobDatabase();
	  _timer = new ScheduleTimer();
	  _timer.start();
	  _schedulerOk = true;
	} catch (Exception e) {
	  // Any failure here leaves _schedulerOk false.
	  e.printStackTrace();
	}
  }

  /**
   * Stops the service.
   */
  public void stop() {
	try {
	  if (_timer != null) {
		_timer.interrupt();
		// Waits for the timer to exit so no new job threads start after this point. Threads that
		// are already running are not waited for.
		_timer.join();
	  }
	  writeJobDatabase();
	  _jobStorage.close();
	} catch (Exception e) {
	  e.printStackTrace();
	}

  }

  /**
   * Creates this service's persistence directory
   * @throws IOException If creation of the directory fails
   */
  private void initializeStorageDirectory() throws IOException {
	// Splits on both slash styles and creates each level of the path in turn, parents before
	// children.
	StringTokenizer tokenizer = new StringTokenizer(_directoryName, "\\/");

	String prefix = _directoryName.startsWith(File.separator) ? File.separator : "";
	while (tokenizer.hasMoreTokens()) {
	  String token = tokenizer.nextToken();
	  File file = new File(prefix + token);
	  if (file.exists()) {
		if (!file.isDirectory())
		  throw new IOException(
						"Base storage path must be a directory: "
							+ _directoryName);
	  } else {
		file.mkdir();
	  }
	  if (prefix.equals("")) {
		prefix = token + System.getProperty("file.separator");
	  } else {
		prefix =
		  prefix
			+ System.getProperty("file.separator")
			+ token
			+ System.getProperty("file.separator");
	  }
	}
  }
  /**
   * Sets the name of the base directory under which scheduler data will be 
   * saved
   * @param directoryName The name of the base directory under which scheduler data will be 
   * saved
   */
  public void setDataDirectory(String directoryName) {
	_directoryName = directoryName;
  }

  /**
   * Gets the name of the base directory under which scheduler data will be 
   * saved
   * @return The name of the base directory under which scheduler data will be 
   * saved
   */
  public String getDataDirectory() {
	return _directoryName;
  }

  /**
   * Schedules a job to run one time in the future at the given date.
   * 
   * @param job job to run
   * @param time date of job execution
   * @exception IOException If the job cannot be persisted to disk
   */
  public synchronized void scheduleJob(Job job, GregorianCalendar time)
	throws IOException {
	ScheduledJob sjob = new ScheduledJob(_jobStorage.createJobId(), job, time);
	_jobs.addElement(sjob);
	_jobStorage.writeJob(sjob.getId(), sjob.toXML());
  }

  /**
   * Schedules a job to run one or repeatedly in the future at the given date.
   * 
   * @param job job to run
   * @param time date of first job execution
   * @param frequency the calendar field by which job execution is repeated
   * @exception IOException If the job cannot be persisted to disk
   */
  public synchronized void scheduleJob(
    Job job,
    GregorianCalendar time,
    int frequency)
    throws IOException {

      ScheduledJob sjob = new ScheduledJob(_jobStorage.createJobId(), job, time, frequency);
      _jobs.addElement(sjob);
      _jobStorage.writeJob(sjob.getId(), sjob.toXML());
  }

  /**
   * Writes the job database to disk.
   * 
   * @exception Exception writing job database
   */
  public void writeJobDatabase() throws Exception {
    
	// Already written to disk in scheduleJob.
  }

  /**
   * Reads Job elements from disk.
   */
  public void readJobDatabase() throws Exception {
	long[] ids = _jobStorage.getJobIds();

	for (int i=0; i < ids.length; i++) {
		String jobXML = _jobStorage.readJob(ids[i]);
		// The stored ID is reused, so later writes and deletes refer to the same stored record.
		ScheduledJob job = new ScheduledJob(ids[i]);
		job.fromXML(jobXML);
		_jobs.addElement(job);
	}
  }

  /**
   * Class which runs jobs when their scheduled time is reached.
   */
  private class ScheduleTimer extends Thread {

	public void run() {

	  while (true) {
		try {
		  // Jobs are checked once a second, so a due job can start up to about a second late.
		  Thread.sleep(1000);
		} catch (InterruptedException e) {
		  break;
		}

		// The size is read on every pass, so jobs added by scheduleJob during a scan are seen in
		// the same scan.
		for (int i = 0; i < _jobs.size(); i++) {
		  try {
			ScheduledJob job = (ScheduledJob) _jobs.elementAt(i);
			GregorianCalendar currentTime = new GregorianCalendar();
			GregorianCalendar runtime = job.getNextRunTime();

			// A job starts only if it is not already running, is due, and either repeats or has
			// never run.
			if (!job.isRunning() && (job.hasFrequency() || !job.hasExecuted())
				&& runtime.getTimeInMillis()
					<= currentTime.getTimeInMillis()) {
			  if (job.hasFrequency()) {
				// Moves the next run time past now, so missed runs are skipped, not replayed. For
				// example, with a frequency of MINUTE, a run time of 10:00 and a current time of
				// 10:03:30, the next run becomes 10:04.
				while (runtime.getTime().getTime()
					<= currentTime.getTime().getTime()) {
				  runtime.add(job.getFrequency(), 1);
				}
				job.setNextRunTime(runtime);
			  }

			  //Schedule the job for immediate execution on a new thread
			  job.setRunning(true);
			  // Set before the thread starts, so the next tick skips this job instead of starting
			  // it twice.
			  Thread thread = new Thread(job, job.getJob().getName());
			  thread.start();
			}
		  } catch (Throwable t) {
		
		  }
		}
        // Leaves as soon as an interrupt arrives during the scan, without waiting for the next
        // sleep.
        if (Thread.currentThread().isInterrupted()) {
          break;
        }
	  } //while
	}
  }

	public static void main(String arg[]){

	try {
		System.setProperty("install.directory", "d:\\temp");
	SchedulerService service=new SchedulerService();
	service.start();
	
	Job job=new TestJob();

	java.util.GregorianCalendar tt=new java.util.GregorianCalendar();
	tt.add(tt.MINUTE,1);	
	service.scheduleJob(job, tt, tt.MINUTE);
	while (true){
		Thread.currentThread().sleep(5000);
	}
	}catch (Exception e){
		e.printStackTrace();
	}
  }

}
