/*
 * Passes the Lambda events of the NCS event monitor on to client sessions. start() adds this
 * object as a listener, and each event it gets is appended to every UserContext that registerUser
 * has added, until stop() removes the listener again. The users vector is shared by registerUser,
 * removeUser and handleLambdaEvent.
 */
package com.tallato.eem.service.events.mbean;

import com.ixrolio.optivity.ncs.NCS;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.tallato.eem.events.LambdaEvent;
import com.tallato.eem.events.LambdaEventListener;
import com.tallato.eem.util.UserContext;

import java.util.Vector;

/**
 * Hands the Lambda events of the NCS event monitor to the registered client sessions: each
 * event goes into every registered UserContext, whose getEvents() gives them out.
 */
public class EventPropagationService implements EventPropagationServiceMBean, LambdaEventListener
{
    private static EventPropagationService theInstance = null;

    private Vector users = new Vector();

    /**
     * Synchronized so that callers racing on the first call all get the same instance.
     */
    public static synchronized EventPropagationService getCurrent()
    {
        if (theInstance == null)
        {
            theInstance = new EventPropagationService();
        }
        return theInstance;
    }

    public void start()
    {
        NCS.getEventMonitor().addListener(this);
    }

    public void stop()
    {
        NCS.getEventMonitor().removeListener(this);
    }

    public void registerUser(UserContext user)
    {
        // contains() compares with equals, so a user registered twice still receives each event
        // once.
        if (!users.contains(user))
        {
            users.addElement(user);
        }
    }

    public void removeUser(UserContext user)
    {
        users.removeElement(user);
    }

    public ListenerResult handleLambdaEvent(LambdaEvent event)
    {
        for (int i = 0; i < users.size(); i++)
        {
            ((UserContext) users.elementAt(i)).addEvent(event);
        }
        return OK;
    }
}
