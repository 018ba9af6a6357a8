package com.ixrolio.fswitch.tm;

import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A link as one device sees it: a row of its topology table, a neighbour
 * seen on a local slot/port. Discovery gathers them; condense() makes the links.
 */
public class LinkEnd {

	static Vector _Ends = new Vector();

	Node _node;
	int _slot;
	int _port;
	InetAddress _remoteAddr;
	int _remoteSlot;
	int _remotePort;

	/**
	 * @param segId the neighbour's port the topology message came from: slot * 256 + port
	 */
	public LinkEnd(Node node, int slot, int port, InetAddress remoteAddr, int segId) {
		_node = node;
		_slot = slot;
		_port = port;
		_remoteAddr = remoteAddr;
		_remoteSlot = segId / 256;
		_remotePort = segId % 256;
		_Ends.addElement(this);
	}

	/**
	 * Makes the links of the map from the ends gathered (one link for the two
	 * ends of each), leaving out the neighbours that are not on the map.
	 */
	public static void condense() {
		Vector links = new Vector();
		Hashtable keys = new Hashtable();
		for (int i = 0; i < _Ends.size(); i++) {
			LinkEnd end = (LinkEnd) _Ends.elementAt(i);
			Node remote = Node.find(end._remoteAddr);
			if (remote == null || remote == end._node) {
				continue;
			}
			Link l = new Link(end._node, end._node.toIfIndex(end._slot, end._port),
							  remote, remote.toIfIndex(end._remoteSlot, end._remotePort));
			if (keys.put(l.getKey(), l) == null) {
				links.addElement(l);
			}
		}
		Link._Array = new Link[links.size()];
		links.copyInto(Link._Array);
		_Ends = new Vector();
	}
}
