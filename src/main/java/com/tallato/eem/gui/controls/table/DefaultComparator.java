package com.tallato.eem.gui.controls.table;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders the values of a table column: null first, then numbers by value,
 * then everything else; dates by time, strings ignoring case, other values
 * by their natural order when they have one and by their text otherwise.
 */
public class DefaultComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		if (o1 == null || o2 == null) {
			return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
		}
		if (o1 instanceof Number || o2 instanceof Number) {
			if (!(o1 instanceof Number))
				return 1;
			if (!(o2 instanceof Number))
				return -1;
			return compareNumbers((Number) o1, (Number) o2);
		}
		if (o1 instanceof Date && o2 instanceof Date) {
			return ((Date) o1).compareTo((Date) o2);
		}
		if (o1 instanceof String && o2 instanceof String) {
			int result = ((String) o1).compareToIgnoreCase((String) o2);
			return result != 0 ? result : ((String) o1).compareTo((String) o2);
		}
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
			return ((Comparable) o1).compareTo(o2);
		}
		return o1.toString().compareToIgnoreCase(o2.toString());
	}

	private int compareNumbers(Number n1, Number n2) {
		int result = Double.compare(n1.doubleValue(), n2.doubleValue());
		if (result == 0) {
			// doubles lose the last digits of large longs
			long l1 = n1.longValue();
			long l2 = n2.longValue();
			result = l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
		}
		return result;
	}
}
