package com.ixrolio.fswitch.tm;

import com.ixrolio.fswitch.lib.graph.GraphLinkIf;
import com.ixrolio.fswitch.lib.graph.GraphModelIf;
import com.ixrolio.fswitch.lib.graph.GraphNodeIf;

import java.util.Hashtable;

/**
 * The map the view draws: a graph node for each node, and the links.
 */
public class GraphModel implements GraphModelIf {

	public GraphNode[] _graphNodes = new GraphNode[0];
	public Hashtable _previousGraphNodeAddr; // host address -> GraphNode of the map before a discovery
	Hashtable _byNode = new Hashtable(); // Node -> GraphNode

	/**
	 * Maps the nodes to their graph nodes again (after _graphNodes is read).
	 */
	public void reconstructMapping() {
		_byNode = new Hashtable();
		for (int i = 0; i < _graphNodes.length; i++) {
			_byNode.put(_graphNodes[i]._node, _graphNodes[i]);
		}
	}

	/**
	 * Keeps the places of the nodes, for the map a discovery builds.
	 */
	public void rememberNodes() {
		_previousGraphNodeAddr = new Hashtable();
		for (int i = 0; i < _graphNodes.length; i++) {
			_previousGraphNodeAddr.put(_graphNodes[i]._node.getHostAddress(), _graphNodes[i]);
		}
	}

	/**
	 * Makes a graph node for every node: where it was on the map before, else on a
	 * grid over the area w x h.
	 */
	public void build(int w, int h) {
		Node[] nodes = Node.getNodes();
		GraphNode[] graphNodes = new GraphNode[nodes.length];
		int cols = (int) Math.ceil(Math.sqrt(nodes.length));
		int rows = cols == 0 ? 0 : (nodes.length + cols - 1) / cols;
		int placed = 0;
		for (int i = 0; i < nodes.length; i++) {
			GraphNode previous = _previousGraphNodeAddr == null ? null :
				(GraphNode) _previousGraphNodeAddr.get(nodes[i].getHostAddress());
			if (previous != null) {
				graphNodes[i] = new GraphNode(nodes[i], previous._x, previous._y);
			}
			else {
				graphNodes[i] = new GraphNode(nodes[i],
					w * (2 * (placed % cols) + 1) / (2 * cols),
					h * (2 * (placed / cols) + 1) / (2 * rows));
				placed++;
			}
		}
		_graphNodes = graphNodes;
		reconstructMapping();
	}

	/**
	 * The names of the nodes changed: measure them again.
	 */
	public void resetWidth() {
		for (int i = 0; i < _graphNodes.length; i++) {
			_graphNodes[i]._labelWidth = 0;
		}
	}

	public void resetGraph(boolean resetAll) {
		for (int i = 0; i < _graphNodes.length; i++) {
			_graphNodes[i].setHighLighted(false);
			if (resetAll) {
				_graphNodes[i].setColor(null);
			}
		}
		for (int i = 0; i < Link._Array.length; i++) {
			Link._Array[i].setHighLighted(false);
			if (resetAll) {
				Link._Array[i].setColor(null);
				Link._Array[i].setIf0Color(null);
				Link._Array[i].setIf1Color(null);
			}
		}
	}

	public GraphNodeIf findNode(Object o) {
		return (GraphNodeIf) _byNode.get(o);
	}

	public int getNodeCount() {
		return _graphNodes.length;
	}

	public GraphNodeIf getNodeAt(int i) {
		return _graphNodes[i];
	}

	public int getLinkCount() {
		return Link._Array.length;
	}

	public GraphLinkIf getLinkAt(int i) {
		return Link._Array[i];
	}
}
