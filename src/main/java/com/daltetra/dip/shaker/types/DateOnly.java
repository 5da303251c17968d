/*
 * Recognizes ten-character dates shaped yyyy-MM-dd or yyyy/MM/dd, checks the shape by hand before
 * handing the string to a Joda formatter set to UTC, and returns milliseconds since the epoch, or
 * Long.MAX_VALUE when any step fails.
 */
package com.daltetra.dip.shaker.types;

import com.daltetra.dip.utils.DKUDateUtils;
import com.daltetra.dss.shadelib.org.joda.time.DateTimeZone;
import com.daltetra.dss.shadelib.org.joda.time.format.DateTimeFormatter;

public class DateOnly extends AbstractLongMeaning {

    @Override
    public String getMeaningId() {
        return "DateOnly";
    }

    @Override
    public boolean isTemporal() {
        return true;
    }

    public static final DateTimeFormatter FORMATTER = DKUDateUtils.ymdDashOrSlash().withZone(DateTimeZone.UTC);

    public long msSinceEpoch(String v) {
        if (v == null || v.isEmpty()) return Long.MAX_VALUE;
        if (v.length() != 10) return Long.MAX_VALUE;
        if (!(areDigits(v, 0, 3)
                && areDigits(v, 5, 6)
                && areDigits(v, 8, 9))) {
            return Long.MAX_VALUE;
        }

        char sep1 = v.charAt(4);
        char sep2 = v.charAt(7);
        // Both separators must match and be a dash or slash, so mixed forms like yyyy-MM/dd are
        // rejected before the formatter runs.
        if (sep1 != sep2 || !(sep1 == '-' || sep1 == '/')) {
            return Long.MAX_VALUE;
        }

        try {
            // The digit checks do not bound month or day values; any exception from the formatter
            // becomes the Long.MAX_VALUE sentinel.
            return FORMATTER.parseMillis(v);
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }

    @Override
    public double detects(String val) {
        // Any parsed date scores a fixed 0.9.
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
     * Inclusive on both ends; length 10 is checked first, so index 9 always exists.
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
