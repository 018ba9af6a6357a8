package com.ixrolio.fswitch.tm;

import java.awt.Color;

/**
 * Draws an Accelar (Passport) chassis on the map.
 */
public class AccelarNodeRenderer extends NodeRenderer {

	public AccelarNodeRenderer(Node node) {
		super(node, "bitmaps/accelar.gif", new Color(153, 204, 255));
	}
}
