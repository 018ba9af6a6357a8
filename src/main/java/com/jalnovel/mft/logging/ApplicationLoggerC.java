/*
 * Adapts a log4j Logger to the LoggerI interface. Every level method forwards to log(String,
 * Level, Object, Throwable), which passes the call to the wrapped log4j Logger with this class's
 * name as the fully qualified caller name. The syslog-style methods have no log4j level of their
 * own, so emergency, alert and critical log at FATAL and notice logs at INFO. Instances come from
 * the two static getLogger factories, and the level and appender queries read the wrapped logger
 * directly.
 */
package com.jalnovel.mft.logging;

import java.util.Enumeration;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Application logger: a LoggerI over a log4j Logger. The syslog-style levels
 * (emergency, alert, critical, notice) are mapped onto the log4j levels.
 */
public class ApplicationLoggerC implements LoggerI
{
    /**
     * log4j uses this name to skip this wrapper's stack frames when it works out the caller's
     * class, method and line, so location output points at the code that called warn or info and
     * not at this class.
     */
    private static final String FQCN = ApplicationLoggerC.class.getName();

    /**
     * Set once by the constructor; every method of this class delegates to it.
     */
    protected Logger logger = null;

    protected ApplicationLoggerC(String name)
    {
        // log4j returns the same Logger for the same name, so all wrappers made for one name share
        // its level and appenders.
        logger = Logger.getLogger(name);
    }

    /**
     * Uses the class's fully qualified name as the logger name; each call builds a new wrapper.
     */
    public static LoggerI getLogger(Class clazz)
    {
        return new ApplicationLoggerC(clazz.getName());
    }

    public static LoggerI getLogger(String name)
    {
        return new ApplicationLoggerC(name);
    }

    public void warn(Object message)
    {
        log(FQCN, Level.WARN, message, null);
    }

    public void warn(Object message, Throwable t)
    {
        log(FQCN, Level.WARN, message, t);
    }

    public void trace(Object message)
    {
        log(FQCN, Level.TRACE, message, null);
    }

    public void trace(Object message, Throwable t)
    {
        log(FQCN, Level.TRACE, message, t);
    }

    public void info(Object message)
    {
        log(FQCN, Level.INFO, message, null);
    }

    public void info(Object message, Throwable t)
    {
        log(FQCN, Level.INFO, message, t);
    }

    public void fatal(Object message)
    {
        log(FQCN, Level.FATAL, message, null);
    }

    public void fatal(Object message, Throwable t)
    {
        log(FQCN, Level.FATAL, message, t);
    }

    public void error(Object message)
    {
        log(FQCN, Level.ERROR, message, null);
    }

    public void error(Object message, Throwable t)
    {
        log(FQCN, Level.ERROR, message, t);
    }

    public void debug(Object message)
    {
        log(FQCN, Level.DEBUG, message, null);
    }

    public void debug(Object message, Throwable t)
    {
        log(FQCN, Level.DEBUG, message, t);
    }

    /**
     * emergency, critical and alert all go out at FATAL, so log4j filters and formats them exactly
     * like fatal.
     */
    public void emergency(Object message)
    {
        log(FQCN, Level.FATAL, message, null);
    }

    public void emergency(Object message, Throwable t)
    {
        log(FQCN, Level.FATAL, message, t);
    }

    public void critical(Object message)
    {
        log(FQCN, Level.FATAL, message, null);
    }

    public void critical(Object message, Throwable t)
    {
        log(FQCN, Level.FATAL, message, t);
    }

    public void alert(Object message)
    {
        log(FQCN, Level.FATAL, message, null);
    }

    public void alert(Object message, Throwable t)
    {
        log(FQCN, Level.FATAL, message, t);
    }

    /**
     * notice goes out at INFO, so it is filtered together with info messages.
     */
    public void notice(Object message)
    {
        log(FQCN, Level.INFO, message, null);
    }

    public void notice(Object message, Throwable t)
    {
        log(FQCN, Level.INFO, message, t);
    }

    public void setLevel(Level level)
    {
        // A null level makes the log4j logger inherit its effective level from its ancestors.
        logger.setLevel(level);
    }

    /**
     * The fqcn parameter lets a class that wraps this logger pass its own name, so location output
     * skips that class as well.
     */
    public void log(String fqcn, Level level, Object message, Throwable t)
    {
        logger.log(fqcn, level, message, t);
    }

    public void log(Level level, Object message, Throwable t)
    {
        log(FQCN, level, message, t);
    }

    public void log(Level level, Object message)
    {
        log(FQCN, level, message, null);
    }

    /**
     * Checks both the repository threshold and the effective level, which lets callers skip
     * building costly messages.
     */
    public boolean isEnabledFor(Level level)
    {
        return logger.isEnabledFor(level);
    }

    public String getName()
    {
        return logger.getName();
    }

    public Level getLevel()
    {
        // Returns null when no level was set on this logger; getEffectiveLevel instead walks up to
        // the first ancestor that has one.
        return logger.getLevel();
    }

    public Level getEffectiveLevel()
    {
        return logger.getEffectiveLevel();
    }

    public Enumeration getAllAppenders()
    {
        return logger.getAllAppenders();
    }
}
