package com.tallato.eem.gui.viewengine.test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class representes the DMTF standard for expressing date timies. The
 * format of a CIMDateTime is defined in the CIM specification. It is 25
 * characters long. 20040120152524.999999-180 YYYYMMDDHHMMSS.mmmmmmsUUU
 * Y=Year(0000-9999) M=Month(01-12) D=Day(01-31) H=Hour(00-24) M=Minute(00-60
 * S=Second(00-60) .=Period() m=Microsecond(000000-999999) - or + sign signed
 * offset from UTC in minutes (+ -)(000-999) the decimal sign determines that
 * the data represents a specific time - 12:00:45.999999 + 180 or represents an
 * interval - +00000000123100.000000:000 (3 days, 2hrs 30 min) In the case of
 * an interval, the UTC offset field must be set to: :000.
 */

class CIMDateTime2 {

	private String dateString;

	private boolean isInterval;

	/**
	 * Constructor that takes a CIM date time as described in the CIM
	 * specification. Each item is validated for proper values, and an exception
	 * is thrown if an invalid CIM date time is found. The string will be printed
	 * again as a CIM date time. This constructor does not interpret invalid days
	 * monthly or daily (31 or 30 / 31) and will not perform dayligh savings tme
	 * conversions.
	 * 
	 * @param dateTime
	 * @throws IllegalArgumentException
	 */

	public CIMDateTime2(String dateTime) throws IllegalArgumentException {
		this.isInterval = false;
		this.dateString = null;
		boolean valid = true;
		if ((dateTime.length() == 25) && (dateTime.charAt(14) == '.')) {
			if (dateTime.charAt(21) == ':') {
				isInterval = true;
				// DDDDDDDDHHMMSS
				int i;
				// The day count is only checked for digits here, not for a range; non-digits throw
				// NumberFormatException, an IllegalArgumentException.
				i = Integer.valueOf(dateTime.substring(0, 8)).intValue();
				i = Integer.valueOf(dateTime.substring(8, 10)).intValue();
				valid = valid && ((i >= 0) && (i <= 24));
				i = Integer.valueOf(dateTime.substring(10, 12)).intValue();
				valid = valid && ((i >= 0) && (i <= 60));
				i = Integer.valueOf(dateTime.substring(12, 14)).intValue();
				valid = valid && ((i >= 0) && (i <= 60));
				// ignore '.' in the middle
				i = Integer.valueOf(dateTime.substring(15, 21)).intValue();
				valid = valid && ((i >= 0) && (i <= 999999));
				dateString = dateTime.substring(0, 22);
				// Keeps everything through the ':' and forces the offset field to ":000", whatever
				// digits the input had.
				dateString = dateString.concat("000");
			} else {
				// just validate the the date and set it
				dateString = dateTime;
				// Run for validation only; the Calendar is discarded, and a bad date, a bad offset
				// or an interval-style ':' makes it throw.
				getCalendar();
			}
		} else {
			valid = false;
		}
		if (!valid) {
			throw new IllegalArgumentException(dateTime);
		}
	}

	/**
	 * Returns a Calendar that represents the CIMDateTime. The Calendar contains
	 * the appropriate date, time and time zone for the CIMDateTime
	 * 
	 * @return the calendar representation of this CIMDateTime.
	 * @throws IllegalArgumentException
	 *             if the CIMDateTime string cannot be parsed as a time.
	 */

	public Calendar getCalendar() throws IllegalArgumentException {
		Calendar retCal = null;
		// Interval strings have ':' here, so they always take the throwing branch.
		if ((dateString.charAt(21) == '+') || (dateString.charAt(21) == '-')) {
			try {
				// Ensures all six microsecond characters are numeric, since the parse below reads
				// only the first three.
				Integer.parseInt(dateString.substring(15, 21));
				retCal = Calendar.getInstance();
				Integer offset = Integer.valueOf(dateString.substring(22));
				if (dateString.charAt(21) == '-') {
					offset = new Integer(offset * -1);
				}
				TimeZone tz = TimeZone.getTimeZone("GMT");
				// The offset is in minutes: "-180" gives -10,800,000 ms.
				tz.setRawOffset(offset * 60 * 1000);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
				// Non-lenient parsing rejects out-of-range fields such as month 13 instead of
				// rolling them over.
				sdf.setLenient(false);
				sdf.setTimeZone(tz);
				// The first 18 characters end at the third fraction digit, so ".999999" parses as
				// 999 ms and the last three microsecond digits are dropped.
				Date date = sdf.parse(dateString.substring(0, 18));
				retCal.setTimeZone(tz);
				retCal.setTime(date);
			} catch (Exception e) {
				throw new IllegalArgumentException(dateString + " " + e);
			}
		} else {
			throw new IllegalArgumentException(dateString);
		}
		return retCal;
	}

	/**
	 * Identifies this CIMDateTime as an interval instead of a time value
	 * 
	 * @return a boolean, true if this instance represents an interval
	 */

	public boolean isInterval() {
		return isInterval;
	}

	/**
	 * Return a String representation in the format:
	 * yyyymmddhhmmss.mmmmmmsuuu where: yyyy = a four-digit year mm = the month
	 * during the year (1 - 12) dd = the day during the month (1-31)
	 * hh=hour(00-24) mm=minute(00-60) ss=second(00-60) mmmmmm=microseconds s =
	 * plus(+) or minus(-) sign uuu = offset from UTC in minutes. Returns
	 * the string held in dateString which is the original date time string.
	 * 
	 * @return a string with formatted date
	 *  
	 */

	public String toString() {
		return dateString;
	}
}
