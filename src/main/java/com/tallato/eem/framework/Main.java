package com.tallato.eem.framework;

import com.tallato.eem.framework.server.SimpleMBeanServer;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.LogManager;

/**
 * Entry point of the Lambda process that LambdaLauncher spawns.
 */
public class Main
{
    public static void main (String[] args)
    {
        Runtime.getRuntime().addShutdownHook(new Thread("Lambda shutdown")
        {
            public void run ()
            {
                // what Application.quit() does: stop every bean
                SimpleMBeanServer.quit();
                // flush the buffered file log
                LogManager.shutdown();
            }
        });
        new ApplicationLauncher().run(args);
    }

    /**
     * @return the canonical path of the runtime home (system property lambda.home.dir, default "..")
     */
    public static String getHomeDir ()
    {
        File home = new File(System.getProperty("lambda.home.dir", ".."));
        try
        {
            return home.getCanonicalPath();
        }
        catch (IOException e)
        {
            return home.getAbsolutePath();
        }
    }
}
