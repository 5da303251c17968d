/*
 * Builds a Joda-Time formatter that reads dates written with either dashes or slashes but writes
 * them with dashes.
 */
package com.daltetra.dip.utils;

import com.daltetra.dss.shadelib.org.joda.time.format.DateTimeFormat;
import com.daltetra.dss.shadelib.org.joda.time.format.DateTimeFormatter;
import com.daltetra.dss.shadelib.org.joda.time.format.DateTimeFormatterBuilder;
import com.daltetra.dss.shadelib.org.joda.time.format.DateTimeParser;

public class DKUDateUtils {

	/**
	 * Parses yyyy-MM-dd and yyyy/MM/dd; prints yyyy-MM-dd.
	 */
	public static DateTimeFormatter ymdDashOrSlash() {
		DateTimeFormatter dash = DateTimeFormat.forPattern("yyyy-MM-dd");
		DateTimeFormatter slash = DateTimeFormat.forPattern("yyyy/MM/dd");
		// Both parsers sit behind one printer, so either layout parses, while printing uses only
		// the dash printer and a slash date read in is written back with dashes.
		return new DateTimeFormatterBuilder()
				.append(dash.getPrinter(), new DateTimeParser[] { dash.getParser(), slash.getParser() })
				.toFormatter();
	}
}
