/*
 * Checks that a logger from LogService writes through the log4j logger of the same class. A
 * capturing appender is attached to the plain log4j logger and the level is set to WARN on the
 * service's logger. After that, only the critical message, recorded at FATAL, and the warning
 * reach the appender.
 */
package com.tallato.eem.service.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class LogServiceTest
{
    @Test
    public void messagesReachTheAppenderAtTheLevelSet()
    {
        final List events = new ArrayList();
        // Keeps every event it is handed, in arrival order, and needs no layout because it formats
        // nothing.
        AppenderSkeleton appender = new AppenderSkeleton()
        {
            protected void append(LoggingEvent event)
            {
                events.add(event);
            }

            public boolean requiresLayout()
            {
                return false;
            }

            public void close()
            {
            }
        };
        // The appender goes on the plain log4j logger before the service logger is fetched, so the
        // last assertion shows both handles share one appender list.
        Logger.getLogger(LogServiceTest.class).addAppender(appender);
        EEMLoggerI log = LogService.getCurrentService().getEEMLogger(LogServiceTest.class);
        log.setLevel(Level.WARN);
        log.info("dropped");
        log.critical("kept");
        log.warn("kept too");
        assertFalse(log.isEnabledFor(Level.INFO));
        // The INFO message falls below WARN and is dropped, which leaves the critical event first
        // and the warning second.
        assertEquals(2, events.size());
        assertEquals(Level.FATAL, ((LoggingEvent) events.get(0)).getLevel());
        assertEquals("kept too", ((LoggingEvent) events.get(1)).getMessage());
        assertEquals(appender, log.getAllAppenders().nextElement());
    }
}
