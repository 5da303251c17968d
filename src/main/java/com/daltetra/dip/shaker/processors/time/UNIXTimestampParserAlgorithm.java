/*
 * Converts a decimal count of epoch seconds or milliseconds into ISO-8601 UTC text with
 * millisecond precision and a trailing Z. Null, empty or unparsable input returns null instead of
 * throwing.
 */
package com.daltetra.dip.shaker.processors.time;

import com.daltetra.dss.shadelib.org.joda.time.DateTimeZone;
import com.daltetra.dss.shadelib.org.joda.time.format.DateTimeFormatter;
import com.daltetra.dss.shadelib.org.joda.time.format.ISODateTimeFormat;

public class UNIXTimestampParserAlgorithm {
    /**
     * This formatter prints no offset, so parseString appends the Z itself.
     */
    private static DateTimeFormatter isoFormatter = ISODateTimeFormat.dateHourMinuteSecondMillis().withZone(DateTimeZone.UTC);

    public static String parseString(String value, boolean milliseconds) {
        // Sanity checks
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            long longVal = Long.parseLong(value);
            if (!milliseconds) {
                // Seconds are scaled to milliseconds, which is the unit the formatter prints.
                // Example: 0 gives 1970-01-01T00:00:00.000 plus Z.
                longVal = longVal * 1000;
            }
            return isoFormatter.print(longVal) + "Z";
        } catch (Exception e) {
            return null;
        }
    }
}
