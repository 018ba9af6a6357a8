/*
 * Wraps a LoggerI and forwards every call unchanged to it, so each method returns or does exactly
 * what the wrapped logger does for the same arguments. Instances come from
 * LogService.getEEMLogger, which passes in the logger for a class or a name. The wrapper keeps no
 * state beyond that one reference.
 */
package com.tallato.eem.service.logging;

import com.jalnovel.mft.logging.LoggerI;

import java.util.Enumeration;

import org.apache.log4j.Level;

public class EEMLoggerI
{
    /*
     * Delegates all methods to the log service implementation.
     */
    
    // ********************* CONSTANTS *********************//
    public static final Level OFF = Level.OFF;
    public static final Level FATAL = Level.FATAL;
    public static final Level ERROR = Level.ERROR;
    public static final Level WARN = Level.WARN;
    public static final Level INFO = Level.INFO;
    public static final Level DEBUG = Level.DEBUG;
    public static final Level ALL = Level.ALL;

    // current implementation
    LoggerI _current = null;

    public EEMLoggerI(LoggerI current)
    {
        _current = current;
    }

    public void warn(Object message, Throwable t)
    {
        _current.warn(message, t);
    }

    public void warn(Object message)
    {
        _current.warn(message);
    }

    public void trace(Object message, Throwable t)
    {
        _current.trace(message, t);
    }

    public void trace(Object message)
    {
        _current.trace(message);
    }

    public void setLevel(Level level)
    {
        _current.setLevel(level);
    }

    /**
     * Takes an explicit fully qualified caller class name in addition to level, message and
     * throwable, and passes all four through.
     */
    public void log(String fqcn, Level level, Object message, Throwable t)
    {
        _current.log(fqcn, level, message, t);
    }

    public void log(Level level, Object message, Throwable t)
    {
        _current.log(level, message, t);
    }

    public void log(Level level, Object message)
    {
        _current.log(level, message);
    }

    /**
     * Answers from the wrapped logger's configuration, so callers can test a level before building
     * a costly message.
     */
    public boolean isEnabledFor(Level level)
    {
        return _current.isEnabledFor(level);
    }

    public void info(Object message, Throwable t)
    {
        _current.info(message, t);
    }

    public void info(Object message)
    {
        _current.info(message);
    }

    public String getName()
    {
        return _current.getName();
    }

    public Level getLevel()
    {
        return _current.getLevel();
    }

    public Level getEffectiveLevel()
    {
        return _current.getEffectiveLevel();
    }

    public void fatal(Object message, Throwable t)
    {
        _current.fatal(message, t);
    }

    public void fatal(Object message)
    {
        _current.fatal(message);
    }

    public void error(Object message, Throwable t)
    {
        _current.error(message, t);
    }

    public void error(Object message)
    {
        _current.error(message);
    }

    public void debug(Object message, Throwable t)
    {
        _current.debug(message, t);
    }

    public void debug(Object message)
    {
        _current.debug(message);
    }

    /**
     * The emergency, critical, alert and notice methods go to LoggerI methods of the same name,
     * and no Level constant above matches them.
     */
    public void emergency(Object message, Throwable t)
    {
        _current.emergency(message, t);
    }

    public void emergency(Object message)
    {
        _current.emergency(message);
    }

    public void critical(Object message, Throwable t)
    {
        _current.critical(message, t);
    }

    public void critical(Object message)
    {
        _current.critical(message);
    }

    public void alert(Object message, Throwable t)
    {
        _current.alert(message, t);
    }

    public void alert(Object message)
    {
        _current.alert(message);
    }

    public void notice(Object message, Throwable t)
    {
        _current.notice(message, t);
    }

    public void notice(Object message)
    {
        _current.notice(message);
    }

    /**
     * Returns the wrapped logger's raw Enumeration as is, so callers must cast its elements.
     */
    public Enumeration getAllAppenders()
    {
        return _current.getAllAppenders();
    }

}
