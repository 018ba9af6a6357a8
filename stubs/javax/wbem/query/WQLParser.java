/*
 * Stand-in for javax.wbem.query.WQLParser of the Sun WBEM Services API. It reads the WQL the
 * data engine's cache runs: select <property, ... | *> from <class> [where <property> =
 * <value>], the value a number, true/false, or a string in single or double quotes.
 * Keywords are case-insensitive; joins and other conditions are not read.
 */
package javax.wbem.query;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.wbem.cim.CIMException;

public class WQLParser {

	private InputStream in;

	public WQLParser(InputStream in) {
		this.in = in;
	}

	public SelectExp querySpecification() throws CIMException {
		String query = readAll();
		Vector tokens = tokenize(query);
		int pos = 0;
		if (!isWord(tokens, pos++, "select")) {
			throw new CIMException(CIMException.CIM_ERR_FAILED, query);
		}
		Vector properties = new Vector();
		boolean all = false;
		while (pos < tokens.size() && !isWord(tokens, pos, "from")) {
			String t = (String) tokens.elementAt(pos++);
			if (t.equals("*")) {
				all = true;
			} else if (!t.equals(",")) {
				properties.addElement(t);
			}
		}
		if (!isWord(tokens, pos++, "from") || pos >= tokens.size()) {
			throw new CIMException(CIMException.CIM_ERR_FAILED, query);
		}
		String className = (String) tokens.elementAt(pos++);
		QueryExp where = null;
		if (pos < tokens.size()) {
			if (!isWord(tokens, pos, "where") || pos + 4 != tokens.size() || !tokens.elementAt(pos + 2).equals("=")) {
				throw new CIMException(CIMException.CIM_ERR_FAILED, query);
			}
			where = new QueryExp((String) tokens.elementAt(pos + 1), (String) tokens.elementAt(pos + 3));
		}
		String[] list = null;
		if (!all) {
			list = new String[properties.size()];
			properties.copyInto(list);
		}
		return new SelectExp(new SelectList(list), new NonJoinExp(className), where);
	}

	private String readAll() throws CIMException {
		StringBuffer sb = new StringBuffer();
		try {
			Reader r = new InputStreamReader(in);
			int c;
			while ((c = r.read()) != -1) {
				sb.append((char) c);
			}
		} catch (IOException e) {
			throw new CIMException(CIMException.CIM_ERR_FAILED, e);
		}
		return sb.toString();
	}

	// Words, quoted strings (without their quotes, marked by a leading quote char), ',', '*' and '='
	private static Vector tokenize(String s) {
		Vector tokens = new Vector();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == ',' || c == '*' || c == '=') {
				tokens.addElement(String.valueOf(c));
				i++;
			} else if (c == '\'' || c == '"') {
				int end = s.indexOf(c, i + 1);
				// An unclosed quote takes the rest of the query as its string in this stub, while
				// the API's parser reports a syntax error.
				if (end < 0) {
					end = s.length();
				}
				tokens.addElement("'" + s.substring(i + 1, end));
				i = end + 1;
			} else {
				int start = i;
				while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && ",*='\"".indexOf(s.charAt(i)) < 0) {
					i++;
				}
				tokens.addElement(s.substring(start, i));
			}
		}
		return tokens;
	}

	private static boolean isWord(Vector tokens, int pos, String word) {
		return pos < tokens.size() && ((String) tokens.elementAt(pos)).equalsIgnoreCase(word);
	}
}
