package com.ixrolio.fswitch.lib.graph;

import java.awt.Color;

/**
 * A link between two nodes of a graph a GraphView draws.
 */
public interface GraphLinkIf {

	GraphNodeIf getNode0();

	GraphNodeIf getNode1();

	boolean isHighLighted();

	/**
	 * @return the colour a highlighting gave the link, null when none
	 */
	Color getColor();

	/**
	 * @return the colour of the half at node 0 (at node 1), null when none
	 */
	Color getIf0Color();

	Color getIf1Color();

	/**
	 * @return the label at the middle of the link, null when none
	 */
	String getLabel();

	/**
	 * @return the labels at the two ends (port addresses), null when none
	 */
	String getLabel0();

	String getLabel1();

	/**
	 * @return how far the link bends away from the straight line, so that
	 * several links between two nodes are told apart (pixels)
	 */
	int getOffset();
}
