package com.ixrolio.fswitch.lib.graph;

/**
 * Told when the nodes selected on a GraphView change.
 */
public interface GraphSelectionListenerIf {

	void graphSelectionChanged(GraphView graphView);
}
