/*
 * Formats the current time and 8- or 14-digit date texts; getDateYMD and getDateHMS cut their
 * parts from a single getDate call, so date and time always come from the same instant.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app passes them around: digits only (yyyyMMddHHmmss, yyyyMMdd, HHmmss).
 */
public class BonaDateUtil {

	public static String getDate() {
		// Locale.KOREA fixes the digits and calendar but not the time zone, which stays the device
		// default.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
	}

	public static String getDateYMD() {
		return getDate().substring(0, 8);
	}

	public static String getDateHMS() {
		return getDate().substring(8, 14);
	}

	/**
	 * "yyyyMMdd" to "yyyy-MM-dd" and "yyyyMMddHHmmss" to "yyyy-MM-dd HH:mm:ss"; any other value
	 * comes back as it is.
	 */
	public static String stringToFormatDate(String date) {
		if (date == null || (date.length() != 8 && date.length() != 14)) {
			return date;
		}
		// Cuts at fixed positions with no digit check, so "abcdefgh" becomes "abcd-ef-gh"; only
		// the length decides whether a value is formatted.
		String formatted = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
		if (date.length() == 14) {
			formatted += " " + date.substring(8, 10) + ":" + date.substring(10, 12) + ":" + date.substring(12, 14);
		}
		return formatted;
	}
}
