/*
 * Declares a shell process with a PID, a name and an owner, along with liveness, exit value,
 * interrupt and destroy, and execute.
 */
package com.tallato.shell;

import java.io.Reader;
import java.io.Writer;

public interface ShellProcess {
    public int getPID();

    public String getProcessName();

    public boolean isAlive();

    public void interrupt();

    public int getExitValue();

    public void destroy();

    public ShellUserID getOwner();

    public String getOwnerName();

    public boolean isSpawned();

    /**
     * Named from the process's side: its output is read through a Reader, and its input is written
     * through a Writer.
     */
    public Reader getOutputStream();

    public Reader getErrorStream();

    public Writer getInputStream();

    public void execute();
}
