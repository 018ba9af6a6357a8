package com.tallato.eem.service.scheduler.mbean;

import com.tallato.eem.service.scheduler.Job;

import java.io.InputStream;
import java.util.Date;

/**
 * Test class used to demonstrate Jobs
 */
public class TestJob extends Job {

  /**
   * Returns the job name.
   * 
   * @return String job name
   */
  public String getName() {
	return "TestJob";
  }

  /**
   * Returns the result status of the job. Check if the job is
   * executed successfully or not.
   * 
   * @return boolean true if job has successfully run.
   */
  public boolean getResultStatus() {
	return true;
  }

  /**
   * Returns the result summary of the job. Check result summary
   * after job completed successfully.
   * 
   * @return String summary had after job completed
   */
  public String getResultSummary() {
	return "Everything ok";
  }

  /**
   * Gets the description of the job.
   * 
   * @return String description of the job.
   */
  public String getDescription() {
	return "This is a test job";
  }

public String toXML(){
	return "test job";
}

public void fromXML(InputStream in) {
}
  
/**
   * Runs the job.  This method is called at it's scheduled
   * time.
   */
  public void run() {
	System.out.println(
	  "running job"
		+ new Date().toString());
  }

}
