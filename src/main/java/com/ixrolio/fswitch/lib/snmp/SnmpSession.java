/*
 * Sends SNMP GET, GET-NEXT and SET requests through SNMP4J to the address set on the session. Call
 * open before any request and close after. Each request builds its target from the session's
 * version, retries, timeout and community, resolves MIB names to OIDs through MibNode in toOid,
 * and turns the answer into SnmpVar values. walk repeats getNext until an answer leaves the
 * subtree, and set reads the device's rcErrorReturnCode after a refused SET. A counter guarded by
 * the session's monitor limits how many requests from different threads wait for answers at once.
 */
package com.ixrolio.fswitch.lib.snmp;

import com.ixrolio.fswitch.lib.util.Array;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;

/**
 * An SNMP (v1 or v2c) session to one device at a time, through SNMP4J: get, get-next,
 * walk and set of objects named by OID or by MIB name ("sysName.0").
 * The agents' UDP port is the system property osm.snmp.port (161 by default).
 */
public class SnmpSession {

	/**
	 * Defaults for sessions made afterwards: each new session copies them into its own fields, so
	 * changing them leaves existing sessions as they are.
	 */
	public static int _Retries = 1;
	public static int _Timeout = 5000; // ms
	public static int _MaxQueueSize = 100;
	/**
	 * Read once when the class loads and used by every request of every session.
	 */
	public static int _Port = Integer.getInteger("osm.snmp.port", 161).intValue();
	static boolean _Trace;

	Snmp _snmp;
	int _retries = _Retries;
	int _timeout = _Timeout;
	int _maxQueueSize = _MaxQueueSize;
	int _outstanding; // requests waiting for their answer
	/**
	 * 1 selects SNMPv1 in request; any other value selects SNMPv2c.
	 */
	int _version = 1;
	InetAddress _address;
	String _readCommunity = "public";
	String _writeCommunity = "private";

	public static void setTrace(boolean trace) {
		_Trace = trace;
	}

	public static boolean isTrace() {
		return _Trace;
	}

	/**
	 * Must run before any request: listen starts the UDP transport that receives the answers, and
	 * its IOException is passed on as a SocketException.
	 */
	public void open() throws SocketException {
		_snmp = new Snmp(new DefaultUdpTransportMapping());
		try {
			_snmp.listen();
		}
		catch (IOException ex) {
			throw new SocketException(ex.getMessage());
		}
	}

	public void close() {
		try {
			_snmp.close();
		}
		catch (IOException ex) {
			SnmpLog.println("close " + ex);
		}
	}

	public int getRetries() {
		return _retries;
	}

	public void setRetries(int retries) {
		_retries = retries;
	}

	/**
	 * @return the time to wait for an answer, ms
	 */
	public int getTimeout() {
		return _timeout;
	}

	public void setTimeout(int timeout) {
		_timeout = timeout;
	}

	/**
	 * @return how many requests may wait for their answers at once
	 */
	public int getMaxQueueSize() {
		return _maxQueueSize;
	}

	public void setMaxQueueSize(int size) {
		_maxQueueSize = size;
	}

	/**
	 * @param version 1 for SNMPv1, 2 for SNMPv2c
	 */
	public void setVersion(int version) {
		_version = version;
	}

	public void setAddress(InetAddress address) {
		_address = address;
	}

	public InetAddress getAddress() {
		return _address;
	}

	public void setReadCommunity(String community) {
		_readCommunity = community;
	}

	public void setWriteCommunity(String community) {
		_writeCommunity = community;
	}

	/**
	 * One GET of one object, the first value of the answer.
	 */
	public SnmpVar get(String oid) throws SnmpException {
		String[] oids = { oid };
		return get(oids)[0];
	}

	/**
	 * Reads the objects in one request.
	 */
	public SnmpVar[] get(String[] oids) throws SnmpException {
		return request(PDU.GET, oids, null, _readCommunity);
	}

	/**
	 * @return the object that follows oid, or null past the end of the agent's MIB
	 */
	public SnmpVar getNext(String oid) throws SnmpException {
		String[] oids = { oid };
		try {
			SnmpVar v = request(PDU.GETNEXT, oids, null, _readCommunity)[0];
			// An SNMPv2c agent at the end of its MIB answers with an exception value
			// (endOfMibView) instead of an error status, so that also counts as the end.
			return v._value.isException() ? null : v;
		}
		catch (SnmpException ex) {
			// An SNMPv1 agent signals the end of its MIB with the noSuchName error status.
			if (ex.getErrorStatus() == PDU.noSuchName) {
				return null;
			}
			throw ex;
		}
	}

	/**
	 * @return the objects under oid (a table or a column) in OID order
	 */
	public Array walk(String oid) throws SnmpException {
		// The trailing dot keeps the walk in the subtree: for "1.3.6.1.2.1.1" the prefix
		// "1.3.6.1.2.1.1." excludes "1.3.6.1.2.1.10.1".
		String prefix = toOid(oid) + ".";
		Array vars = new Array(16);
		// The first step starts at the object itself (the prefix without its dot); each later step
		// starts at the OID the agent returned last, one round trip each.
		SnmpVar v = getNext(prefix.substring(0, prefix.length() - 1));
		while (v != null && v.getOid().startsWith(prefix)) {
			vars.addElement(v);
			v = getNext(v.getOid());
		}
		return vars;
	}

	public void set(String oid, SnmpVar value) throws SnmpException {
		String[] oids = { oid };
		SnmpVar[] values = { value };
		try {
			request(PDU.SET, oids, values, _writeCommunity);
		}
		catch (SnmpException ex) {
			// an Accelar tells why it refused a set in rcErrorReturnCode
			MibNode rc = MibNode.get("rcErrorReturnCode");
			// Status 0 means the request got no answer or failed before one came, so there is no
			// refusal reason to ask for; the same holds when the MIB has no rcErrorReturnCode.
			if (ex.getErrorStatus() == 0 || rc == null) {
				throw ex;
			}
			int code = 0;
			try {
				// If reading the code fails, code stays 0 and the original exception is thrown.
				code = get(rc.getOid() + ".0").toInt();
			}
			catch (SnmpException ex2) {
			}
			if (code == 0) {
				throw ex;
			}
			// Keeps the error status and lets SnmpException turn the code into its label.
			throw new SnmpException(ex.getMessage(), ex.getErrorStatus(), code);
		}
	}

	static String toOid(String name) throws SnmpException {
		// A name starting with a digit is taken as a numeric OID as it is; otherwise the part
		// before the first dot is a MIB name and the rest is appended, e.g. "sysName.0" becomes
		// sysName's OID plus ".0".
		if (Character.isDigit(name.charAt(0))) {
			return name;
		}
		int pos = name.indexOf('.');
		MibNode node = MibNode.get(pos < 0 ? name : name.substring(0, pos));
		if (node == null) {
			throw new SnmpException("Unknown MIB object " + name);
		}
		return pos < 0 ? node.getOid() : node.getOid() + name.substring(pos);
	}

	SnmpVar[] request(int type, String[] oids, SnmpVar[] values, String community)
		throws SnmpException {
		// Built for each request, so changes to the address, community, version, retries or
		// timeout apply to the next request.
		CommunityTarget target = new CommunityTarget(
			new UdpAddress(_address, _Port), new OctetString(community));
		target.setVersion(_version == 1 ? SnmpConstants.version1 : SnmpConstants.version2c);
		target.setRetries(_retries);
		target.setTimeout(_timeout);
		PDU pdu = DefaultPDUFactory.createPDU(target, type);
		for (int i = 0; i < oids.length; i++) {
			// GET and GET-NEXT send Null values; SET sends values[i], so values must be as long as
			// oids.
			pdu.add(new VariableBinding(new OID(toOid(oids[i])),
				values == null ? new Null() : values[i]._value));
		}
		if (_Trace) {
			SnmpLog.println(_address.getHostAddress() + " " + PDU.getTypeString(type) + " " + pdu.getVariableBindings());
		}

		ResponseEvent event;
		// Waits while _maxQueueSize requests are in flight; an interrupt is ignored and the count
		// is checked again.
		synchronized (this) {
			while (_outstanding >= _maxQueueSize) {
				try {
					wait();
				}
				catch (InterruptedException ex) {
				}
			}
			_outstanding++;
		}
		try {
			// Blocks until an answer comes or the retries and timeout run out.
			event = _snmp.send(pdu, target);
		}
		catch (IOException ex) {
			throw new SnmpException(_address.getHostAddress() + ": " + ex.getMessage());
		}
		finally {
			// Done in finally so a failed send also frees its slot and wakes the waiting threads.
			synchronized (this) {
				_outstanding--;
				notifyAll();
			}
		}

		PDU response = event.getResponse();
		if (response == null) {
			throw new SnmpException(_address.getHostAddress() + ": No response (timeout)");
		}
		if (_Trace) {
			SnmpLog.println(_address.getHostAddress() + " " + response.getVariableBindings());
		}
		if (response.getErrorStatus() != PDU.noError) {
			// The error index counts from 1 and is 0 when the agent names no object, so 2 names
			// oids[1] and 0 falls back to oids[0].
			throw new SnmpException(_address.getHostAddress() + ": " + response.getErrorStatusText()
				+ " (" + oids[Math.max(response.getErrorIndex(), 1) - 1] + ")", response.getErrorStatus());
		}
		SnmpVar[] vars = new SnmpVar[response.size()];
		for (int i = 0; i < vars.length; i++) {
			VariableBinding vb = response.get(i);
			// Only a GET fails on a noSuchObject or noSuchInstance value; GET-NEXT leaves such
			// values for getNext to check.
			if (type == PDU.GET && vb.getVariable().isException()) {
				throw new SnmpException(_address.getHostAddress() + ": " + vb.getVariable() + " (" + oids[i] + ")");
			}
			// The OID comes from the answer, not the request, so a GET-NEXT result carries the
			// following object's OID that walk continues from.
			vars[i] = new SnmpVar(vb.getOid().toDottedString(), vb.getVariable());
		}
		return vars;
	}
}
