package com.ixrolio.fswitch.tm;

import com.ixrolio.fswitch.lib.snmp.MibNode;
import com.ixrolio.fswitch.lib.snmp.SnmpException;
import com.ixrolio.fswitch.lib.snmp.SnmpIpAddress;
import com.ixrolio.fswitch.lib.snmp.SnmpLog;
import com.ixrolio.fswitch.lib.snmp.SnmpSession;
import com.ixrolio.fswitch.lib.snmp.SnmpVar;
import com.ixrolio.fswitch.lib.ui.Util;
import com.ixrolio.fswitch.lib.util.Array;
import com.tallato.eem.util.locale.MessageCatalog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Discovers the network from the seeds: each device's system group (Node.query) and its
 * Nortel topology table (s5EnMsTopNmmTable, a row for each neighbour seen on a local
 * slot/port), each neighbour added while it is within the maximum hops of a seed and inside
 * the restricted subnets (when any are set), the two ends of each link gathered as LinkEnds.
 */
public class TMDiscover implements Runnable {

	public static InetAddress[] _Seed;
	public static Array _Subnets; // String[] { subnet, mask }; discovery stays inside them
	static int _MaxHops = 5;
	static boolean _Trace;
	static boolean _Stop;
	static Thread _Thread; // the discovery running in the background

	TopologyManager _tm;
	SnmpSession _session;

	public TMDiscover(TopologyManager tm, SnmpSession session) {
		_tm = tm;
		_session = session;
	}

	/**
	 * @param seeds addresses, comma separated
	 * @throws UnknownHostException when one is no IP address
	 */
	public static void setSeed(String seeds) throws UnknownHostException {
		StringTokenizer st = new StringTokenizer(seeds, ", ");
		InetAddress[] seed = new InetAddress[st.countTokens()];
		for (int i = 0; i < seed.length; i++) {
			seed[i] = SnmpIpAddress.parse(st.nextToken());
		}
		_Seed = seed;
	}

	/**
	 * @return the seeds, comma separated
	 */
	public static String getSeeds() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; _Seed != null && i < _Seed.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(_Seed[i].getHostAddress());
		}
		return sb.toString();
	}

	public static void setMaxHops(int maxHops) {
		_MaxHops = maxHops;
	}

	public static int getMaxHops() {
		return _MaxHops;
	}

	public static void setTrace(boolean trace) {
		_Trace = trace;
	}

	/**
	 * Stops the discovery running and makes the links of what it found.
	 */
	public static void stop() {
		_Stop = true;
		try {
			_Thread.join();
		}
		catch (InterruptedException ex) {
		}
		TopologyManager.getInstance().buildTopology();
	}

	public boolean isValidSeed() {
		if (_Seed == null || _Seed.length == 0) {
			Util.errorMessage(_tm, MessageCatalog.getCurrent().resolve("OSM_discover_noSeed"));
			return false;
		}
		return true;
	}

	/**
	 * Discovers in the background; then the Topology Manager builds the map.
	 */
	public void discover() {
		_Thread = new Thread(this, "discover");
		_Thread.start();
	}

	public void run() {
		final boolean queried = discoverNodes();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (!_Stop) {
					_tm.buildTopology();
					_tm.endDiscover(queried);
				}
			}
		});
	}

	/**
	 * Finds the nodes from the seeds, and the ends of their links.
	 * @return whether a device answered
	 */
	boolean discoverNodes() {
		MessageCatalog mc = MessageCatalog.getCurrent();
		_Stop = false;
		Node.clear();
		LinkEnd._Ends = new Vector();
		Vector queue = new Vector();
		Hashtable hops = new Hashtable(); // Node -> Integer
		for (int i = 0; i < _Seed.length; i++) {
			if (Node.find(_Seed[i]) == null) {
				Node n = new Node(_Seed[i]);
				Node.add(n);
				queue.addElement(n);
				hops.put(n, new Integer(0));
			}
		}
		String column = MibNode.get("s5EnMsTopNmmIpAddr").getOid();
		boolean answered = false;
		for (int i = 0; i < queue.size() && !_Stop; i++) {
			Node node = (Node) queue.elementAt(i);
			int hop = ((Integer) hops.get(node)).intValue();
			if (!node.query(_session)) {
				SnmpLog.println(mc.resolve("OSM_discover_noAnswer", node.getHostAddress()));
				continue;
			}
			answered = true;
			String[] found = { node.getHostAddress(), node.getType(), node._sysName };
			SnmpLog.println(mc.resolve("OSM_discover_node", found));
			try {
				Array addrs = _session.walk("s5EnMsTopNmmIpAddr");
				Array types = _session.walk("s5EnMsTopNmmChassisType");
				for (int j = 0; j < addrs.size(); j++) {
					SnmpVar v = (SnmpVar) addrs.elementAt(j);
					// the index: slot.port.ipAddr.segId
					String[] index = v.getOid().substring(column.length() + 1).split("\\.");
					int slot = Integer.parseInt(index[0]);
					int port = Integer.parseInt(index[1]);
					if (slot == 0 && port == 0) {
						continue; // the device itself
					}
					InetAddress remote = v.toInetAddress();
					if (_Trace) {
						SnmpLog.println(node.getHostAddress() + " " + slot + "/" + port + " -> " +
							remote.getHostAddress() + " segId " + index[6]);
					}
					new LinkEnd(node, slot, port, remote, Integer.parseInt(index[6]));
					if (Node.find(remote) == null && hop < _MaxHops && isInSubnets(remote)) {
						Node n = new Node(remote);
						n._deviceType = ((SnmpVar) types.elementAt(j)).toInt();
						Node.add(n);
						queue.addElement(n);
						hops.put(n, new Integer(hop + 1));
					}
				}
			}
			catch (Exception ex) {
				SnmpLog.println(node.getHostAddress() + ": " + ex.getMessage());
			}
		}
		return answered;
	}

	static int toInt(InetAddress addr) {
		byte[] b = addr.getAddress();
		return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
	}

	/**
	 * @return whether the address is in one of the restricted subnets, or none are set
	 */
	static boolean isInSubnets(InetAddress addr) throws UnknownHostException {
		if (_Subnets == null || _Subnets.size() == 0) {
			return true;
		}
		for (int i = 0; i < _Subnets.size(); i++) {
			String[] subnet = (String[]) _Subnets.elementAt(i);
			int mask = toInt(SnmpIpAddress.parse(subnet[1]));
			if ((toInt(addr) & mask) == (toInt(SnmpIpAddress.parse(subnet[0])) & mask)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the topology table of the session's device to the log.
	 */
	public static void dumpTopo(SnmpSession session) {
		MessageCatalog mc = MessageCatalog.getCurrent();
		SnmpLog.println(mc.resolve("OSM_discover_table", session.getAddress().getHostAddress()));
		try {
			String column = MibNode.get("s5EnMsTopNmmIpAddr").getOid();
			Array addrs = session.walk("s5EnMsTopNmmIpAddr");
			Array macs = session.walk("s5EnMsTopNmmMacAddr");
			Array types = session.walk("s5EnMsTopNmmChassisType");
			for (int i = 0; i < addrs.size(); i++) {
				SnmpVar v = (SnmpVar) addrs.elementAt(i);
				String[] index = v.getOid().substring(column.length() + 1).split("\\.");
				SnmpLog.println("  " + index[0] + "/" + index[1] + "\t" + v + "\t" + index[6] + "\t" +
					macs.elementAt(i) + "\t" + types.elementAt(i));
			}
		}
		catch (SnmpException ex) {
			SnmpLog.println(ex.getMessage());
		}
	}
}
