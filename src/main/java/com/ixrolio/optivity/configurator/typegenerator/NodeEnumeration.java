package com.ixrolio.optivity.configurator.typegenerator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * NodeEnumeration implements Enumeration over the elements of a Vector.
 */

public class NodeEnumeration implements Enumeration {
	// The Enumeration methods are implemented by using the methods
	// of class java.util.Vector.

	private Vector _nodes;
	private int _index = 0;

	/**
	 * Constructor.
	 * 
	 * @param nodes
	 *            the vector to be enumerated.
	 */
	public NodeEnumeration(Vector nodes) {
		_nodes = nodes;
		_index = 0;
	}

	/**
	 * Interface method.
	 * 
	 * @return true if more elements exist.
	 */
	public boolean hasMoreElements() {
		return (_nodes.size() > _index);
	}

	/**
	 * Returns the next element from the vector.
	 * 
	 * @return Object
	 */
	public Object nextElement() {
		_index++;
		return _nodes.elementAt(_index - 1);
	}
}
