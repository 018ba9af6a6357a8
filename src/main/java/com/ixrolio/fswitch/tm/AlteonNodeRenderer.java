package com.ixrolio.fswitch.tm;

import java.awt.Color;

/**
 * Draws an Alteon web switch on the map.
 */
public class AlteonNodeRenderer extends NodeRenderer {

	public AlteonNodeRenderer(Node node) {
		super(node, "bitmaps/alteon.gif", new Color(255, 204, 102));
	}
}
