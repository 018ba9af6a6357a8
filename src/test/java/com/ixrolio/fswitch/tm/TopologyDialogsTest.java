/*
 * Drives several dialogs directly: against the device agents started by
 * TopologyModelTest.startChain, a local UDP echo, a syslog socket and a schedule file.
 * answerMessages starts a background thread that closes each option-pane dialog as it appears and
 * queues its message in the static MESSAGES. lastMessage takes messages from that queue in order,
 * and TopologyManagerTest uses the same helpers. find, labels and table walk a container's
 * component tree so tests can read its labels and table. press sends an action event straight to a
 * listener.
 */
package com.ixrolio.fswitch.tm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrolio.fswitch.lib.browser.SnmpTableModel;
import com.ixrolio.fswitch.lib.jnm.PingDialog;
import com.ixrolio.fswitch.lib.osm.SysLogDialog;
import com.ixrolio.fswitch.lib.snmp.SnmpCommunity;
import com.ixrolio.fswitch.lib.snmp.SnmpSession;
import com.ixrolio.fswitch.lib.util.Array;
import com.ixrolio.fswitch.scheduler.client.ViewScheduleDialog;

import devices.SnmpDeviceAgent;
import devices.UdpEchoResponder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/*
 * The Topology Manager's dialogs that stand on their own, against the SNMP agent stand-in.
 */
public class TopologyDialogsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by the watcher thread and the tests of both classes. Vector is synchronized, so the
     * thread can add messages while a test removes them.
     */
    static final Vector MESSAGES = new Vector();

    /** answers every message box (the program's notices and errors), keeping its text */
    static void answerMessages()
    {
        Thread t = new Thread()
        {
            public void run()
            {
                // Polls every 50 ms for as long as the JVM runs. Because the thread is a daemon,
                // it does not keep the JVM alive after the tests end.
                while (true)
                {
                    Window[] w = Window.getWindows();
                    for (int i = 0; i < w.length; i++)
                        if (w[i] instanceof JDialog && w[i].isShowing()
                            && ((JDialog) w[i]).getContentPane().getComponent(0) instanceof JOptionPane)
                        {
                            // The message is read from the JOptionPane, the dialog's first content
                            // component, before the dialog is disposed.
                            MESSAGES.addElement(((JOptionPane) ((JDialog) w[i]).getContentPane().getComponent(0)).getMessage());
                            w[i].dispose();
                        }
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    static String lastMessage() throws Exception
    {
        // Waits up to 100 times 100 ms, about ten seconds. If no message comes, remove(0) throws
        // on the empty Vector and the test fails.
        for (int i = 0; i < 100 && MESSAGES.isEmpty(); i++)
            Thread.sleep(100);
        return String.valueOf(MESSAGES.remove(0));
    }

    /** @return the first component of the type in c, depth first */
    static Component find(Container c, Class type)
    {
        for (int i = 0; i < c.getComponentCount(); i++)
        {
            // Each child is checked before its subtree is searched, so within a branch a shallower
            // match wins over a deeper one.
            Component found = type.isInstance(c.getComponent(i)) ? c.getComponent(i)
                : c.getComponent(i) instanceof Container ? find((Container) c.getComponent(i), type) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** @return the texts of the labels in c */
    static String labels(Container c)
    {
        String s = "";
        for (int i = 0; i < c.getComponentCount(); i++)
            s += c.getComponent(i) instanceof JLabel ? ((JLabel) c.getComponent(i)).getText() + "|"
                : c.getComponent(i) instanceof Container ? labels((Container) c.getComponent(i)) : "";
        return s;
    }

    static TableModel table(Container c)
    {
        return ((JTable) find(c, JTable.class)).getModel();
    }

    static void press(java.awt.event.ActionListener l, String button)
    {
        // Both the command and the source button's text are the button name, so a listener that
        // checks either one reacts.
        l.actionPerformed(new ActionEvent(new JButton(button), ActionEvent.ACTION_PERFORMED, button));
    }

    @Test
    public void propertiesCommunitiesAndTables() throws Exception
    {
        // The agents are closed in the finally block, so they are shut down even when an assertion
        // fails.
        SnmpDeviceAgent[] agents = TopologyModelTest.startChain();
        answerMessages();
        File comm = tmp.newFile("snmpcomm.properties");
        // The communities start from a new, empty file. Later the dialog's saves must go to this
        // same path, which the reload after Ok confirms.
        SnmpCommunity.load(comm.getPath());
        SnmpSession s = new SnmpSession();
        s.open();
        s.setTimeout(300);
        try
        {
            Node n = new Node(TopologyModelTest.addr(2));
            // The node is queried before the dialog is built, and the dialog shows the values
            // fetched here.
            n.query(s);
            NodeAttrDialog attr = new NodeAttrDialog(null, s, n);
            // The full label text is the assertion message, so a failure shows everything the
            // dialog displays.
            assertTrue(labels(attr), labels(attr).contains("|BayStack 450|sysDescr:|BayStack 450-24T HW:RevL FW:V1.48 SW:v3.0.0.5|"));
            assertTrue(labels(attr).contains("sysName:|edge-450|sysLocation:|rack 2|"));
            TableModel ifs = table(attr);
            assertEquals(2, ifs.getRowCount());
            assertEquals("BayStack 450-24T - Unit 1 Port 2", ifs.getValueAt(1, 1));
            assertEquals("ethernetCsmacd", ifs.getValueAt(1, 2));
            assertEquals(Long.valueOf(100000000), ifs.getValueAt(1, 3));
            assertEquals("up", ifs.getValueAt(1, 4));

            // a device of its own community; a wrong address is refused
            CommunitiesDialog cd = new CommunitiesDialog(null);
            cd.setVisible(true);
            TableModel rows = table(cd);
            assertEquals("public", rows.getValueAt(0, 1));
            // Add appends row 1, whose address and community the next two calls fill in.
            press(cd, "Add");
            // The trailing dot makes the address invalid, so Ok shows an error and the watcher
            // thread records it.
            rows.setValueAt("127.0.0.3.", 1, 0);
            rows.setValueAt("secret", 1, 1);
            press(cd, "Ok");
            assertTrue(lastMessage().contains("Invalid IP address"));
            rows.setValueAt("127.0.0.3", 1, 0);
            press(cd, "Ok");
            assertEquals("secret", SnmpCommunity.getRead(TopologyModelTest.addr(3)));
            SnmpCommunity.load(comm.getPath());
            assertEquals("secret", SnmpCommunity.getRead(TopologyModelTest.addr(3)));
            assertEquals("private", SnmpCommunity.getWrite(TopologyModelTest.addr(3)));
            assertEquals("public", SnmpCommunity.getRead(TopologyModelTest.addr(2)));
            cd.dispose();

            // a browser table writes its changed cells to the device, a number where one was
            SnmpTableModel m = new SnmpTableModel();
            m.setHeaders(new String[] { "sysLocation", "ifAdminStatus" });
            Array data = new Array(1);
            data.addElement(new Object[] { "rack 2", Integer.valueOf(1) });
            m.setData(data);
            m.setEditable(new boolean[] { true, true });
            Array instances = new Array(1);
            instances.addElement("0");
            m.setSnmp(s, new String[] { "sysLocation", "sysLocation" }, instances);
            s.setAddress(TopologyModelTest.addr(2));
            // getChanged stays null while no cell differs from its original. Setting the same
            // text, rack 2, counts as no change.
            assertNull(m.getChanged());
            m.setValueAt("rack 2", 0, 0);
            assertNull(m.getChanged());
            m.setValueAt("rack 7", 0, 0);
            // Only the changed cell is written, and the get reads it back from the device.
            m.applyChanges(m.getChanged());
            assertEquals("rack 7", s.get("sysLocation.0").toString());
            m.resetChanges(false);
            // Column 1 held an Integer, so the text x must make applyChanges throw. The
            // assertTrue(false) throws an AssertionError, which the Exception catch does not take,
            // so a write that succeeds fails the test.
            m.setValueAt("x", 0, 1);
            assertTrue(m.isChanged(0, 1));
            try
            {
                m.applyChanges(m.getChanged());
                assertTrue("x set as a number", false);
            }
            catch (Exception e)
            {
            }
            // With true, the cell goes back to its original Integer 1 and no change is left.
            m.resetChanges(true);
            assertEquals(Integer.valueOf(1), m.getValueAt(0, 1));
            assertNull(m.getChanged());
        }
        finally
        {
            s.close();
            for (int i = 0; i < agents.length; i++)
                agents[i].close();
        }
    }

    @Test
    public void pingSyslogAndSchedule() throws Exception
    {
        JFrame frame = new JFrame();
        UdpEchoResponder echo = null;
        try
        {
            echo = new UdpEchoResponder(7);
            new Thread(echo).start();
            PingDialog ping = new PingDialog(frame, "127.0.0.1");
            ping.setVisible(true);
            // Waits up to 50 times 100 ms for the label to start with Latency, then checks the
            // whole text against the expected pattern.
            for (int i = 0; i < 50 && !labels(ping).startsWith("Latency"); i++)
                Thread.sleep(100);
            assertTrue(labels(ping), labels(ping).matches("Latency to 127.0.0.1: \\d+ ms.\\|"));
            echo.close();
        }
        catch (java.net.BindException e)
        {
            // port 7 needs root
        }

        // Binding port 0 lets the system choose a free port. The socket is closed again so the
        // syslog dialog can take that number from osm.syslog.port, which is set before
        // getInstance.
        DatagramSocket free = new DatagramSocket(0);
        System.setProperty("osm.syslog.port", String.valueOf(free.getLocalPort()));
        free.close();
        SysLogDialog log = SysLogDialog.getInstance(frame);
        // The syslog priority 11 is facility 1 times 8 plus severity 3. Severity 3 is err, the
        // level the table must show.
        byte[] msg = "<11>Port 1/1 link down".getBytes();
        DatagramSocket out = new DatagramSocket();
        out.send(new DatagramPacket(msg, msg.length, TopologyModelTest.addr(1), Integer.getInteger("osm.syslog.port").intValue()));
        out.close();
        TableModel rows = table(log);
        // Waits up to about five seconds for the message to reach the table.
        for (int i = 0; i < 50 && rows.getRowCount() == 0; i++)
            Thread.sleep(100);
        assertEquals("127.0.0.1", rows.getValueAt(0, 1));
        assertEquals("err", rows.getValueAt(0, 2));
        assertEquals("Port 1/1 link down", rows.getValueAt(0, 3));

        // the scheduler's tasks (its file in ~/.osm)
        System.setProperty("user.home", tmp.getRoot().getPath());
        ViewScheduleDialog sched = new ViewScheduleDialog(frame);
        assertEquals(0, table(sched).getRowCount());
        tmp.newFolder(".osm");
        Files.write(new File(tmp.getRoot(), ".osm/schedule.txt").toPath(),
            "2030-01-01 10:00\twaiting\techo hi\n".getBytes());
        // Refresh reads the new file, and the line's third tab-separated field, the command, shows
        // in column 2.
        press(sched, "Refresh");
        assertEquals("echo hi", table(sched).getValueAt(0, 2));
    }
}
