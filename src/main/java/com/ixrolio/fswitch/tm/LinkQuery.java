package com.ixrolio.fswitch.tm;

import com.ixrolio.fswitch.lib.jnm.PortSet;
import com.ixrolio.fswitch.lib.snmp.MibNode;
import com.ixrolio.fswitch.lib.snmp.SnmpCommunity;
import com.ixrolio.fswitch.lib.snmp.SnmpException;
import com.ixrolio.fswitch.lib.snmp.SnmpSession;
import com.ixrolio.fswitch.lib.snmp.SnmpVar;
import com.ixrolio.fswitch.lib.util.Array;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Labels the links of the map with what the interfaces of their two ends say (speed, duplex,
 * type, the MultiLink Trunk they belong to), read from each end's ifTable; a link whose ends
 * differ is labelled with both, in red. The legend goes into the Topology Manager's footer.
 */
public class LinkQuery {

	static final int SPEED = 0, DUPLEX = 1, TYPE = 2, MLT = 3;
	static final String[] _Codes = { "VS", "VD", "VT", "VM" };
	static final String[] _Legends = {
		"OSM_link_speedLegend", "OSM_link_duplexLegend", "OSM_link_typeLegend", "OSM_link_mltLegend" };

	public static long _TimeStamp; // when the ends were read; 0: read them again

	static LinkQuery _Instance;

	Hashtable[] _values; // for each kind: "address/ifIndex" -> label

	public static LinkQuery getInstance() {
		if (_Instance == null) {
			_Instance = new LinkQuery();
		}
		return _Instance;
	}

	public void showSpeed(boolean show) throws SnmpException {
		show(SPEED, show);
	}

	public void showDuplex(boolean show) throws SnmpException {
		show(DUPLEX, show);
	}

	public void showType(boolean show) throws SnmpException {
		show(TYPE, show);
	}

	public void showMLT(boolean show) throws SnmpException {
		show(MLT, show);
	}

	void show(int kind, boolean show) throws SnmpException {
		TopologyManager tm = TopologyManager.getInstance();
		for (int i = 0; i < Link._Array.length; i++) {
			Link._Array[i].setLabel(null);
			Link._Array[i].setColor(null);
		}
		if (!show) {
			tm.removeLegend();
			tm.revalidate();
			return;
		}
		String[] others = new String[_Codes.length - 1];
		for (int i = 0, j = 0; i < _Codes.length; i++) {
			if (i != kind) {
				others[j++] = _Codes[i];
			}
		}
		tm.clearViewOptions(others);

		if (_TimeStamp == 0) {
			query(tm.getSession());
		}
		for (int i = 0; i < Link._Array.length; i++) {
			Link l = Link._Array[i];
			String v0 = (String) _values[kind].get(l._node0.getHostAddress() + "/" + l._if0);
			String v1 = (String) _values[kind].get(l._node1.getHostAddress() + "/" + l._if1);
			String none = kind == MLT ? "-" : "?"; // in no MLT; not known
			v0 = v0 == null ? none : v0;
			v1 = v1 == null ? none : v1;
			if (v0.equals(v1)) {
				l.setLabel(v0.equals("-") ? null : v0);
			}
			else {
				l.setLabel(v0 + "/" + v1);
				l.setColor(Color.red);
			}
		}
		JPanel legend = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
		legend.add(new JLabel(MessageCatalog.getCurrent().resolve(_Legends[kind])));
		JLabel differ = new JLabel(MessageCatalog.getCurrent().resolve("OSM_link_differ"));
		differ.setForeground(Color.red);
		legend.add(differ);
		tm.addLegend(legend);
		tm.revalidate(); // the footer grows to the legend's height
	}

	/**
	 * Reads the interfaces at the ends of the links.
	 */
	void query(SnmpSession session) throws SnmpException {
		_values = new Hashtable[_Codes.length];
		for (int i = 0; i < _values.length; i++) {
			_values[i] = new Hashtable();
		}
		Hashtable mlts = new Hashtable(); // Node -> Array of the rcMltPortMembers of its MLTs
		for (int i = 0; i < Link._Array.length; i++) {
			Link l = Link._Array[i];
			query(session, l._node0, l._if0, mlts);
			query(session, l._node1, l._if1, mlts);
		}
		_TimeStamp = System.currentTimeMillis();
	}

	void query(SnmpSession session, Node node, int ifIndex, Hashtable mlts) throws SnmpException {
		if (!node.isAnswered()) {
			return;
		}
		String key = node.getHostAddress() + "/" + ifIndex;
		session.setAddress(node.getAddress());
		session.setReadCommunity(SnmpCommunity.getRead(node.getAddress()));
		long speed = session.get("ifSpeed." + ifIndex).toLong();
		_values[SPEED].put(key, speed >= 1000000000 ? speed / 1000000000 + "G" :
			speed >= 1000000 ? speed / 1000000 + "M" : String.valueOf(speed));
		_values[TYPE].put(key, label("ifType", session.get("ifType." + ifIndex)));
		try {
			_values[DUPLEX].put(key, label("dot3StatsDuplexStatus",
				session.get("dot3StatsDuplexStatus." + ifIndex)));
		}
		catch (SnmpException ex) {
			// no EtherLike-MIB on this interface
		}

		Array members = (Array) mlts.get(node);
		if (members == null) {
			members = session.walk("rcMltPortMembers");
			mlts.put(node, members);
		}
		String oid = MibNode.get("rcMltPortMembers").getOid();
		for (int i = 0; i < members.size(); i++) {
			SnmpVar v = (SnmpVar) members.elementAt(i);
			if (new PortSet(v.toBytes()).getBit(ifIndex + 1)) {
				_values[MLT].put(key, "MLT " + v.getOid().substring(oid.length() + 1));
			}
		}
	}

	/**
	 * @return the label the MIB gives the value, else the value
	 */
	static String label(String name, SnmpVar v) {
		Object label = MibNode.get(name).getEnums().get(new Integer(v.toInt()));
		return label != null ? (String) label : v.toString();
	}
}
