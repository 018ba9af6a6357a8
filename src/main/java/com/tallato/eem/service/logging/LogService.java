/*
 * Supplies one process-wide LogService, created on first request, and hands out EEMLoggerI
 * wrappers around the LoggerI that ApplicationLoggerC returns for a class or a name.
 */
package com.tallato.eem.service.logging;

import com.jalnovel.mft.logging.ApplicationLoggerC;
import com.jalnovel.mft.logging.LoggerI;

public class LogService extends ApplicationLoggerC {
    static LogService _current = null;

    protected LogService(String name) {
        super(name);
    }

    /**
     * Creates the shared instance lazily under the fixed name "Lambda" and returns that same
     * object on later calls.
     */
    public static LogService getCurrentService() {
        if (_current == null) {

            _current = new LogService("Lambda");
        }
        return _current;
    }

    /**
     * Each call builds a new wrapper, even for the same class.
     */
    public EEMLoggerI getEEMLogger(Class clazz) {
        LoggerI log = ApplicationLoggerC.getLogger(clazz);
        EEMLoggerI newLogger = new EEMLoggerI(log);
        return newLogger;
    }

    public EEMLoggerI getEEMLogger(String className) {
        LoggerI log = ApplicationLoggerC.getLogger(className);
        EEMLoggerI newLogger = new EEMLoggerI(log);
        return newLogger;
    }
}
