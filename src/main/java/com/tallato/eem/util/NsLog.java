/*
 * Static front for one EEM logger that maps NCS-style levels onto logger levels: severe goes to
 * fatal, warning to warn and inform to info.
 */
package com.tallato.eem.util;

import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

/**
 * Static log of the NCS layer: hands each message on to the LogService.
 */
public class NsLog
{
    /**
     * Fetched once when the class loads, so LogService must already return a current service by
     * then.
     */
    private static EEMLoggerI log = LogService.getCurrentService().getEEMLogger(NsLog.class);

    public static void severe(String message)
    {
        log.fatal(message);
    }

    public static void error(String message)
    {
        log.error(message);
    }

    public static void warning(String message)
    {
        log.warn(message);
    }

    public static void inform(String message)
    {
        log.info(message);
    }

    public static void trace(String message)
    {
        log.trace(message);
    }
}
