/*
 * Converts between a Date and its DMTF datetime string; the Date constructor formats in the
 * default time zone, the string constructor validates and parses it back to an instant, and each
 * instance keeps both forms fixed from construction.
 */
package com.tallato.eem.data.pub;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A CIM datetime value. Its string form is the DMTF one, yyyymmddhhmmss.mmmmmmsutc: the
 * local date and time, microseconds, and the offset from UTC in minutes with its sign
 * (e.g. 20040120152524.999000-180).
 */
public class DataEntryDateTime implements Serializable {
	private Date _date;
	private String _dmtf;

	public DataEntryDateTime(Date date) {
		_date = date;
		TimeZone tz = TimeZone.getDefault();
		// Offset in minutes at this very instant, so daylight time counts; one hour east gives 60,
		// written +060.
		int offset = tz.getOffset(date.getTime()) / 60000;
		Calendar cal = Calendar.getInstance(tz);
		cal.setTime(date);
		StringBuffer sb = new StringBuffer();
		append(sb, cal.get(Calendar.YEAR), 4);
		append(sb, cal.get(Calendar.MONTH) + 1, 2);
		append(sb, cal.get(Calendar.DAY_OF_MONTH), 2);
		append(sb, cal.get(Calendar.HOUR_OF_DAY), 2);
		append(sb, cal.get(Calendar.MINUTE), 2);
		append(sb, cal.get(Calendar.SECOND), 2);
		sb.append('.');
		// Date holds milliseconds, so the six digits always end in 000: 999 ms becomes 999000.
		append(sb, cal.get(Calendar.MILLISECOND) * 1000, 6);
		sb.append(offset < 0 ? '-' : '+');
		append(sb, Math.abs(offset), 3);
		_dmtf = sb.toString();
	}

	/**
	 * @param dmtf a DMTF datetime string
	 * @throws IllegalArgumentException when the string is not one
	 */
	public DataEntryDateTime(String dmtf) {
		// 14 date digits, the dot, 6 micro digits, the sign and 3 offset digits make the 25
		// characters.
		if (dmtf == null || dmtf.length() != 25 || dmtf.charAt(14) != '.'
				|| (dmtf.charAt(21) != '+' && dmtf.charAt(21) != '-')) {
			throw new IllegalArgumentException(dmtf);
		}
		try {
			int offset = Integer.parseInt(dmtf.substring(22));
			if (dmtf.charAt(21) == '-') {
				offset = -offset;
			}
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			// Non-lenient, so a field out of range such as month 13 throws when the time is read,
			// and the catch turns that into IllegalArgumentException.
			cal.setLenient(false);
			cal.clear();
			cal.set(Integer.parseInt(dmtf.substring(0, 4)), Integer.parseInt(dmtf.substring(4, 6)) - 1,
					Integer.parseInt(dmtf.substring(6, 8)), Integer.parseInt(dmtf.substring(8, 10)),
					Integer.parseInt(dmtf.substring(10, 12)), Integer.parseInt(dmtf.substring(12, 14)));
			cal.set(Calendar.MILLISECOND, Integer.parseInt(dmtf.substring(15, 21)) / 1000);
			// Local time minus the offset is UTC: 15:25 at -180 is 18:25 GMT; digits below a
			// millisecond were dropped above.
			_date = new Date(cal.getTimeInMillis() - offset * 60000L);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException(dmtf);
		}
		// The input is kept as given, so toString returns it verbatim.
		_dmtf = dmtf;
	}

	public Date getDate() {
		return _date;
	}

	public String toString() {
		return _dmtf;
	}

	/**
	 * Left-pads with zeros to the width; a longer value is written whole, never cut.
	 */
	private static void append(StringBuffer sb, int value, int digits) {
		String s = String.valueOf(value);
		for (int i = s.length(); i < digits; i++) {
			sb.append('0');
		}
		sb.append(s);
	}
}
