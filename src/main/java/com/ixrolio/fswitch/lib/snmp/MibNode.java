package com.ixrolio.fswitch.lib.snmp;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A named MIB object: its OID and the labels of its values.
 * The objects come from the resource /mib.dat, one per line:
 * "name OID [value=label ...]"; '#' starts a comment line.
 */
public class MibNode {

	static Hashtable _ByName = new Hashtable();

	String _name;
	String _oid;
	Hashtable _enums; // Integer -> label

	MibNode(String name, String oid) {
		_name = name;
		_oid = oid;
		_enums = new Hashtable();
	}

	public static void load(DataInputStream is) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			StringTokenizer st = new StringTokenizer(line);
			MibNode node = new MibNode(st.nextToken(), st.nextToken());
			while (st.hasMoreTokens()) {
				String e = st.nextToken();
				int pos = e.indexOf('=');
				node._enums.put(Integer.valueOf(e.substring(0, pos)), e.substring(pos + 1));
			}
			_ByName.put(node._name, node);
		}
	}

	/**
	 * @return the object of that name, null when the MIB has none
	 */
	public static MibNode get(String name) {
		return (MibNode) _ByName.get(name);
	}

	public String getName() {
		return _name;
	}

	public String getOid() {
		return _oid;
	}

	/**
	 * @return the labels of the object's values by value (Integer)
	 */
	public Hashtable getEnums() {
		return _enums;
	}
}
