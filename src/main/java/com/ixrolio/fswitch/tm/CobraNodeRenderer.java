package com.ixrolio.fswitch.tm;

import java.awt.Color;

/**
 * Draws a Passport 1600 (Cobra) on the map.
 */
public class CobraNodeRenderer extends NodeRenderer {

	public CobraNodeRenderer(Node node) {
		super(node, "bitmaps/cobra.gif", new Color(204, 170, 255));
	}
}
