/*
 * Stand-in for javax.wbem.client.CIMClient of the Sun WBEM Services API: a client of a CIM
 * server that speaks CIM-XML (DSP0200/DSP0201) over HTTP or HTTPS with basic authentication,
 * through the JDK's HttpURLConnection. The namespace's host is a URL, http[s]://host[:port]
 * (ports 5988 and 5989 by default); the constructor asks the server for its CIM support (an
 * HTTP OPTIONS request), so that a refused login fails there. A server's answer of HTTP 401
 * is CIM_ERR_ACCESS_DENIED, a CIM error its CIM_ERR_ id, no answer CIM_ERR_FAILED. Property
 * values come as their text. As the file transfer's HttpsConnection does for the same
 * device, an HTTPS server's certificate (a BCM's is self-signed) is taken as it comes.
 */
package javax.wbem.client;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CIMClient {

	public static final String CIM_XML = "cim-xml";

	// the CIM status codes of DSP0200, by number
	private static final String[] ERRORS = { null, "CIM_ERR_FAILED", "CIM_ERR_ACCESS_DENIED",
			"CIM_ERR_INVALID_NAMESPACE", "CIM_ERR_INVALID_PARAMETER", "CIM_ERR_INVALID_CLASS",
			"CIM_ERR_NOT_FOUND", "CIM_ERR_NOT_SUPPORTED", "CIM_ERR_CLASS_HAS_CHILDREN",
			"CIM_ERR_CLASS_HAS_INSTANCES", "CIM_ERR_INVALID_SUPERCLASS", "CIM_ERR_ALREADY_EXISTS",
			"CIM_ERR_NO_SUCH_PROPERTY", "CIM_ERR_TYPE_MISMATCH", "CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED",
			"CIM_ERR_INVALID_QUERY", "CIM_ERR_METHOD_NOT_AVAILABLE", "CIM_ERR_METHOD_NOT_FOUND" };

	// the CIM-XML type names, by CIMDataType code
	private static final String[] TYPES = { "uint8", "sint8", "uint16", "sint16", "uint32", "sint32",
			"uint64", "sint64", "string", "boolean", "real32", "real64", "datetime", "char16" };

	private URL url;
	private String nameSpace;
	private String authorization;
	private SSLSocketFactory sslFactory;
	private int messageID = 0;

	public CIMClient(CIMNameSpace ns, UserPrincipal principal, PasswordCredential credential, String protocol)
			throws CIMException {
		String host = ns.getHost();
		if (host.indexOf("://") < 0) {
			host = "http://" + host;
		}
		nameSpace = ns.getNameSpace();
		authorization = "Basic " + Base64.getEncoder().encodeToString(
				(principal.getUserName() + ":" + credential.getUserPassword()).getBytes());
		try {
			URL u = new URL(host);
			boolean https = u.getProtocol().equals("https");
			url = new URL(u.getProtocol(), u.getHost(), u.getPort() != -1 ? u.getPort() : (https ? 5989 : 5988), "/cimom");
			if (https) {
				TrustManager acceptAll = new X509TrustManager() {
					public void checkClientTrusted(X509Certificate[] chain, String authType) {
					}

					public void checkServerTrusted(X509Certificate[] chain, String authType) {
					}

					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}
				};
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(null, new TrustManager[] { acceptAll }, new SecureRandom());
				sslFactory = ctx.getSocketFactory();
			}
			check(open("OPTIONS"));
		} catch (CIMException e) {
			throw e;
		} catch (Exception e) {
			throw new CIMException(CIMException.CIM_ERR_FAILED, e.getClass().getName() + ": " + e.getMessage());
		}
	}

	public CIMClass getClass(CIMObjectPath path, boolean localOnly) throws CIMException {
		Element answer = call("GetClass", path, "<IPARAMVALUE NAME=\"LocalOnly\"><VALUE>"
				+ (localOnly ? "TRUE" : "FALSE") + "</VALUE></IPARAMVALUE>");
		Element cls = (Element) answer.getElementsByTagName("CLASS").item(0);
		CIMClass cc = new CIMClass(cls.getAttribute("NAME"));
		cc.setSuperClass(cls.getAttribute("SUPERCLASS"));
		addProperties(cc, cls);
		return cc;
	}

	public Enumeration enumerateInstances(CIMObjectPath path) throws CIMException {
		NodeList found = call("EnumerateInstances", path, "").getElementsByTagName("INSTANCE");
		Vector instances = new Vector();
		for (int i = 0; i < found.getLength(); i++) {
			Element inst = (Element) found.item(i);
			CIMClass cc = new CIMClass(inst.getAttribute("CLASSNAME"));
			addProperties(cc, inst);
			instances.addElement(cc.newInstance());
		}
		return instances.elements();
	}

	// CIM-XML over HTTP holds no session: nothing is left open between calls
	public void close() throws CIMException {
	}

	private HttpURLConnection open(String method) throws IOException {
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		if (sslFactory != null) {
			((HttpsURLConnection) con).setSSLSocketFactory(sslFactory);
			((HttpsURLConnection) con).setHostnameVerifier(new HostnameVerifier() {
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			});
		}
		// only this client's user: not the one a default Authenticator would give on a refusal
		con.setAuthenticator(new Authenticator() {
		});
		con.setRequestMethod(method);
		con.setRequestProperty("Authorization", authorization);
		return con;
	}

	private void check(HttpURLConnection con) throws IOException, CIMException {
		int code = con.getResponseCode();
		if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
			throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED, url.getHost());
		} else if (code != HttpURLConnection.HTTP_OK) {
			throw new CIMException(CIMException.CIM_ERR_FAILED, "HTTP " + code + " " + con.getResponseMessage());
		}
	}

	// Sends an intrinsic method call on the path's class; returns its IMETHODRESPONSE
	private Element call(String method, CIMObjectPath path, String params) throws CIMException {
		String ns = path.getNameSpace().length() > 0 ? path.getNameSpace() : nameSpace;
		if (ns.length() == 0) {
			ns = "root/cimv2";
		}
		StringBuffer nsPath = new StringBuffer();
		StringTokenizer tok = new StringTokenizer(ns, "/");
		while (tok.hasMoreTokens()) {
			nsPath.append("<NAMESPACE NAME=\"" + tok.nextToken() + "\"/>");
		}
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">"
				+ "<MESSAGE ID=\"" + (++messageID) + "\" PROTOCOLVERSION=\"1.0\"><SIMPLEREQ>"
				+ "<IMETHODCALL NAME=\"" + method + "\"><LOCALNAMESPACEPATH>" + nsPath + "</LOCALNAMESPACEPATH>"
				+ "<IPARAMVALUE NAME=\"ClassName\"><CLASSNAME NAME=\"" + path.getObjectName() + "\"/></IPARAMVALUE>"
				+ params + "</IMETHODCALL></SIMPLEREQ></MESSAGE></CIM>";
		Element response;
		try {
			HttpURLConnection con = open("POST");
			con.setRequestProperty("Content-Type", "application/xml; charset=\"utf-8\"");
			con.setRequestProperty("CIMOperation", "MethodCall");
			con.setRequestProperty("CIMMethod", method);
			con.setRequestProperty("CIMObject", URLEncoder.encode(ns, "UTF-8"));
			con.setDoOutput(true);
			OutputStream out = con.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			check(con);
			response = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(con.getInputStream()).getElementsByTagName("IMETHODRESPONSE").item(0);
		} catch (CIMException e) {
			throw e;
		} catch (Exception e) {
			throw new CIMException(CIMException.CIM_ERR_FAILED, e.getClass().getName() + ": " + e.getMessage());
		}
		Element error = (Element) response.getElementsByTagName("ERROR").item(0);
		if (error != null) {
			int code = Integer.parseInt(error.getAttribute("CODE"));
			throw new CIMException(code > 0 && code < ERRORS.length ? ERRORS[code] : ERRORS[1],
					error.getAttribute("DESCRIPTION"));
		}
		return response;
	}

	// The PROPERTY elements of a CLASS or INSTANCE, with their types and values
	private static void addProperties(CIMClass cc, Element parent) {
		NodeList props = parent.getElementsByTagName("PROPERTY");
		for (int i = 0; i < props.getLength(); i++) {
			Element p = (Element) props.item(i);
			int type = CIMDataType.STRING;
			for (int t = 0; t < TYPES.length; t++) {
				if (TYPES[t].equals(p.getAttribute("TYPE"))) {
					type = t;
				}
			}
			NodeList value = p.getElementsByTagName("VALUE");
			CIMProperty cp = new CIMProperty(p.getAttribute("NAME"), new CIMDataType(type),
					new CIMValue(value.getLength() > 0 ? value.item(0).getTextContent() : null));
			if (p.hasAttribute("CLASSORIGIN")) {
				cp.setOriginClass(p.getAttribute("CLASSORIGIN"));
			}
			cc.addProperty(cp);
		}
	}
}
