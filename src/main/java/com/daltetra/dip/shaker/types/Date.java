/*
 * Parses full datetimes into milliseconds since the epoch, picking a parser by the string's shape:
 * ISO datetimes carrying a zone go to a Joda formatter, and strings opening with a day-of-week
 * abbreviation go to an RFC 1123 parser with a SimpleDateFormat fallback. Long.MAX_VALUE signals
 * failure throughout, and detects, longValue and doubleValue all derive from msSinceEpoch. Each
 * instance holds its own mutable SimpleDateFormat, which is not thread-safe.
 */
package com.daltetra.dip.shaker.types;

import com.daltetra.dss.shadelib.org.joda.time.DateTimeZone;
import com.daltetra.dss.shadelib.org.joda.time.format.DateTimeFormatterBuilder;
import com.daltetra.dss.shadelib.org.joda.time.format.DateTimeParser;
import com.daltetra.dss.shadelib.org.joda.time.format.ISODateTimeFormat;

import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class Date extends AbstractLongMeaning {

    /**
     * Non-lenient parsing makes the fallback reject out-of-range fields such as day 32 instead of
     * rolling them into the next month.
     */
    public Date() {
        rfc1123FormatterLegacy.setLenient(false);
    }

    @Override
    public String getMeaningId() {
        return "Date";
    }

    @Override
    public boolean isTemporal() {
        return true;
    }

    /**
     * Returns false only when the string has the shape yyyy-MM-ddTHH:mm:ss and some later
     * character is Z, + or -, meaning a zone is present. The caller must ensure at least 19
     * characters, since charAt reads up to index 18.
     */
    private static boolean isInvalidIsoDatetime(String s) {
        if (areDigits(s, 0, 3)
                && s.charAt(4) == '-'
                && areDigits(s, 5, 6)
                && s.charAt(7) == '-'
                && areDigits(s, 8, 9)
                && s.charAt(10) == 'T'
                && areDigits(s, 11, 12)
                && s.charAt(13) == ':'
                && areDigits(s, 14, 15)
                && s.charAt(16) == ':'
                && areDigits(s, 17, 18)) {
            // Any Z, + or - after the seconds counts, wherever it sits in the remainder.
            for (int i = 19; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == 'Z' || c == '+' || c == '-') {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Optional fraction after the seconds: a dot or comma followed by one to nine digits.
     */
    private final static DateTimeParser DECIMAL_PARSER = new DateTimeFormatterBuilder()
            .append(null, new DateTimeParser[] {
                    new DateTimeFormatterBuilder().appendLiteral('.').toParser(),
                    new DateTimeFormatterBuilder().appendLiteral(',').toParser()
            })
            .appendFractionOfSecond(1, 9).toParser();
    /**
     * Full ISO datetime with a required zone offset of at least hours and minutes, where "Z"
     * stands for a zero offset.
     */
    private final static com.daltetra.dss.shadelib.org.joda.time.format.DateTimeFormatter ISO_FORMATTER = new DateTimeFormatterBuilder()
            .append(ISODateTimeFormat.date())
            .appendLiteral('T')
            .appendHourOfDay(2).appendLiteral(':')
            .appendMinuteOfHour(2).appendLiteral(':')
            .appendSecondOfMinute(2).appendOptional(DECIMAL_PARSER)
            .appendTimeZoneOffset("Z", true, 2, 4).toFormatter();

    /**
     * Output format for instants: ISO date and time to milliseconds, always rendered in UTC.
     */
    public final static com.daltetra.dss.shadelib.org.joda.time.format.DateTimeFormatter CANONICAL_FORMATTER = ISODateTimeFormat.dateHourMinuteSecondMillis().withZone(DateTimeZone.UTC);

    /**
     * Check if a String starts with one of the seven day-of-week abbreviations
     * @param input The string to check
     * @return Whether the string starts with one of the abbreviations
     */
    private static boolean startsWithDayOfWeek(String input) {
        // Fri Sat Mon Sun Thu Tue Wed
        char firstChar = input.charAt(0);
        // The caller has already checked for at least 15 characters, so indexes 1 and 2 exist.
        char secondChar = input.charAt(1);
        char thirdChar = input.charAt(2);
        switch (firstChar) {
            case 'F':
                // Fri
                return secondChar == 'r' && thirdChar == 'i';
            case 'M':
                // Mon
                return secondChar == 'o' && thirdChar == 'n';
            case 'S':
                // Sat, Sun
                switch (secondChar) {
                    case 'a':
                        // Sat
                        return thirdChar == 't';
                    case 'u':
                        // Sun
                        return thirdChar == 'n';
                    default:
                        return false;
                }
            case 'T':
                // Thu, Tue
                switch (secondChar) {
                    case 'h':
                        // Thu
                        return thirdChar == 'u';
                    case 'u':
                        // Tue
                        return thirdChar == 'e';
                    default:
                        return false;
                }
            case 'W':
                // Wed
                return secondChar == 'e' && thirdChar == 'd';
            default:
                return false;
        }
    }

    /**
     * RFC 1123 formatter
     */
    private final static java.time.format.DateTimeFormatter RFC_1123_FORMATTER = java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME;
    /**
     * Fallback RFC 1123 formatter
     */
    private SimpleDateFormat rfc1123FormatterLegacy = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

    public long msSinceEpoch(String v) {
        if (v == null || v.isEmpty()) return Long.MAX_VALUE;
        int length = v.length();
        // Strings longer than 50 characters are rejected without parsing.
        if (length > 50) return Long.MAX_VALUE;
        // A 19-character yyyy-MM-ddTHH:mm:ss string has nothing after the seconds, so it fails the
        // zone check; the shortest ISO input taken here is 20 characters ending in Z. Strings
        // failing the ISO shape fall through to the day-of-week test.
        if (length >= 19 && !isInvalidIsoDatetime(v)) {
            // Date in ISO format
            try {
                return ISO_FORMATTER.parseMillis(v);
            } catch (Exception e) {
                return Long.MAX_VALUE;
            }
        } else if (length >= 15 && startsWithDayOfWeek(v)) {
            // Date in RFC1123 format
            try {
                // The java.time parser is tried first; its failure falls through to the legacy
                // parser, whose failure ends the search.
                return ZonedDateTime.parse(v, RFC_1123_FORMATTER).toInstant().toEpochMilli();
            } catch (Exception e) {
                // try the next format
            }
            try {
                return rfc1123FormatterLegacy.parse(v).getTime();
            } catch (Exception e) {
                return Long.MAX_VALUE;
            }
        } else {
            return Long.MAX_VALUE;
        }
    }

    @Override
    public double detects(String val) {
        // Any parseable datetime scores a fixed 0.9, whatever its format.
        return msSinceEpoch(val) == Long.MAX_VALUE ? 0 : 0.9;
    }

    @Override
    public long longValue(String v) {
        return msSinceEpoch(v);
    }

    @Override
    public double doubleValue(String v) {
        long lv = longValue(v);
        return lv == Long.MAX_VALUE ? Double.NaN : lv;
    }

    /**
     * Inclusive on both ends, so areDigits(s, 0, 3) checks four characters.
     */
    private static boolean areDigits(String s, int startIndex, int endIndex) {
        for (int i = startIndex; i <= endIndex; i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
