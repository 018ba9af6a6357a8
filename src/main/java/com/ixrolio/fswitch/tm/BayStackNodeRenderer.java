package com.ixrolio.fswitch.tm;

import java.awt.Color;

/**
 * Draws a BayStack stackable switch on the map.
 */
public class BayStackNodeRenderer extends NodeRenderer {

	public BayStackNodeRenderer(Node node) {
		super(node, "bitmaps/baystack.gif", new Color(153, 221, 153));
	}
}
