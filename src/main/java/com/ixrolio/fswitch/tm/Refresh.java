package com.ixrolio.fswitch.tm;

import com.ixrolio.fswitch.lib.snmp.SnmpLog;
import com.ixrolio.fswitch.lib.snmp.SnmpSession;
import com.tallato.eem.util.locale.MessageCatalog;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Discovers the map again from its seeds and tells what changed: the nodes and links gone
 * and the new ones are written to the log.
 */
public class Refresh {

	static Refresh _Instance;

	public boolean _isTopoChanged;

	public static Refresh getInstance() {
		if (_Instance == null) {
			_Instance = new Refresh();
		}
		return _Instance;
	}

	/**
	 * @return the nodes (host address) and links (Link.getKey()) of the map, each to its label
	 */
	static Hashtable getTopology() {
		Hashtable topo = new Hashtable();
		for (int i = 0; i < Node._Array.length; i++) {
			topo.put(Node._Array[i].getHostAddress(), Node._Array[i].getHostAddress());
		}
		for (int i = 0; i < Link._Array.length; i++) {
			Link l = Link._Array[i];
			topo.put(l.getKey(), l._node0.getHostAddress() + " " + l._node0.ifIndexToName(l._if0) + " - " +
				l._node1.getHostAddress() + " " + l._node1.ifIndexToName(l._if1));
		}
		return topo;
	}

	public void start(SnmpSession session) {
		TopologyManager tm = TopologyManager.getInstance();
		MessageCatalog mc = MessageCatalog.getCurrent();
		Hashtable before = getTopology();
		tm._graphModel.rememberNodes();
		new TMDiscover(tm, session).discoverNodes();
		tm.buildTopology();
		Hashtable after = getTopology();

		_isTopoChanged = false;
		for (Enumeration e = before.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			if (!after.containsKey(key)) {
				SnmpLog.println(mc.resolve("OSM_refresh_gone", (String) before.get(key)));
				_isTopoChanged = true;
			}
		}
		for (Enumeration e = after.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			if (!before.containsKey(key)) {
				SnmpLog.println(mc.resolve("OSM_refresh_new", (String) after.get(key)));
				_isTopoChanged = true;
			}
		}
		tm.endDiscover(false);
	}
}
