package com.ixrolio.fswitch.lib.snmp;

import java.io.PrintStream;

/**
 * Where the SNMP library and discovery write their trace and errors
 * (the Topology Manager's log window once it is set).
 */
public class SnmpLog {

	static PrintStream _Out = System.out;

	public static void setOut(PrintStream out) {
		_Out = out;
	}

	public static void println(Object o) {
		_Out.println(o);
	}
}
