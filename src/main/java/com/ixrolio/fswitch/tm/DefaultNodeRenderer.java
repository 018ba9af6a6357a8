package com.ixrolio.fswitch.tm;

import java.awt.Color;

/**
 * Draws any other device on the map.
 */
public class DefaultNodeRenderer extends NodeRenderer {

	public DefaultNodeRenderer(Node node) {
		// Every node renderer hands NodeRenderer a bitmap path and a colour.
		super(node, "bitmaps/device.gif", Color.white);
	}
}
