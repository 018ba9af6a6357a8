package com.ixrolio.fswitch.lib.graph;

/**
 * The nodes and links a GraphView draws.
 */
public interface GraphModelIf {

	/**
	 * Takes back every highlighting of nodes and links.
	 * @param resetAll also their colours
	 */
	void resetGraph(boolean resetAll);

	/**
	 * @return the graph node drawing o, null when none does
	 */
	GraphNodeIf findNode(Object o);

	int getNodeCount();

	GraphNodeIf getNodeAt(int i);

	int getLinkCount();

	GraphLinkIf getLinkAt(int i);
}
