package com.ixrolio.fswitch.tm;

import java.awt.Color;

/**
 * Draws a hub on the map.
 */
public class HubRenderer extends NodeRenderer {

	public HubRenderer(Node node) {
		// The colour (255, 255, 153) sets hubs apart from the white default devices.
		super(node, "bitmaps/hub.gif", new Color(255, 255, 153));
	}
}
