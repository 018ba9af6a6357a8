/*
 * Abstract base for managed components, which must provide start, stop and a description.
 * Construction sets up an attribute table and a logger shared by the class.
 */
package com.tallato.eem.framework.mbeans;

import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.util.Hashtable;

public abstract class LambdaMBean {

    /**
     * Static, so a single logger serves every subclass.
     */
    protected static EEMLoggerI log = null;
    private Hashtable attrs = null;

    public LambdaMBean() {
        super();
        attrs = new Hashtable();
        initializeLogging();
    }

    /**
     * Only the first instance created sets the logger, so every subclass logs under that first
     * class's name.
     */
    protected void initializeLogging() {
        if (log == null) {
            log = LogService.getCurrentService().getEEMLogger(getClass().getName());
        }
    }

    public abstract void start();
    public abstract void stop();

    public abstract String getDescription();

}
