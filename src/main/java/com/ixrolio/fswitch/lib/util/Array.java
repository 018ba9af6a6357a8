/*
 * Stores objects in order in a backing array that doubles when it is full. Indexes run from 0 to
 * size()-1, and elements are only appended or replaced.
 */
package com.ixrolio.fswitch.lib.util;

import java.io.Serializable;

/**
 * A growable array of objects (table rows, discovery subnets); saved with the map.
 */
public class Array implements Serializable {

	Object[] _data;
	int _size;

	public Array(int capacity) {
		_data = new Object[capacity > 0 ? capacity : 1];
	}

	public void addElement(Object o) {
		// Doubling from a capacity of at least 1 keeps _size * 2 positive.
		if (_size == _data.length) {
			Object[] data = new Object[_size * 2];
			System.arraycopy(_data, 0, data, 0, _size);
			_data = data;
		}
		_data[_size++] = o;
	}

	public void setElementAt(Object o, int i) {
		if (i >= _size) {
			throw new ArrayIndexOutOfBoundsException(i);
		}
		_data[i] = o;
	}

	public Object elementAt(int i) {
		if (i >= _size) {
			throw new ArrayIndexOutOfBoundsException(i);
		}
		return _data[i];
	}

	public int size() {
		return _size;
	}
}
