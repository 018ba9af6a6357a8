/*
 * Declares the logging calls the application uses: the log4j levels, the syslog-style emergency,
 * alert, critical and notice levels, and level and appender queries, each level with and without a
 * Throwable.
 */
package com.jalnovel.mft.logging;

import java.util.Enumeration;

import org.apache.log4j.Level;

/**
 * The logger interface of the application logging framework.
 */
public interface LoggerI
{
    public void warn(Object message);

    public void warn(Object message, Throwable t);

    public void trace(Object message);

    public void trace(Object message, Throwable t);

    public void info(Object message);

    public void info(Object message, Throwable t);

    public void fatal(Object message);

    public void fatal(Object message, Throwable t);

    public void error(Object message);

    public void error(Object message, Throwable t);

    public void debug(Object message);

    public void debug(Object message, Throwable t);

    /**
     * ApplicationLoggerC logs emergency, critical and alert at FATAL and notice at INFO.
     */
    public void emergency(Object message);

    public void emergency(Object message, Throwable t);

    public void critical(Object message);

    public void critical(Object message, Throwable t);

    public void alert(Object message);

    public void alert(Object message, Throwable t);

    public void notice(Object message);

    public void notice(Object message, Throwable t);

    public void setLevel(Level level);

    /**
     * fqcn is the class name log4j skips when it finds the caller's location, so a wrapper can
     * pass its own name.
     */
    public void log(String fqcn, Level level, Object message, Throwable t);

    public void log(Level level, Object message, Throwable t);

    public void log(Level level, Object message);

    /**
     * Lets callers skip building a message when the level would be dropped anyway.
     */
    public boolean isEnabledFor(Level level);

    public String getName();

    /**
     * May be null when the level is inherited; getEffectiveLevel resolves the level that actually
     * applies.
     */
    public Level getLevel();

    public Level getEffectiveLevel();

    /**
     * @return an Enumeration of the log4j Appenders attached to this logger
     */
    public Enumeration getAllAppenders();
}
