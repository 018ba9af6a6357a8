package com.ixrolio.fswitch.tm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrolio.fswitch.lib.snmp.MibNode;
import com.ixrolio.fswitch.lib.snmp.SnmpCommunity;
import com.ixrolio.fswitch.lib.snmp.SnmpException;
import com.ixrolio.fswitch.lib.snmp.SnmpIpAddress;
import com.ixrolio.fswitch.lib.snmp.SnmpSession;
import com.ixrolio.fswitch.lib.snmp.SnmpVar;
import com.ixrolio.fswitch.lib.util.Array;

import devices.SnmpDeviceAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/*
 * The Topology Manager's SNMP library against the four-switch chain of the SNMP agent
 * stand-in (stubs/devices/data/topology), and its map model.
 */
public class TopologyModelTest
{
    /**
     * Each test gets a fresh temporary folder for its community files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These are file names under the topology data folder; entry i is served at 127.0.0.(i+1).
     */
    static final String[] DEVICES = { "accelar", "baystack450", "baystack470", "bps2000" };

    static InetAddress addr(int n) throws Exception
    {
        return InetAddress.getByName("127.0.0." + n);
    }

    /** starts the chain 127.0.0.1 .. 127.0.0.4 on a free port, which SnmpSession is pointed at */
    static SnmpDeviceAgent[] startChain() throws Exception
    {
        // Port 0 asks the OS for any free UDP port. Its number goes into the static
        // SnmpSession._Port, which later sessions use, and the socket is closed so that the agents
        // can bind the same port.
        DatagramSocket free = new DatagramSocket(0, addr(1));
        SnmpSession._Port = free.getLocalPort();
        free.close();
        SnmpDeviceAgent[] agents = new SnmpDeviceAgent[4];
        // All four agents share one port on different loopback addresses, so a session switches
        // device by changing only the address.
        for (int i = 0; i < 4; i++)
            agents[i] = new SnmpDeviceAgent("127.0.0." + (i + 1), SnmpSession._Port,
                new File("stubs/devices/data/topology/" + DEVICES[i] + ".txt"));
        // The MIB tree resolves names such as sysName.0 and rcErrorReturnCode, which the next line
        // and the test need.
        MibNode.load(new DataInputStream(TopologyModelTest.class.getResourceAsStream("/mib.dat")));
        // The enum names of rcErrorReturnCode become SnmpException's table, which is why the
        // refused set below ends with ": vlanPortMembershipConflict".
        SnmpException.setEnum(MibNode.get("rcErrorReturnCode").getEnums());
        return agents;
    }

    @Test
    public void sessionReadsWalksRefusesAndTimesOut() throws Exception
    {
        SnmpDeviceAgent[] agents = startChain();
        File comm = tmp.newFile("snmpcomm.properties");
        // The file gives communities only to .2 and .3, and the agent at .3 does not answer
        // "wrong".
        Files.write(comm.toPath(), "127.0.0.2.read=public\n127.0.0.3.read=wrong\n".getBytes());
        SnmpCommunity.load(comm.getPath());
        SnmpSession s = new SnmpSession();
        s.open();
        try
        {
            // Each attempt waits 300 ms, so with two retries below the dead address costs 3 × 300
            // = 900 ms.
            s.setTimeout(300);
            s.setAddress(addr(2));
            s.setReadCommunity(SnmpCommunity.getRead(addr(2)));
            assertEquals("edge-450", s.get("sysName.0").toString());
            Array rows = s.walk("s5EnMsTopNmmIpAddr");
            String walked = "";
            // substring(30) drops the first 30 characters of each OID, leaving the index part that
            // is compared below, joined with the value read as an address.
            for (int i = 0; i < rows.size(); i++)
                walked += ((SnmpVar) rows.elementAt(i)).getOid().substring(30) + "=" + ((SnmpVar) rows.elementAt(i)).toInetAddress().getHostAddress() + ";";
            // The walk yields the device's own entry and one entry each for its neighbours .1 and
            // .3, in OID order.
            assertEquals("0.0.127.0.0.2.0=127.0.0.2;1.1.127.0.0.1.257=127.0.0.1;1.2.127.0.0.3.257=127.0.0.3;", walked);

            // another address has a community its agent does not answer
            s.setAddress(addr(3));
            s.setReadCommunity(SnmpCommunity.getRead(addr(3)));
            assertEquals("wrong", SnmpCommunity.getRead(addr(3)));
            try
            {
                // A request with a wrong community gets no reply at all, so it fails as a timeout
                // rather than as an error answer.
                s.get("sysName.0");
                fail("bad community answered");
            }
            catch (SnmpException e)
            {
                assertTrue(e.getMessage(), e.getMessage().contains("No response"));
            }

            // the Accelar refuses a set and tells why in rcErrorReturnCode
            s.setAddress(addr(1));
            s.setReadCommunity("public");
            s.setWriteCommunity("private");
            try
            {
                // An integer is not accepted for sysName.0, and the exception message must end
                // with the error's enum name.
                s.set("sysName.0", new SnmpVar(5));
                fail("wrong type set");
            }
            catch (SnmpException e)
            {
                assertTrue(e.getMessage(), e.getMessage().endsWith(": vlanPortMembershipConflict"));
            }
            s.set("sysLocation.0", new SnmpVar("rack 9"));
            // The numeric OID 1.3.6.1.2.1.1.6.0 is sysLocation.0, so this read proves that the set
            // took effect.
            assertEquals("rack 9", s.get("1.3.6.1.2.1.1.6.0").toString());

            // nothing answers: the request is sent 1 + retries times, 300 ms apart
            s.setAddress(addr(9));
            // With 2 retries the request is sent 3 times.
            s.setRetries(2);
            long start = System.currentTimeMillis();
            try
            {
                s.getNext("sysName");
                fail("answer from nowhere");
            }
            catch (SnmpException e)
            {
                // 3 × 300 ms is about 900 ms. The 800 to 1500 ms bounds show that the retries
                // happened while leaving room for scheduling delay.
                long took = System.currentTimeMillis() - start;
                assertTrue(e.getMessage() + " " + took, e.getMessage().contains("No response") && took > 800 && took < 1500);
            }
            // With retries back at 0, each query below, including the failing one to .9, waits at
            // most one timeout.
            s.setRetries(0);

            // the family of each device of the chain, from its sysObjectID (no file: default communities)
            SnmpCommunity.load(new File(tmp.getRoot(), "none").getPath());
            // The array is sized 5 so that nodes[i] matches 127.0.0.i; slot 0 stays null.
            Node[] nodes = new Node[5];
            for (int i = 1; i <= 4; i++)
            {
                nodes[i] = new Node(addr(i));
                // query reads the node's details through the session and returns whether the agent
                // answered; .9 gives false below.
                assertTrue(nodes[i].query(s));
            }
            assertTrue(nodes[1].isAccelar() && Node.isAccelar8K(nodes[1].getDeviceType()));
            assertEquals("3.2.0.0", nodes[1].getVersion());
            assertEquals(2, nodes[1].getSlotTypes().length);
            assertTrue(Node.isBayStackOnly(nodes[2].getDeviceType()));
            assertEquals("BayStack 450", nodes[2].getType());
            assertEquals("3.0.0.5", nodes[2].getVersion());
            assertEquals("00:80:2d:00:00:02", nodes[2]._macAddr);
            assertTrue(Node.isCondor(nodes[3].getDeviceType()));
            // BPS2000 is told apart by type together with slot types, as familiesFromRegistrations
            // shows for 45.3.35.1.
            assertTrue(Node.isBPS2000(nodes[4].getDeviceType(), nodes[4].getSlotTypes()));
            assertFalse(new Node(addr(9)).query(s));
        }
        finally
        {
            // The session and every agent socket are closed even when an assertion fails.
            s.close();
            for (int i = 0; i < agents.length; i++)
                agents[i].close();
        }

        try
        {
            // An address with three parts must be rejected; any exception counts as a pass.
            SnmpIpAddress.parse("1.2.3");
            fail("1.2.3 parsed");
        }
        catch (Exception e)
        {
        }
        // Parsing a dotted quad must give an address equal to getByName of the same text.
        assertEquals(addr(4), SnmpIpAddress.parse("127.0.0.4"));
    }

    static int type(String sysObjectID)
    {
        // The prefix is the standard enterprises arc, so "2272.1" becomes 1.3.6.1.4.1.2272.1.
        return Node.typeOf("1.3.6.1.4.1." + sysObjectID);
    }

    @Test
    public void familiesFromRegistrations() throws Exception
    {
        assertTrue(Node.isAccelar1K(type("2272.1")));
        // 2272.30 is 8K but 2272.3 is not, so the test requires a match on the whole value, not a
        // prefix match.
        assertTrue(Node.isAccelar8K(type("2272.30")) && !Node.isAccelar8K(type("2272.3")));
        assertTrue(Node.isBPS2000(type("45.3.40.1"), null));
        assertTrue(Node.isBPS2000(type("45.3.35.1"), new int[] { 48, 64 }) && !Node.isBPS2000(type("45.3.35.1"), new int[] { 48 }));
        assertTrue(Node.isMiniMe(type("45.3.45.1"), null));
        assertTrue(Node.isBayStack(type("45.3.40.1")) && !Node.isBayStackOnly(type("45.3.40.1")));
        assertTrue(Node.isBayStackOnly(type("45.3.36.1")));
        assertTrue(Node.isCondor(type("45.3.56.1")));
        assertTrue(Node.isHarrier(type("45.3.54.1")));
        assertTrue(Node.isAlteon(type("1872.1.13.2")));
        assertTrue(Node.isMetroDevice(type("2272.40")));
        assertTrue(Node.isCobra(type("2272.44")));
        assertTrue(Node.isTiger(type("45.3.49.1")));
        // An unregistered enterprise and an unknown suffix under a known one both give UNKNOWN.
        assertEquals(Node.UNKNOWN, type("9.1.1"));
        assertEquals(Node.UNKNOWN, type("2272.300"));

        Node hub = new Node(addr(5));
        // setSysObjectID sets the device type directly, with no SNMP query.
        hub.setSysObjectID("1.3.6.1.4.1.45.3.33.1");
        assertTrue(hub.isHub() && !hub.isBayStack());
        Node pp = new Node(addr(6));
        pp.setSysObjectID("1.3.6.1.4.1.2272.31");
        // withWsmBlade depends on _slotTypes: with none set it is false, and with WSM_CARD in the
        // second slot it is true.
        assertFalse(pp.withWsmBlade());
        pp._slotTypes = new int[] { 1, Node.WSM_CARD };
        assertTrue(pp.withWsmBlade());
        // Slot/port names and ifIndex values must convert both ways: "1/2" and 65. A hub uses
        // plain port numbers, so "3" is ifIndex 3.
        assertEquals(65, pp.nameToIfIndex("1/2"));
        assertEquals("1/2", pp.ifIndexToName(65));
        assertEquals(3, hub.nameToIfIndex("3"));
        try
        {
            // A non-numeric slot must throw.
            pp.nameToIfIndex("x/2");
            fail("port x/2");
        }
        catch (Exception e)
        {
        }
    }

    @Test
    public void mapBuiltAndSaved() throws Exception
    {
        // This empties the static node registry, which other tests may have filled.
        Node.clear();
        for (int i = 1; i <= 5; i++)
        {
            Node n = new Node(addr(i));
            n.setSysObjectID("1.3.6.1.4.1.45.3.35.1");
            // Nodes are matched by _macAddr, so node 5 ("m2") is a second address of node 2.
            n._macAddr = i == 5 ? "m2" : "m" + i;
            Node.add(n);
        }
        // each link seen from both ends, one to a neighbour off the map; node 5 is node 2 again
        new LinkEnd(Node.find(addr(1)), 1, 1, addr(2), 257);
        new LinkEnd(Node.find(addr(2)), 1, 1, addr(1), 257);
        new LinkEnd(Node.find(addr(3)), 1, 3, addr(5), 258);
        new LinkEnd(Node.find(addr(3)), 1, 4, addr(4), 257);
        new LinkEnd(Node.find(addr(4)), 1, 1, addr(8), 257);
        // condense merges the two ends of a link. The result is three links, 1–2, 3–5 and 3–4; the
        // end pointing at .8, which is off the map, adds none.
        LinkEnd.condense();
        assertEquals(3, Link._Array.length);
        // removeDuplicates folds node 5 into node 2. That leaves 4 nodes, and node 2 holds two
        // links: to 1, and through 5 to 3.
        Node.removeDuplicates();
        assertEquals(4, Node.getNodes().length);
        assertEquals(2, Node.find(addr(2)).getLinks().size());
        assertSame(Node.find(addr(2)), Node.find(addr(5)));

        GraphModel model = new GraphModel();
        Link._GraphModel = model;
        // build lays out one GraphNode per node, each inside the 300 by 200 area checked below.
        model.build(300, 200);
        assertEquals(4, model.getNodeCount());
        for (int i = 0; i < model.getNodeCount(); i++)
        {
            GraphNode n = (GraphNode) model.getNodeAt(i);
            assertTrue(n.getBounds().toString(), new java.awt.Rectangle(0, 0, 300, 200).contains(n.getBounds()));
        }
        ((GraphNode) model.getNodeAt(0))._x = 7;
        // rememberNodes keeps the moved x of node 0, so the next build must keep 7 instead of
        // laying it out afresh.
        model.rememberNodes();
        model.build(300, 200);
        assertEquals(7, model.getNodeAt(0).getX());

        // saved and read back in the order of TopologyManager's saveFile/openFile
        Array subnets = new Array(1);
        subnets.addElement("127.0.0.0/8");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // The items are written in this order: an int, a date, an address array, subnets, graph
        // nodes, nodes, links. They must be read back in exactly the same order.
        out.writeInt(19);
        out.writeObject(new Date());
        out.writeObject(new InetAddress[] { addr(1) });
        out.writeObject(subnets);
        out.writeObject(model._graphNodes);
        out.writeObject(Node._Array);
        out.writeObject(Link._Array);
        out.close();
        // Clearing the registries forces the read-back to rebuild everything from the stream
        // alone.
        Node.clear();
        Link._Array = new Link[0];
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(19, in.readInt());
        in.readObject();
        assertEquals(addr(1), ((InetAddress[]) in.readObject())[0]);
        assertEquals("127.0.0.0/8", ((Array) in.readObject()).elementAt(0));
        model._graphNodes = (GraphNode[]) in.readObject();
        Node._Array = (Node[]) in.readObject();
        // Node.find is used below, so the hash is rebuilt right after the nodes are read.
        Node.toHash();
        Link._Array = (Link[]) in.readObject();
        // This reattaches the GraphNodes that were read to the Nodes that were read, which the
        // assertSame calls below check.
        model.reconstructMapping();
        assertSame(Node._Array[0], model._graphNodes[0]._node);
        assertEquals(7, model._graphNodes[0]._x);
        Link l = Link._Array[0];
        assertSame(model.findNode(Node.find(addr(1))), l.getNode0());
        assertSame(Node.find(addr(2)), ((GraphNode) l.getNode1())._node);
        assertEquals(1, l.getIf1());
        assertEquals("BayStack 450", Node.find(addr(4)).getType());
    }
}
