/*
 * Starts EventPropagationService and SessionManager through SimpleMBeanServer in a fresh home,
 * then registers one user session. An event sent through the NCS event monitor is then found on
 * that UserContext. After deregistration the context can no longer be looked up and holds no
 * events. The server is quit in a finally block, so it is stopped even when an assertion fails.
 */
package com.tallato.eem.service.session.mbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ixrolio.optivity.ncs.NCS;
import com.tallato.eem.data.DataServiceTest;
import com.tallato.eem.events.DeviceTimeoutLambdaEvent;
import com.tallato.eem.framework.server.MBeanPropertySet;
import com.tallato.eem.framework.server.SimpleMBeanServer;
import com.tallato.eem.service.events.mbean.EventPropagationService;
import com.tallato.eem.util.UserContext;
import com.tallato.eem.util.UserID;

import java.util.Properties;

import org.junit.Test;

public class SessionManagerTest
{
    @Test
    public void aRegisteredSessionGetsTheEventsOfTheMonitorUntilItIsDeregistered() throws Exception
    {
        DataServiceTest.freshHome();
        // the two beans as user-service.xml names them, started by the MBean server
        Properties props = new Properties();
        // Each row holds an object name and a class name, wrapped in an MBeanPropertySet and
        // stored in the Properties under its name for init to read.
        String[][] beans = { { "lambda:service=EventPropagationService", EventPropagationService.class.getName() },
            { "lambda:service=SessionManager", SessionManager.class.getName() } };
        for (int i = 0; i < beans.length; i++)
        {
            MBeanPropertySet set = new MBeanPropertySet();
            set.setName(beans[i][0]);
            set.setClassName(beans[i][1]);
            props.put(set.getName(), set);
        }
        SimpleMBeanServer server = new SimpleMBeanServer();
        server.init(props);
        server.start();
        try
        {
            SessionManager sessions = SessionManager.getCurrent();
            // SessionManager makes the session id from the user name, and the context is later
            // looked up by that id.
            UserContext user = new UserContext(new UserID("operator"), sessions.newSessionId("operator"));
            sessions.registerSession(user);
            assertSame(user, sessions.getUserContext(user.getSessionId()));
            NCS.getEventMonitor().sendEvent(new DeviceTimeoutLambdaEvent("ds", "no answer"));
            // One event sent, so one event is queued on the registered context.
            assertEquals(1, user.getEvents().size());
            sessions.deregisterSession(user.getSessionId());
            assertNull(sessions.getUserContext(user.getSessionId()));
            NCS.getEventMonitor().sendEvent(new DeviceTimeoutLambdaEvent("ds", "no answer"));
            // The count is zero, so neither the first event nor the second is left on the context
            // once it is deregistered.
            assertEquals(0, user.getEvents().size());
        }
        finally
        {
            // Quitting here stops the beans started above, so the next test starts without them.
            SimpleMBeanServer.quit();
        }
    }
}
