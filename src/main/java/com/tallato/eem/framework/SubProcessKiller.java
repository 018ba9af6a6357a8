/*
 * Shutdown hook that ends the given child process.
 */
package com.tallato.eem.framework;

class SubProcessKiller extends Thread {

    private Process proc = null;

    SubProcessKiller(Process p) {
        proc = p;
    }

    /**
     * Overriding start() means no new thread runs; destroy() happens in the caller's thread.
     */
    public void start() {
        proc.destroy();
    }

}
