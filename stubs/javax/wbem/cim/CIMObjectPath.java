/*
 * Stand-in for javax.wbem.cim.CIMObjectPath of the Sun WBEM Services API: the name of a
 * class or instance (host, namespace, class and key properties). It reads and writes the
 * form [//host/namespace:]Class.key="value",key2=5 in which a string is quoted with \" and
 * \\ escaped and a reference key holds the referenced path quoted as it is. getDeviceKey()
 * (an extension the product's CIMOM had) gives the key part alone.
 */
package javax.wbem.cim;

import java.io.Serializable;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Unlike the Sun WBEM Services class, which can change a path after it is made through
 * setObjectName or addKey, this stub takes the class name and keys only through its constructors.
 */
public class CIMObjectPath implements Serializable {

	private static final Pattern PATH_START = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*\\.[A-Za-z_][A-Za-z0-9_]*=");

	private String objectName = "";
	private String nameSpace = "";
	private String host = "";
	private Vector keys = new Vector();

	public CIMObjectPath(String path) {
		String s = path;
		if (s.startsWith("//")) {
			int slash = s.indexOf('/', 2);
			host = slash < 0 ? s.substring(2) : s.substring(2, slash);
			s = slash < 0 ? "" : s.substring(slash);
		}
		int dot = s.indexOf('.');
		int colon = s.lastIndexOf(':', dot < 0 ? s.length() : dot);
		if (colon >= 0) {
			nameSpace = s.substring(0, colon);
			s = s.substring(colon + 1);
		}
		parse(s, new int[] { 0 }, false);
	}

	public CIMObjectPath(String className, String nameSpace) {
		this.objectName = className;
		this.nameSpace = nameSpace;
	}

	public CIMObjectPath(String className, Vector keys) {
		this.objectName = className;
		this.keys = keys;
	}

	private CIMObjectPath() {
	}

	public String getObjectName() {
		return objectName;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Vector getKeys() {
		return keys;
	}

	// The keys alone: key="value",key2=5
	public String getDeviceKey() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < keys.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(keys.elementAt(i).toString());
		}
		return sb.toString();
	}

	public String toMOFString() {
		if (keys.isEmpty()) {
			return objectName;
		}
		return objectName + "." + getDeviceKey();
	}

	public String toString() {
		return toMOFString();
	}

	public boolean equals(Object o) {
		if (!(o instanceof CIMObjectPath)) {
			return false;
		}
		CIMObjectPath other = (CIMObjectPath) o;
		if (!objectName.equalsIgnoreCase(other.objectName) || keys.size() != other.keys.size()) {
			return false;
		}
		for (int i = 0; i < keys.size(); i++) {
			CIMProperty k = (CIMProperty) keys.elementAt(i);
			CIMProperty ok = null;
			for (int j = 0; j < other.keys.size() && ok == null; j++) {
				CIMProperty candidate = (CIMProperty) other.keys.elementAt(j);
				if (candidate.getName().equalsIgnoreCase(k.getName())) {
					ok = candidate;
				}
			}
			if (ok == null || !String.valueOf(k.getValue()).equals(String.valueOf(ok.getValue()))) {
				return false;
			}
		}
		return true;
	}

	public int hashCode() {
		int hash = objectName.toLowerCase().hashCode();
		for (int i = 0; i < keys.size(); i++) {
			CIMProperty k = (CIMProperty) keys.elementAt(i);
			hash += k.getName().toLowerCase().hashCode() ^ String.valueOf(k.getValue()).hashCode();
		}
		return hash;
	}

	static String formatKeyValue(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		if (value instanceof CIMObjectPath) {
			return "\"" + ((CIMObjectPath) value).toMOFString() + "\"";
		}
		StringBuffer sb = new StringBuffer("\"");
		String s = value.toString();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.append('"').toString();
	}

	// Reads Class.key=value,... from pos[0]; a nested path (quoted) ends at its closing quote
	private void parse(String s, int[] pos, boolean nested) {
		int start = pos[0];
		while (pos[0] < s.length() && s.charAt(pos[0]) != '.' && !(nested && s.charAt(pos[0]) == '"')) {
			pos[0]++;
		}
		objectName = s.substring(start, pos[0]).trim();
		while (pos[0] < s.length() && s.charAt(pos[0]) != '"') {
			pos[0]++; // past '.' or ','
			int eq = s.indexOf('=', pos[0]);
			if (eq < 0) {
				pos[0] = s.length();
				return;
			}
			String name = s.substring(pos[0], eq).trim();
			pos[0] = eq + 1;
			Object value = null;
			CIMDataType type = null;
			if (pos[0] < s.length() && s.charAt(pos[0]) == '"') {
				pos[0]++;
				if (PATH_START.matcher(s).region(pos[0], s.length()).lookingAt()) {
					CIMObjectPath ref = new CIMObjectPath();
					ref.parse(s, pos, true);
					value = ref;
					type = new CIMDataType(ref.getObjectName());
				} else {
					StringBuffer sb = new StringBuffer();
					while (pos[0] < s.length() && s.charAt(pos[0]) != '"') {
						if (s.charAt(pos[0]) == '\\' && pos[0] + 1 < s.length()) {
							pos[0]++;
						}
						sb.append(s.charAt(pos[0]++));
					}
					value = sb.toString();
					type = new CIMDataType(CIMDataType.STRING);
				}
				pos[0]++; // past the closing quote
			} else {
				int end = pos[0];
				while (end < s.length() && s.charAt(end) != ',' && s.charAt(end) != '"') {
					end++;
				}
				String token = s.substring(pos[0], end).trim();
				pos[0] = end;
				if (token.equalsIgnoreCase("true") || token.equalsIgnoreCase("false")) {
					value = Boolean.valueOf(token);
					type = new CIMDataType(CIMDataType.BOOLEAN);
				} else {
					try {
						value = Long.valueOf(token);
						type = new CIMDataType(CIMDataType.SINT64);
					} catch (NumberFormatException e) {
						value = token;
						type = new CIMDataType(CIMDataType.STRING);
					}
				}
			}
			keys.addElement(new CIMProperty(name, type, new CIMValue(value)));
			while (pos[0] < s.length() && s.charAt(pos[0]) != ',' && s.charAt(pos[0]) != '"') {
				pos[0]++;
			}
			if (!nested && pos[0] < s.length() && s.charAt(pos[0]) == '"') {
				pos[0]++;
			}
		}
	}
}
