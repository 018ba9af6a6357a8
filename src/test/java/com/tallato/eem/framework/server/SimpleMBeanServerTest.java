/*
 * Runs SimpleMBeanServer over small test beans whose start and stop calls append to the shared
 * static events vector. The first test loads beans from an XML file through Application. It checks
 * that attributes are set before start, that dependencies start first, that stopping runs in
 * reverse, and that a name repeated with its keys in another order is refused. The second test
 * calls init, start, queryNames, getBean and invoke directly. It also checks the exceptions for an
 * unknown operation and an unknown bean. events is cleared before each test, and the server is
 * quit after each.
 */
package com.tallato.eem.framework.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tallato.eem.framework.Application;
import com.tallato.eem.framework.mbeans.ObjectName;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SimpleMBeanServerTest
{
    /**
     * This is static so beans the server creates by reflection can record their calls.
     */
    static Vector events = new Vector();

    public static class FirstBean
    {
        private int size;

        /**
         * This is filled from the attribute named Size; the server turns the text "7" into this
         * int.
         */
        public void setSize(int size)
        {
            this.size = size;
        }

        public void start()
        {
            events.addElement("first " + size);
        }

        public void stop()
        {
            events.addElement("stop first");
        }
    }

    public static class SecondBean
    {
        public void start()
        {
            events.addElement("second");
        }

        public void stop()
        {
            events.addElement("stop second");
        }
    }

    /**
     * The constructor is private, so instances come only through getCurrent. constructed counts
     * how many were made.
     */
    public static class SingletonBean
    {
        static int constructed = 0;
        static SingletonBean current = null;

        /**
         * The count lets the first test check that only one instance was made.
         */
        private SingletonBean()
        {
            constructed++;
        }

        public static SingletonBean getCurrent()
        {
            if (current == null)
                current = new SingletonBean();
            return current;
        }

        public void start()
        {
            events.addElement("single");
        }
    }

    @Before
    public void clear()
    {
        events.clear();
    }

    @After
    public void quit()
    {
        SimpleMBeanServer.quit();
    }

    @Test
    public void startsBeansInDependencyOrderAndRefusesADuplicateName() throws Exception
    {
        String prefix = getClass().getName() + "$";
        File file = File.createTempFile("user-service", ".xml");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        // SecondBean is listed first but depends on First. The two SingletonBean entries have
        // names that differ only in key order.
        out.write("<server>\n"
                + "<mbean code=\"" + prefix + "SecondBean\" name=\"test:service=Second\"><depends>test:service=First</depends></mbean>\n"
                + "<mbean code=\"" + prefix + "FirstBean\" name=\"test:service=First\"><attribute name=\"Size\">7</attribute></mbean>\n"
                + "<mbean code=\"" + prefix + "SingletonBean\" name=\"test:type=One,name=Single\"/>\n"
                + "<mbean code=\"" + prefix + "SingletonBean\" name=\"test:name=Single,type=One\"/>\n"
                + "</server>\n");
        out.close();
        System.setProperty("lambda.home.dir", "src/main/home");
        Application application = new Application();
        // -beanFile points the application at the temporary bean file instead of a shipped one.
        application.setArgs(new String[] { "-beanFile", file.getPath() });
        application.run();

        // the duplicate name (the same name, keys in another order) is refused: one start only
        events.remove("single");
        // remove takes out one "single", so none left means the singleton was started once only.
        assertFalse(events.contains("single"));
        assertEquals(1, SingletonBean.constructed);
        // First starts with its Size already 7 and before Second, whatever order the file lists
        // them in.
        assertEquals("[first 7, second]", events.toString());
        SimpleMBeanServer.quit();
        // quit stops in the reverse of start order. SingletonBean has no stop method, so nothing
        // is recorded for it.
        assertEquals("[first 7, second, stop second, stop first]", events.toString());
    }

    @Test
    public void answersQueriesAndInvokesOperations() throws Exception
    {
        SimpleMBeanServer server = new SimpleMBeanServer();
        MBeanPropertySet set = new MBeanPropertySet();
        set.setName("test:service=First");
        set.setClassName(FirstBean.class.getName());
        java.util.Properties props = new java.util.Properties();
        props.put(set.getName(), set);
        server.init(props);
        server.start();
        ObjectName name = new ObjectName("test:service=First");
        // A null query matches every registered name; only one bean is registered here.
        assertEquals(1, server.queryNames(null).size());
        assertTrue(server.getBean(name) instanceof FirstBean);
        // The argument is the String "12" with a String signature. setSize takes an int, and the
        // next start records "first 12", so the value was converted.
        server.invoke(name, "setSize", new Object[] { "12" }, new String[] { String.class.getName() });
        server.invoke(name, "start", new Object[0], new String[0]);
        assertEquals("first 12", events.lastElement());
        try
        {
            // An operation the bean lacks raises NoSuchMethodException.
            server.invoke(name, "noSuchOperation", new Object[0], new String[0]);
            fail();
        }
        catch (NoSuchMethodException e)
        {
        }
        try
        {
            // A name never registered raises InstanceNotFoundException.
            server.getBean(new ObjectName("test:service=None"));
            fail();
        }
        catch (com.tallato.eem.framework.mbeans.InstanceNotFoundException e)
        {
        }
    }
}
