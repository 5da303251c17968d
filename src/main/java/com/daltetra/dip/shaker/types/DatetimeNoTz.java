/*
 * Recognizes timestamps without a time zone, such as "2021-03-04 05:06:07" or "2021/03/04
 * 05:06:07.25", and converts them to milliseconds since the epoch, reading the wall-clock time as
 * UTC. msSinceEpoch rejects a string by length first, then runs the cheap character check
 * isInvalidDatetimeNoTz, and only then hands it to the Joda FORMATTER. Every failure becomes
 * Long.MAX_VALUE, which detects, longValue and doubleValue all read as "not a date".
 * CANONICAL_FORMATTER is the fixed UTC output layout.
 */
package com.daltetra.dip.shaker.types;

import com.daltetra.dip.utils.DKUDateUtils;
import com.daltetra.dss.shadelib.org.joda.time.DateTimeZone;
import com.daltetra.dss.shadelib.org.joda.time.format.DateTimeFormatter;
import com.daltetra.dss.shadelib.org.joda.time.format.DateTimeFormatterBuilder;
import com.daltetra.dss.shadelib.org.joda.time.format.DateTimeParser;
import com.daltetra.dss.shadelib.org.joda.time.format.ISODateTimeFormat;

public class DatetimeNoTz extends AbstractLongMeaning {
    
    @Override
    public String getMeaningId() {
        return "DatetimeNoTz";
    }

    
    @Override
    public boolean isTemporal() {
        return true;
    }
    
    /**
     * Checks a fixed layout: a four-digit year, '-' or '/', a two-digit month, a separator, a
     * two-digit day, a space, then HH:mm:ss. Any tail must be '.' followed by at least one digit.
     * The two separators may differ, so "2021-03/04 05:06:07" passes. Callers must guarantee a
     * length of at least 19, because indexes 0 to 18 are read without a bounds check.
     */
    private static boolean isInvalidDatetimeNoTz(final String s) {
        if (areDigits(s, 0, 3) && 
                (s.charAt(4) == '-' || s.charAt(4) == '/') && areDigits(s, 5, 6) &&
                (s.charAt(7) == '-' || s.charAt(7) == '/') && areDigits(s, 8, 9) &&
                s.charAt(10) == ' ' && areDigits(s, 11, 12) &&
                s.charAt(13) == ':' && areDigits(s, 14, 15) &&
                s.charAt(16) == ':' && areDigits(s, 17, 18)) {
                

            if (s.length() == 19) {
                return false;
            } else if (s.charAt(19) == '.' && s.length() != 20 && areDigits(s, 20, s.length() - 1)) {
                return false;
            }
        }
        return true;
    }

    
    public static final DateTimeFormatter FORMATTER = withOrWithoutFractionalFormatter();
    
    /**
     * Both parsers are offered as alternatives, so either layout parses, and
     * appendFractionOfSecond(1, 9) reads one to nine fraction digits. Because the printer is null,
     * FORMATTER can only parse. The UTC zone makes parseMillis read the fields as UTC time.
     */
    private static DateTimeFormatter withOrWithoutFractionalFormatter() {
        DateTimeParser withoutFractional = new DateTimeFormatterBuilder()
                .append(DKUDateUtils.ymdDashOrSlash())
                .appendLiteral(' ').appendHourOfDay(2)
                .appendLiteral(':').appendMinuteOfHour(2)
                .appendLiteral(':').appendSecondOfMinute(2)
                .toParser();
        
        DateTimeParser withFractional = new DateTimeFormatterBuilder()
                .append(DKUDateUtils.ymdDashOrSlash())
                .appendLiteral(' ').appendHourOfDay(2)
                .appendLiteral(':').appendMinuteOfHour(2)
                .appendLiteral(':').appendSecondOfMinute(2)
                .appendLiteral(".").appendFractionOfSecond(1, 9)
                .toParser();
        
        DateTimeParser withOrWithoutFractional = new DateTimeFormatterBuilder()
                .append(null, new DateTimeParser[] { withFractional, withoutFractional })
                .toParser();
        
        return new DateTimeFormatterBuilder()
                .append(withOrWithoutFractional)
                .toFormatter()
                .withZone(DateTimeZone.UTC);

    }
    
      
    public static final DateTimeFormatter CANONICAL_FORMATTER = canonicalFormatter();
    /**
     * Output layout "yyyy-MM-dd HH:mm:ss.SSS" in UTC; for example, 0 ms prints as "1970-01-01
     * 00:00:00.000".
     */
    public static DateTimeFormatter canonicalFormatter() {
        return new DateTimeFormatterBuilder()
                .append(ISODateTimeFormat.yearMonthDay())
                .appendLiteral(" ")
                .append(ISODateTimeFormat.hourMinuteSecondMillis())
                .toFormatter()
                .withZone(DateTimeZone.UTC);
    }

    public long msSinceEpoch(String v) {
        if (v == null || v.isEmpty()) {
            return Long.MAX_VALUE;
        }
        
        int length = v.length();

        if (length > 50) {
            return Long.MAX_VALUE;
        }
        

        // The length test must come first so that isInvalidDatetimeNoTz never indexes past the end
        // of the string.
        if (length < 19 || isInvalidDatetimeNoTz(v)) {
            return Long.MAX_VALUE;
        }
        
        try {
            return FORMATTER.parseMillis(v);
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }

    @Override
    public double detects(String val) {
        return (msSinceEpoch(val) == Long.MAX_VALUE) ? 0 : 0.9;
    }
    
    @Override
    public long longValue(String v) {
        return msSinceEpoch(v);
    }
    
    @Override
    public double doubleValue(String v) {
        long lv = longValue(v);
        // Long.MAX_VALUE is the failure sentinel, so it becomes NaN instead of a very large
        // number.
        if (lv == Long.MAX_VALUE) {
            return Double.NaN;
        } else {
            return lv;
        }
    }
    
    /**
     * Both bounds are inclusive: (s, 0, 3) checks the four year characters.
     */
    private static boolean areDigits(final String s, int startIndex, int endIndex) {
        for (int i = startIndex; i <= endIndex; i++) {
            final char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

}
