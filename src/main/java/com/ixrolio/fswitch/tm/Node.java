package com.ixrolio.fswitch.tm;

import com.ixrolio.fswitch.lib.snmp.SnmpCommunity;
import com.ixrolio.fswitch.lib.snmp.SnmpException;
import com.ixrolio.fswitch.lib.snmp.SnmpLog;
import com.ixrolio.fswitch.lib.snmp.SnmpSession;
import com.ixrolio.fswitch.lib.snmp.SnmpVar;
import com.ixrolio.fswitch.lib.util.Array;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A device of the map. Its device type is the chassis type of the Nortel
 * topology table (1 = other, an unknown device), got from its sysObjectID
 * (the registration arcs of Nortel's devices) or, for a device that does
 * not answer, from its neighbours' topology tables.
 */
public class Node implements Serializable {

	public static final int UNKNOWN = 1;

	// how nodes are named on the map: 0 host name, 1 sysName, 2 IP address
	public static int _ByName = 2;
	public static boolean _TrimDomains = true;
	public static Node[] _Array = new Node[0];
	static Hashtable _Hash = new Hashtable(); // host address -> Node

	// the registrations (sysObjectID) the map knows, their device types and names
	static final String[] _SysObjectIDs = {
		"1.3.6.1.4.1.2272.1", "1.3.6.1.4.1.2272.2", "1.3.6.1.4.1.2272.3",
		"1.3.6.1.4.1.2272.4", "1.3.6.1.4.1.2272.5", "1.3.6.1.4.1.2272.6",
		"1.3.6.1.4.1.2272.30", "1.3.6.1.4.1.2272.31", "1.3.6.1.4.1.2272.32",
		"1.3.6.1.4.1.2272.33", "1.3.6.1.4.1.2272.35", "1.3.6.1.4.1.2272.36",
		"1.3.6.1.4.1.2272.37", "1.3.6.1.4.1.2272.38", "1.3.6.1.4.1.2272.40",
		"1.3.6.1.4.1.2272.43", "1.3.6.1.4.1.2272.44", "1.3.6.1.4.1.2272.45",
		"1.3.6.1.4.1.2272.46", "1.3.6.1.4.1.45.3.30", "1.3.6.1.4.1.45.3.33",
		"1.3.6.1.4.1.45.3.35", "1.3.6.1.4.1.45.3.36", "1.3.6.1.4.1.45.3.37",
		"1.3.6.1.4.1.45.3.40", "1.3.6.1.4.1.45.3.45", "1.3.6.1.4.1.45.3.46",
		"1.3.6.1.4.1.45.3.49", "1.3.6.1.4.1.45.3.54", "1.3.6.1.4.1.45.3.56",
		"1.3.6.1.4.1.1872.1.13" };
	static final int[] _Types = {
		52, 51, 53,
		50, 54, 55,
		56, 57, 65,
		66, 74, 58,
		59, 71, 70,
		91, 92, 93,
		94, 40, 46,
		48, 49, 44,
		64, 69, 78,
		77, 82, 98,
		81 };
	static final String[] _TypeNames = {
		"Passport 1100", "Passport 1250", "Passport 1150",
		"Passport 1200", "Passport 1050", "Passport 1051",
		"Passport 8610", "Passport 8606", "Passport 8110",
		"Passport 8106", "OPTera 8003", "Passport 8010",
		"Passport 8006", "OPTera 8010co", "OPTera Metro 1200",
		"Passport 1424", "Passport 1648", "Passport 1612",
		"Passport 1624", "BayStack 350", "BayStack 250",
		"BayStack 450", "BayStack 410", "BayStack 303/304",
		"BPS 2000", "BayStack 420", "BayStack 470-48T",
		"BayStack 380", "BayStack 460", "BayStack 470-24T",
		"Alteon" };

	static final int[] _Accelar1K = { 50, 51, 52, 53, 54, 55 };
	static final int[] _Accelar8K = { 56, 57, 58, 59, 65, 66, 71, 72, 73, 74, 75, 76 };
	static final int[] _Metro = { 70, 71, 72, 73, 74, 75, 76, 79, 80 };
	static final int[] _BayStack = { 40, 44, 48, 49, 64, 69, 77, 78, 82, 95, 98 };
	static final int[] _Condor = { 78, 98 };
	static final int[] _Tiger = { 77, 95 };
	static final int[] _Alteon = { 81, 87, 88, 89, 90 };
	static final int[] _Cobra = { 91, 92, 93, 94 };
	static final int[] _Hub = { 25, 27, 36, 41, 45, 46 };
	static final int BPS2000 = 64;
	static final int MINIME = 69;
	static final int HARRIER = 82;
	static final int WSM_CARD = 541332481; // rcCardType of the Web Switching Module

	public int _deviceType;
	public InetAddress _ipAddr;
	public String _sysName = "";
	public String _sysDescr = "";
	String _sysObjectID; // null until the device answered
	String _macAddr;
	int[] _slotTypes; // the device types of a stack's units, the card types of a chassis
	transient String _hostName;
	transient NodeRenderer _renderer;

	public Node(InetAddress addr) {
		_ipAddr = addr;
		_deviceType = UNKNOWN;
	}

	// ---- the nodes of the map

	public static void toHash() {
		_Hash = new Hashtable();
		for (int i = 0; i < _Array.length; i++) {
			_Hash.put(_Array[i].getHostAddress(), _Array[i]);
		}
	}

	public static Node[] getNodes() {
		return _Array;
	}

	public static Node find(InetAddress addr) {
		return (Node) _Hash.get(addr.getHostAddress());
	}

	public static void add(Node node) {
		Node[] nodes = new Node[_Array.length + 1];
		System.arraycopy(_Array, 0, nodes, 0, _Array.length);
		nodes[_Array.length] = node;
		_Array = nodes;
		_Hash.put(node.getHostAddress(), node);
	}

	public static void clear() {
		_Array = new Node[0];
		_Hash = new Hashtable();
	}

	/**
	 * Joins the nodes that are one device reached at several addresses
	 * (the same MAC address in their topology tables), with their links.
	 */
	public static void removeDuplicates() {
		Vector kept = new Vector();
		Hashtable byMac = new Hashtable();
		Hashtable joined = new Hashtable(); // Node -> the Node it is kept as
		for (int i = 0; i < _Array.length; i++) {
			Node n = _Array[i];
			Node same = n._macAddr == null ? null : (Node) byMac.get(n._macAddr);
			if (same == null) {
				kept.addElement(n);
				if (n._macAddr != null) {
					byMac.put(n._macAddr, n);
				}
			}
			else {
				SnmpLog.println(n.getHostAddress() + " is " + same.getHostAddress());
				joined.put(n, same);
				_Hash.put(n.getHostAddress(), same);
			}
		}
		if (joined.isEmpty()) {
			return;
		}
		_Array = new Node[kept.size()];
		kept.copyInto(_Array);

		Vector links = new Vector();
		Hashtable keys = new Hashtable();
		for (int i = 0; i < Link._Array.length; i++) {
			Link l = Link._Array[i];
			if (joined.get(l._node0) != null) {
				l._node0 = (Node) joined.get(l._node0);
			}
			if (joined.get(l._node1) != null) {
				l._node1 = (Node) joined.get(l._node1);
			}
			String key = l.getKey();
			if (l._node0 != l._node1 && keys.put(key, l) == null) {
				links.addElement(l);
			}
		}
		Link._Array = new Link[links.size()];
		links.copyInto(Link._Array);
	}

	// ---- device families by device type

	static boolean in(int type, int[] types) {
		for (int i = 0; types != null && i < types.length; i++) {
			if (types[i] == type) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAccelar1K(int type) {
		return in(type, _Accelar1K);
	}

	public static boolean isAccelar8K(int type) {
		return in(type, _Accelar8K);
	}

	/**
	 * @param slots the types of a stack's units: a stack with a BPS 2000 is one
	 */
	public static boolean isBPS2000(int type, int[] slots) {
		return type == BPS2000 || (isBayStack(type) && in(BPS2000, slots));
	}

	public static boolean isMiniMe(int type, int[] slots) {
		return type == MINIME || (isBayStack(type) && in(MINIME, slots));
	}

	public static boolean isBayStack(int type) {
		return in(type, _BayStack);
	}

	public static boolean isBayStackOnly(int type) {
		return isBayStack(type) && type != BPS2000 && !isCondor(type) && !isHarrier(type);
	}

	public static boolean isCondor(int type) {
		return in(type, _Condor);
	}

	public static boolean isHarrier(int type) {
		return type == HARRIER;
	}

	public static boolean isAlteon(int type) {
		return in(type, _Alteon);
	}

	public static boolean isMetroDevice(int type) {
		return in(type, _Metro);
	}

	public static boolean isCobra(int type) {
		return in(type, _Cobra);
	}

	public static boolean isTiger(int type) {
		return in(type, _Tiger);
	}

	/**
	 * @return the device type a registration names, UNKNOWN for one the map does not know
	 */
	static int typeOf(String sysObjectID) {
		for (int i = 0; i < _SysObjectIDs.length; i++) {
			if (sysObjectID.equals(_SysObjectIDs[i]) || sysObjectID.startsWith(_SysObjectIDs[i] + ".")) {
				return _Types[i];
			}
		}
		return UNKNOWN;
	}

	// ---- this node

	/**
	 * Reads the device's system group, the units or cards in its slots and its
	 * MAC address (the first row of its topology table).
	 * @return whether the device answered
	 */
	public boolean query(SnmpSession session) {
		session.setAddress(_ipAddr);
		session.setReadCommunity(SnmpCommunity.getRead(_ipAddr));
		try {
			String[] oids = { "sysObjectID.0", "sysName.0", "sysDescr.0" };
			SnmpVar[] system = session.get(oids);
			setSysObjectID(system[0].toString());
			_sysName = system[1].toString();
			_sysDescr = system[2].toString();
		}
		catch (SnmpException ex) {
			SnmpLog.println(ex.getMessage());
			return false;
		}
		try {
			Array slots = null;
			if (isBayStack(_deviceType)) {
				slots = session.walk("s5ChasComType.3");
			}
			else if (isAccelar()) {
				slots = session.walk("rcCardType");
			}
			if (slots != null) {
				_slotTypes = new int[slots.size()];
				for (int i = 0; i < slots.size(); i++) {
					SnmpVar v = (SnmpVar) slots.elementAt(i);
					_slotTypes[i] = isAccelar() ? v.toInt() : typeOf(v.toString());
				}
			}
			SnmpVar mac = session.getNext("s5EnMsTopNmmMacAddr");
			if (mac != null && mac.getOid().startsWith("1.3.6.1.4.1.45.1.6.13.2.1.1.5.0.0.")) {
				_macAddr = mac.toString();
			}
		}
		catch (SnmpException ex) {
			SnmpLog.println(ex.getMessage());
		}
		return true;
	}

	void setSysObjectID(String sysObjectID) {
		_sysObjectID = sysObjectID;
		_deviceType = typeOf(sysObjectID);
	}

	public int getDeviceType() {
		return _deviceType;
	}

	public int[] getSlotTypes() {
		return _slotTypes;
	}

	/**
	 * @return whether the device answered SNMP
	 */
	public boolean isAnswered() {
		return _sysObjectID != null;
	}

	public boolean withWsmBlade() {
		return isAccelar8K(_deviceType) && in(WSM_CARD, _slotTypes);
	}

	public String getHostAddress() {
		return _ipAddr.getHostAddress();
	}

	public InetAddress getAddress() {
		return _ipAddr;
	}

	public boolean isBayStack() {
		return isBayStack(_deviceType);
	}

	public boolean isAlteon() {
		return isAlteon(_deviceType);
	}

	public boolean isAccelar() {
		return isAccelar1K(_deviceType) || isAccelar8K(_deviceType);
	}

	public boolean isCobra() {
		return isCobra(_deviceType);
	}

	public boolean isHub() {
		return in(_deviceType, _Hub);
	}

	/**
	 * @return the software version in the sysDescr ("SW:v3.0.0.5", "(3.2.0.0)"), else ""
	 */
	public String getVersion() {
		int pos = _sysDescr.indexOf("SW:v");
		if (pos >= 0) {
			int end = _sysDescr.indexOf(' ', pos);
			return _sysDescr.substring(pos + 4, end < 0 ? _sysDescr.length() : end);
		}
		pos = _sysDescr.indexOf('(');
		if (pos >= 0 && _sysDescr.indexOf(')', pos) > 0) {
			return _sysDescr.substring(pos + 1, _sysDescr.indexOf(')', pos));
		}
		return "";
	}

	/**
	 * @return the name of the device type
	 */
	public String getType() {
		for (int i = 0; i < _Types.length; i++) {
			if (_Types[i] == _deviceType) {
				return _TypeNames[i];
			}
		}
		return "Unknown (" + _deviceType + ")";
	}

	/**
	 * @return the node's name on the map, as _ByName and _TrimDomains say
	 */
	public String getName() {
		switch (_ByName) {
			case 0 :
				if (_hostName == null) {
					_hostName = _ipAddr.getHostName();
				}
				int pos = _hostName.indexOf('.');
				if (_TrimDomains && pos > 0 && !Character.isDigit(_hostName.charAt(0))) {
					return _hostName.substring(0, pos);
				}
				return _hostName;
			case 1 :
				return _sysName.length() > 0 ? _sysName : getHostAddress();
			default :
				return getHostAddress();
		}
	}

	public String toString() {
		return getName();
	}

	public void updateImage(int scale) {
		if (_renderer != null) {
			_renderer.updateImage(scale);
		}
	}

	public void setNodeRenderer(NodeRenderer renderer) {
		_renderer = renderer;
	}

	public NodeRenderer getNodeRenderer() {
		return _renderer;
	}

	/**
	 * @param name a port: "slot/port" (unit/port of a stack) or "port"
	 * @return its ifIndex on this device
	 */
	public int nameToIfIndex(String name) throws Exception {
		int pos = name.indexOf('/');
		if (pos < 0) {
			return toIfIndex(1, Integer.parseInt(name.trim()));
		}
		return toIfIndex(Integer.parseInt(name.substring(0, pos).trim()),
						 Integer.parseInt(name.substring(pos + 1).trim()));
	}

	int toIfIndex(int slot, int port) {
		if (isAccelar() || isCobra()) {
			return slot * 64 + port - 1;
		}
		if (isBayStack()) {
			return (slot - 1) * getUnitPorts() + port;
		}
		return port;
	}

	/**
	 * @return the port of an ifIndex: "slot/port"
	 */
	public String ifIndexToName(int ifIndex) {
		if (isAccelar() || isCobra()) {
			return ifIndex / 64 + "/" + (ifIndex % 64 + 1);
		}
		if (isBayStack()) {
			return ((ifIndex - 1) / getUnitPorts() + 1) + "/" + ((ifIndex - 1) % getUnitPorts() + 1);
		}
		return String.valueOf(ifIndex);
	}

	int getUnitPorts() {
		return isCondor(_deviceType) || isHarrier(_deviceType) ? 64 : 32;
	}

	/**
	 * @return the links of the map at this node
	 */
	public Vector getLinks() {
		Vector links = new Vector();
		for (int i = 0; i < Link._Array.length; i++) {
			if (Link._Array[i]._node0 == this || Link._Array[i]._node1 == this) {
				links.addElement(Link._Array[i]);
			}
		}
		return links;
	}
}
