package com.tallato.eem.framework;

/**
 * The application that the launcher runs.
 */
public interface ApplicationI
{
    public void setArgs (String[] args);

    /**
     * Runs the application with the arguments setArgs passed in.
     */
    public void run ();

    public void quit ();
}
