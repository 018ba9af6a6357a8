/*
 * Loads the Application class by name through the thread's context class loader, creates it as an
 * ApplicationI, then passes it the arguments and runs it.
 */
package com.tallato.eem.framework;

/**
 * Small launcher class for the Application class.
 * 
 *          
 *
 */
public class ApplicationLauncher
{
    public void run (String[] args)
    {
        ApplicationI theApp = null;
        try
        {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Class cc = cl.loadClass("com.tallato.eem.framework.Application");
            // newInstance needs an accessible no-argument constructor, and a class that is not an
            // ApplicationI fails the cast with ClassCastException.
            theApp = (ApplicationI) (cc.newInstance());
        }
        catch (Exception e)
        {
            System.err.println(e.getClass().getName()
                    + " caught in Class::method() " + e.getMessage());
            e.printStackTrace(System.err);
        }
        theApp.setArgs(args);
        theApp.run();
    }
}
