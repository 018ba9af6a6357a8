/*
 * Checks that SchedulerService runs a job once at its time and stores it under the install
 * directory. A new service started later reads the stored job back and runs it when its time has
 * passed, and a stopped service runs nothing. The static counter shared by every CountingJob
 * carries the run count across both service instances, and sleeps placed around the two-second
 * delay give the timing.
 */
package com.tallato.eem.service.scheduler.mbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tallato.eem.service.scheduler.Job;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class SchedulerServiceTest
{
    /**
     * Static and never reset, so the expected counts add up across both services; anything else
     * that runs a CountingJob shifts them.
     */
    static int runs = 0;

    /**
     * Only run has an effect: it adds one to runs. The other methods return constants, and fromXML
     * reads nothing.
     */
    public static class CountingJob extends Job
    {
        public String getName()
        {
            return "CountingJob";
        }

        public boolean getResultStatus()
        {
            return true;
        }

        public String getResultSummary()
        {
            return "";
        }

        public String getDescription()
        {
            return "counts its runs";
        }

        public String toXML()
        {
            return "counting";
        }

        public void fromXML(InputStream in)
        {
        }

        public void run()
        {
            runs++;
        }
    }

    @Test
    public void runsAJobOnceAtItsTimeAndReadsItBackAfterARestart() throws Exception
    {
        File home = Files.createTempDirectory("scheduler").toFile();
        System.setProperty("install.directory", home.getPath());
        SchedulerService service = new SchedulerService();
        service.start();
        GregorianCalendar time = new GregorianCalendar();
        time.add(Calendar.SECOND, 2);
        service.scheduleJob(new CountingJob(), time);
        // The job is on disk as soon as it is scheduled, before it has run.
        assertTrue(new File(home, "data/scheduler/job0.dat").exists());
        // At one second the job, which is due at two, has not run; at four and a half seconds it
        // has run exactly once.
        Thread.sleep(1000);
        assertEquals(0, runs);
        Thread.sleep(3500);
        assertEquals(1, runs);
        service.stop();

        SchedulerService restarted = new SchedulerService();
        restarted.start();
        // Two and a half seconds after the restart, the stored job has run once more.
        Thread.sleep(2500);
        // the stored job is read back; its time has passed, so it runs once more
        assertEquals(2, runs);
        // a stopped service runs no more jobs
        time = new GregorianCalendar();
        time.add(Calendar.SECOND, 1);
        restarted.scheduleJob(new CountingJob(), time);
        // The job due in one second is scheduled and the service is stopped at once, so the count
        // still reads two after 2.5 seconds.
        restarted.stop();
        Thread.sleep(2500);
        assertEquals(2, runs);
    }
}
