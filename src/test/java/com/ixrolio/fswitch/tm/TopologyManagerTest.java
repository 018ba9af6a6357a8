/*
 * Starts TopologyManager through its plugin frame context, with user.home in a new temporary
 * directory and device agents from TopologyModelTest.startChain. It then runs one long scenario:
 * discovery of four nodes and three links, find, saving a configuration, link speed labels, and
 * saving and reopening the map. Refresh follows, before and after one agent's data changes, then
 * hop and subnet preferences, and a seed that does not answer. discover joins the discovery
 * thread, then waits on the Swing event queue so anything queued before then has run. Message
 * boxes are closed and recorded through TopologyDialogsTest.
 */
package com.ixrolio.fswitch.tm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixrolio.fswitch.lib.snmp.SnmpSession;
import com.ixrolio.fswitch.lib.ui.FieldPanel;
import com.tallato.eem.framework.PluginArgumentContainer;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.client.impl.FrameContextTest;

import devices.SnmpDeviceAgent;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.Test;

/*
 * The Topology Manager as its plugin context starts it (behind the evaluation check, with
 * user.home in a temporary folder): discovery of the SNMP agent stand-in's four-switch chain,
 * the map file, link labels and refresh.
 */
public class TopologyManagerTest
{
    static void discover(TopologyManager tm) throws Exception
    {
        tm.discoverAction();
        TMDiscover._Thread.join();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
            }
        });
    }

    /**
     * Matches a link by its two end addresses in the order node0 then node1. A link stored the
     * other way round is not found, and null is returned.
     */
    static Link link(int a, int b)
    {
        for (int i = 0; i < Link._Array.length; i++)
            if (Link._Array[i]._node0.getHostAddress().equals("127.0.0." + a) && Link._Array[i]._node1.getHostAddress().equals("127.0.0." + b))
                return Link._Array[i];
        return null;
    }

    @Test
    public void discoversSavesLabelsAndRefreshes() throws Exception
    {
        File home = Files.createTempDirectory("tmhome").toFile();
        // Set before the frame context starts, so the evaluation file and the .osm directory are
        // created in the temporary home, as asserted below.
        System.setProperty("user.home", home.getPath());
        System.setProperty("java.security.policy", "src/main/home/bin/java.policy");
        SnmpDeviceAgent[] agents = TopologyModelTest.startChain();
        TopologyDialogsTest.answerMessages();
        // The seed is registered before the start, so the manager discovers from 127.0.0.1.
        PluginArgumentContainer.getCurrent().addArgument("seed", "127.0.0.1");
        FrameContext fc = FrameContextTest.start("plugins=tm\ntm.context=" + TopologyManagerContext.class.getName() + "\n");
        // The first message is the evaluation notice, closed by the watcher thread.
        assertTrue(TopologyDialogsTest.lastMessage().contains("left till Evalutation is over."));
        assertTrue(new File(home, ".evalosm30").isFile());
        assertTrue(new File(home, ".osm").isDirectory());
        assertTrue(System.getSecurityManager() != null);
        TopologyManager tm = TopologyManager.getInstance();
        assertSame(tm, fc.getMainPanel(fc.getCurrentContext()));
        assertEquals("Actions", fc.getFrame().getJMenuBar().getMenu(6).getText());
        tm.getSession().setTimeout(300);
        try
        {
            discover(tm);
            assertEquals(4, tm._graphModel.getNodeCount());
            assertEquals(3, tm._graphModel.getLinkCount());
            // The timestamp is the assertion message, so a failure shows its actual text.
            assertTrue(tm._timeStamp, tm._timeStamp.startsWith("4 nodes, 3 links, discovered at "));
            assertEquals("edge-470", Node.find(TopologyModelTest.addr(3))._sysName);
            tm.viewLogAction();
            assertTrue(((JTextArea) TopologyDialogsTest.find(tm._logDialog, JTextArea.class)).getText().contains("Discovered 127.0.0.4 BPS 2000 access-bps"));

            // find the BPS by its name, save the configuration of the Passport
            tm.findMapAction();
            ((JTextField) TopologyDialogsTest.find(tm._findDialog, JTextField.class)).setText("access");
            TopologyDialogsTest.press(tm._findDialog, "Find Next");
            assertEquals("127.0.0.4", ((GraphNode) tm._graphView.getSelectedNodes()[0])._node.getHostAddress());
            tm.findMapAction();
            ((JTextField) TopologyDialogsTest.find(tm._findDialog, JTextField.class)).setText("core-8610");
            TopologyDialogsTest.press(tm._findDialog, "Find Next");
            tm.nvramAction();
            TopologyDialogsTest.press(tm._saveNVRAMDialog, "Save");
            assertEquals("Saved", TopologyDialogsTest.table(tm._saveNVRAMDialog).getValueAt(0, 2));
            tm.getSession().setAddress(TopologyModelTest.addr(1));
            assertEquals(4, tm.getSession().get("rcSysAction.0").toInt());

            // the links of the seed's neighbour, labelled with the speeds of their ends
            tm.linkSpeedAction(true);
            // Each label shows the speeds of a link's ends. Equal speeds give one value, 100M;
            // different speeds are joined with a slash, 1G/100M, and that link is coloured red.
            assertEquals("100M", link(2, 3).getLabel());
            assertEquals("1G/100M", link(1, 2).getLabel());
            assertEquals(Color.red, link(1, 2).getColor());
            assertEquals(1, tm._footer.getComponentCount());
            tm.linkSpeedAction(false);
            assertNull(link(2, 3).getLabel());

            // saved and opened again
            File topo = new File(home, "map.topo");
            tm.saveFile(topo.getPath());
            Node.clear();
            TMDiscover._Seed = null;
            tm.openFile(new FileInputStream(topo));
            assertEquals(4, Node.getNodes().length);
            assertEquals(3, tm._graphModel.getLinkCount());
            assertEquals("127.0.0.1", TMDiscover.getSeeds());

            tm.refreshAction();
            assertEquals("No change in topology.", TopologyDialogsTest.lastMessage());

            // the third switch no longer sees the fourth
            agents[2].close();
            File changed = new File(home, "470.txt");
            // The third agent restarts from a copy of its data without any line containing
            // .127.0.0.4., so it no longer reports the fourth node. Lines are removed from the end
            // so that removals do not shift indexes still to be checked.
            Vector lines = new Vector(Files.readAllLines(new File("stubs/devices/data/topology/baystack470.txt").toPath()));
            for (int i = lines.size() - 1; i >= 0; i--)
                if (((String) lines.elementAt(i)).contains(".127.0.0.4."))
                    lines.removeElementAt(i);
            Files.write(changed.toPath(), lines);
            // The same address and port as before, so the manager finds the changed data where it
            // looked last time.
            agents[2] = new SnmpDeviceAgent("127.0.0.3", SnmpSession._Port, changed);
            tm.refreshAction();
            assertEquals("Topology has changed, see log for details.", TopologyDialogsTest.lastMessage());
            // Refresh drops the node that is no longer seen, leaving 3 nodes, and the log names it
            // as gone.
            assertEquals(3, tm._graphModel.getNodeCount());
            assertTrue(tm._logWriter.getText().contains("Gone: 127.0.0.4"));

            // the preferences: max hops 1
            tm.preferencesAction();
            ((FieldPanel) tm._prefDialog._discoveryValue[1]).setText("1");
            ((FieldPanel) tm._prefDialog._snmpValue[0]).setText("0");
            ((FieldPanel) tm._prefDialog._snmpValue[1]).setText("3");
            // With max hops 1, discovery from the seed reaches only its direct neighbour, giving 2
            // nodes.
            TopologyDialogsTest.press(tm._prefDialog, "Ok");
            discover(tm);
            assertEquals(2, tm._graphModel.getNodeCount());

            // a subnet leaves 127.0.0.4 out
            ((FieldPanel) tm._prefDialog._discoveryValue[1]).setText("5");
            TopologyDialogsTest.press(tm._prefDialog, "Restrict Discovery...");
            DiscoverSubnetDialog sub = tm._prefDialog._discoverSubnetDialog;
            TopologyDialogsTest.press(sub, "Add");
            TableModel subnets = TopologyDialogsTest.table(sub);
            subnets.setValueAt("127.0.0.0", 0, 0);
            subnets.setValueAt("255.255.255.252", 0, 1);
            TopologyDialogsTest.press(sub, "Ok");
            TopologyDialogsTest.press(tm._prefDialog, "Ok");
            assertEquals(5, TMDiscover.getMaxHops());
            discover(tm);
            assertEquals(3, tm._graphModel.getNodeCount());
            assertEquals(2, tm._graphModel.getLinkCount());
            // The subnets are cleared directly so the restriction does not carry into the next
            // discovery.
            TMDiscover._Subnets = null;

            // a seed that does not answer
            TMDiscover.setSeed("127.0.0.9");
            discover(tm);
            String m = TopologyDialogsTest.lastMessage();
            assertTrue(m, m.startsWith("Unable to examine seed device's topology"));
            assertFalse(tm._graphModel.getNodeAt(0).isEnabled());
        }
        finally
        {
            // Closing every agent here frees them even when an assertion above fails.
            for (int i = 0; i < agents.length; i++)
                agents[i].close();
        }
    }
}
