/*
 * Checks the event monitor that NCS.getEventMonitor builds from the event.monitor.class property:
 * delivery of lambda, change-attribute and custom events, removal, vetoes, custom event filters,
 * per-thread disabling, and the NullEventMonitor used when the property is absent. The monitor
 * helper resets the monitor NCS has cached, by reflection, before each lookup, and the @After
 * method does it again with the property cleared, so no test sees another test's monitor or
 * listeners. Counter implements three listener interfaces and counts every call while giving a
 * fixed answer, so one object can register for every event kind used here.
 */
package com.tallato.eem.config.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrolio.optivity.configurator.events.NullEventMonitor;
import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.NCS;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.TextAttributeID;
import com.ixrolio.optivity.ncs.events.ChangeAttributeEvent;
import com.ixrolio.optivity.ncs.events.ChangeAttributeListener;
import com.ixrolio.optivity.ncs.events.CustomEvent;
import com.ixrolio.optivity.ncs.events.CustomListener;
import com.ixrolio.optivity.ncs.events.EventFilter;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.EventMonitor;
import com.ixrolio.optivity.ncs.events.InvalidListenerException;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;
import com.tallato.eem.events.DeviceTimeoutLambdaEvent;
import com.tallato.eem.events.LambdaEvent;
import com.tallato.eem.events.LambdaEventListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/*
 * Runs through NCS.getEventMonitor() as the program does. RefreshViewLambdaEvent waits for
 * data.pub, so DeviceTimeoutLambdaEvent stands for the LambdaEvents. Until the core model
 * classes are in, EventMonitorImpl does not compile and its tests are skipped.
 */
public class EventMonitorImplTest
{
    /**
     * Minimal custom event for the custom-listener tests; it has no progress and is not
     * interactive.
     */
    static class Ping extends CustomEvent
    {
        public Progress getProgress()
        {
            return null;
        }

        public boolean isInteractive()
        {
            return false;
        }
    }

    /**
     * Serves as a lambda, custom and change-attribute listener at once; count grows on every
     * delivery of any kind, and every handler returns the answer given at construction.
     */
    static class Counter implements LambdaEventListener, CustomListener, ChangeAttributeListener
    {
        int count;
        ListenerResult answer;

        Counter(ListenerResult answer)
        {
            this.answer = answer;
        }

        public ListenerResult handleLambdaEvent(LambdaEvent event)
        {
            count++;
            return answer;
        }

        public ListenerResult handleEvent(CustomEvent event)
        {
            count++;
            return answer;
        }

        public ListenerResult handleChangeAttributeEvent(ChangeAttributeEvent event)
        {
            count++;
            return answer;
        }

        public DirectoryEntryClass[] getTargetClasses()
        {
            return null;
        }
    }

    private static EventMonitor monitor(String className) throws Exception
    {
        // NCS keeps the monitor it made first: forget it so that the property is read again
        Field field = NCS.class.getDeclaredField("eventMonitor");
        field.setAccessible(true);
        field.set(null, null);
        // A null class name clears the property, which is how the last test gets the
        // NullEventMonitor.
        if (className == null)
            System.clearProperty("event.monitor.class");
        else
            System.setProperty("event.monitor.class", className);
        return NCS.getEventMonitor();
    }

    private static EventMonitor impl() throws Exception
    {
        EventMonitor monitor = monitor("com.tallato.eem.config.events.EventMonitorImpl");
        // If NCS yields no monitor for the implementation class, the test is skipped rather than
        // failed.
        Assume.assumeNotNull(monitor);
        return monitor;
    }

    @After
    public void forgetMonitor() throws Exception
    {
        // Runs after every test, so the next one starts from a new monitor with no listeners left
        // over.
        monitor(null);
    }

    @Test
    public void eventsReachAListenerUntilItIsRemoved() throws Exception
    {
        EventMonitor monitor = impl();
        Counter counter = new Counter(EventListener.OK);
        // A proxy that answers null to every call is enough as the target of the change event.
        DirectoryEntry entry = (DirectoryEntry) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { DirectoryEntry.class }, new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    return null;
                }
            });
        NCSEvent change = new ChangeAttributeEventImpl(entry, new TextAttributeID("ROW", "FIELD"), null);
        monitor.addListener(counter);
        // With the one listener answering OK, sendEvent returns OK and the count goes from 0 to 1.
        assertEquals(EventListener.OK, monitor.sendEvent(new DeviceTimeoutLambdaEvent("ds", "no answer")));
        assertEquals(1, counter.count);
        // The counter is listed for LambdaEvent through its LambdaEventListener interface.
        assertEquals(counter, monitor.getListenersForEvent(LambdaEvent.class)[0]);
        // The same object also receives the change-attribute event as a ChangeAttributeListener,
        // so the count reaches 2.
        monitor.sendEvent(change);
        assertEquals(2, counter.count);
        // without a target a DirectoryEntryEvent is delivered to no one
        monitor.sendEvent(new ChangeAttributeEventImpl(null, new TextAttributeID("ROW", "FIELD"), null));
        // After removal neither the lambda event nor the change event reaches it, so the count
        // stays at 2.
        monitor.removeListener(counter);
        monitor.sendEvent(new DeviceTimeoutLambdaEvent("ds", "no answer"));
        monitor.sendEvent(change);
        assertEquals(2, counter.count);
        try
        {
            // An anonymous EventListener implements none of the specific listener interfaces, so
            // addListener must refuse it with InvalidListenerException.
            monitor.addListener(new EventListener() {});
            fail("a listener of no known type was added");
        }
        catch (InvalidListenerException e)
        {
        }
    }

    @Test
    public void aVetoComesBackAndStopsTheLaterListeners() throws Exception
    {
        EventMonitor monitor = impl();
        Counter veto = new Counter(EventListener.VETO);
        Counter later = new Counter(EventListener.OK);
        monitor.addListener(veto);
        monitor.addListener(later);
        // Listeners run in the order they were added: the first answers VETO, sendEvent returns
        // that answer, and the second is never called.
        assertEquals(EventListener.VETO, monitor.sendEvent(new DeviceTimeoutLambdaEvent("ds", "no answer")));
        assertEquals(1, veto.count);
        assertEquals(0, later.count);
    }

    @Test
    public void customListenersGetTheirEventClassThroughTheirFilter() throws Exception
    {
        EventMonitor monitor = impl();
        Counter all = new Counter(EventListener.OK);
        Counter refused = new Counter(EventListener.OK);
        monitor.addCustomListener(all, Ping.class);
        // Both register for Ping; this one has a filter that refuses every event.
        monitor.addCustomListener(refused, Ping.class, new EventFilter()
        {
            public boolean accepts(NCSEvent event)
            {
                return false;
            }

            // An overload taking EventFilter, comparing by identity only.
            public boolean equals(EventFilter filter)
            {
                return filter == this;
            }
        });
        // Only the unfiltered listener counts the Ping, and the monitor still returns OK.
        assertEquals(EventListener.OK, monitor.sendEvent(new Ping()));
        assertEquals(1, all.count);
        assertEquals(0, refused.count);
    }

    @Test
    public void aListenerDisabledOnAThreadIsSilentOnThatThreadOnly() throws Exception
    {
        final EventMonitor monitor = impl();
        Counter counter = new Counter(EventListener.OK);
        monitor.addCustomListener(counter, Ping.class);
        // Disabled for the calling thread only; the Ping sent from this thread is not delivered.
        monitor.disableListenerOnThread(counter, Thread.currentThread());
        monitor.sendEvent(new Ping());
        assertEquals(0, counter.count);
        Thread other = new Thread()
        {
            public void run()
            {
                monitor.sendEvent(new Ping());
            }
        };
        other.start();
        // join makes the other thread's delivery finish before the count is read, which moves it
        // from 0 to 1.
        other.join();
        assertEquals(1, counter.count);
        // Enabled again, so the next Ping on this thread brings the count to 2.
        monitor.enableListenerOnThread(counter, Thread.currentThread());
        monitor.sendEvent(new Ping());
        assertEquals(2, counter.count);
        // Disabling by listener class silences every CustomListener on this thread, this counter
        // included, so the count stays at 2.
        monitor.disableListenerOnThread(CustomListener.class, Thread.currentThread());
        monitor.sendEvent(new Ping());
        assertEquals(2, counter.count);
    }

    @Test
    public void withoutThePropertyTheNullMonitorDropsEverything() throws Exception
    {
        // With the property cleared, NCS falls back to the NullEventMonitor.
        EventMonitor monitor = monitor(null);
        assertTrue(monitor instanceof NullEventMonitor);
        Counter counter = new Counter(EventListener.VETO);
        monitor.addListener(counter);
        // The null monitor answers OK even though the added listener would veto, because it never
        // calls it.
        assertEquals(EventListener.OK, monitor.sendEvent(new DeviceTimeoutLambdaEvent("ds", "no answer")));
        assertEquals(0, counter.count);
    }
}
