/*
 * Joins a port (ifIndex) of one device to a port of another as a map edge, with highlight, colors
 * and a label that other code sets. All links live in the static _Array. Ends resolve to graph
 * nodes through the shared _GraphModel, which must be set before they are asked for.
 * findMultiLinks gives each link a sideways offset so that parallel links between one pair of
 * nodes fan out.
 */
package com.ixrolio.fswitch.tm;

import com.ixrolio.fswitch.lib.graph.GraphLinkIf;
import com.ixrolio.fswitch.lib.graph.GraphNodeIf;

import java.awt.Color;
import java.awt.FontMetrics;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A link of the map: a port (ifIndex) of one node joined to a port of another.
 */
public class Link implements GraphLinkIf, Serializable {

	public static Link[] _Array = new Link[0];
	public static GraphModel _GraphModel;
	public static boolean _IsShowAddress; // ports shown at the link ends

	Node _node0;
	Node _node1;
	int _if0;
	int _if1;
	boolean _highLighted;
	Color _color;
	Color _if0Color;
	Color _if1Color;
	String _label; // speed, duplex, ... of the link queries
	int _offset;

	public Link(Node node0, int if0, Node node1, int if1) {
		_node0 = node0;
		_if0 = if0;
		_node1 = node1;
		_if1 = if1;
	}

	/**
	 * Spreads the links between the same two nodes apart, far enough for their labels.
	 */
	public static void findMultiLinks(FontMetrics fm) {
		Hashtable groups = new Hashtable(); // "addr-addr" -> Vector of Link
		for (int i = 0; i < _Array.length; i++) {
			String a0 = _Array[i]._node0.getHostAddress();
			String a1 = _Array[i]._node1.getHostAddress();
			// Ordering the address pair puts links in either direction between two nodes into one
			// group.
			String key = a0.compareTo(a1) < 0 ? a0 + "-" + a1 : a1 + "-" + a0;
			Vector group = (Vector) groups.get(key);
			if (group == null) {
				group = new Vector();
				groups.put(key, group);
			}
			group.addElement(_Array[i]);
		}
		int spacing = fm.getHeight() + 2;
		for (Enumeration e = groups.elements(); e.hasMoreElements();) {
			Vector group = (Vector) e.nextElement();
			for (int i = 0; i < group.size(); i++) {
				Link l = (Link) group.elementAt(i);
				// Offsets are centred on zero. With a spacing of 16, three links get -16, 0 and
				// 16, two links get -8 and 8, and a lone link gets 0.
				int offset = (2 * i - (group.size() - 1)) * spacing / 2;
				// A link stored the other way round gets the negated offset, so every link in a
				// group is offset against one common direction.
				boolean reversed = l._node0.getHostAddress().compareTo(l._node1.getHostAddress()) > 0;
				l._offset = reversed ? -offset : offset;
			}
		}
	}

	String getKey() {
		String e0 = _node0.getHostAddress() + "/" + _if0;
		String e1 = _node1.getHostAddress() + "/" + _if1;
		// Ordering the two "address/ifIndex" ends makes the key the same whichever end is node 0,
		// so one physical link gets one key.
		return e0.compareTo(e1) < 0 ? e0 + "-" + e1 : e1 + "-" + e0;
	}

	public GraphNodeIf getNode0() {
		return _GraphModel.findNode(_node0);
	}

	public GraphNodeIf getNode1() {
		return _GraphModel.findNode(_node1);
	}

	public int getIf0() {
		return _if0;
	}

	public int getIf1() {
		return _if1;
	}

	public boolean isHighLighted() {
		return _highLighted;
	}

	public void setHighLighted(boolean highLighted) {
		_highLighted = highLighted;
	}

	public Color getColor() {
		return _color;
	}

	public void setColor(Color c) {
		_color = c;
	}

	public Color getIf0Color() {
		return _if0Color;
	}

	public void setIf0Color(Color c) {
		_if0Color = c;
	}

	public Color getIf1Color() {
		return _if1Color;
	}

	public void setIf1Color(Color c) {
		_if1Color = c;
	}

	public String getLabel() {
		return _label;
	}

	public void setLabel(String label) {
		_label = label;
	}

	public String getLabel0() {
		return _IsShowAddress ? _node0.ifIndexToName(_if0) : null;
	}

	public String getLabel1() {
		return _IsShowAddress ? _node1.ifIndexToName(_if1) : null;
	}

	public int getOffset() {
		return _offset;
	}
}
