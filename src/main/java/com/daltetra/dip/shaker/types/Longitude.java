/*
 * Parses and scores longitudes in [-180, 180] in the same two forms as Latitude. The first is a
 * signed six-digit integer in thousandths of a degree. The second is a Java-style decimal with an
 * optional '°' and an E or W suffix. Every failure in convert gives NaN, and every failure in
 * detects gives 0.
 */
package com.daltetra.dip.shaker.types;

import com.daltetra.dip.utils.FastSafePatternMatcher;

import java.util.regex.Pattern;

public class Longitude extends AbstractDoubleMeaning {

    private static final Pattern REMOVE_END = Pattern.compile("°?[WE]?$");
    private static final FastSafePatternMatcher FAST_LONGITUDE_MATCHER =
            new FastSafePatternMatcher(
                    "[\\x00-\\x20]*[+-]?(((((\\p{Digit}+)(\\.)?((\\p{Digit}+)?)([eE][+-]?(\\p{Digit}+))?)"
                    + "|(\\.((\\p{Digit}+))([eE][+-]?(\\p{Digit}+))?)"
                    + "|(((0[xX](\\p{XDigit}+)(\\.)?)|(0[xX](\\p{XDigit}+)?(\\.)(\\p{XDigit}+)))[pP][+-]?(\\p{Digit}+)))))"
                    + "[\\x00-\\x20]*[°]?[EW]?");
    /**
     * The sign is required, so "+123456" reads as 123.456 degrees but "123456" does not fit this
     * pattern.
     */
    private static final FastSafePatternMatcher INT_MILLI_MATCHER = new FastSafePatternMatcher("[\\x00-\\x20]*[+-]([0-9]{6})");

    public static double convert(String s) {
        if (INT_MILLI_MATCHER.matches(s)) {
            int n = Integer.parseInt(s.trim().replace("+", ""));
            double out = n / 1000.0;
            // Unlike Latitude.convert, an out-of-range value still falls through to the decimal
            // test. "+190000" then parses as 190000, fails the range check and ends as NaN.
            if (out <= 180 && out >= -180) {
                return out;
            }
        }

        // Only a trailing 'W' flips the sign, so "73.9W" gives -73.9.
        if (FAST_LONGITUDE_MATCHER.matches(s)) {
            boolean negative = false;
            if (s.endsWith("W")) {
                negative = true;
            }
            double d;
            try {
                // A parse exception and an out-of-range value both end as NaN.
                d = Double.parseDouble(REMOVE_END.matcher(s).replaceAll(""));
                if (d >= -180 && d <= 180) {
                    return negative ? -d : d;
                } else {
                    return Double.NaN;
                }
            } catch (Exception e) {
                return Double.NaN;
            }
        }

        return Double.NaN;
    }

    @Override
    public double detects(String val) {
        if (val == null) {
            return 0.0;
        }
        // Here the decimal test sits in an else branch, so an out-of-range thousandths value
        // scores 0.
        if (INT_MILLI_MATCHER.matches(val)) {
            int n = Integer.parseInt(val.trim().replace("+", ""));
            double out = n / 1000.0;
            if (out <= 180 && out >= -180) {
                return 0.6;
            }
        } else if (FAST_LONGITUDE_MATCHER.matches(val)) {
            double d = 0.0;
            try {
                d = Double.parseDouble(REMOVE_END.matcher(val).replaceAll(""));
            } catch (NumberFormatException e) {
                return 0;
            }
            if (d >= -180 && d <= 180) {
                // A trailing W or E scores highest, then '°'. Numbers without '.' score 0.01 and
                // plain decimals score 0.15.
                if (val.endsWith("W") || val.endsWith("E")) {
                    return 0.9;
                } else if (val.contains("°")) {
                    return 0.6;
                } else if (!val.contains("."))  {
                    return 0.01;
                } else {
                    return 0.15;
                }
            }
        }

        return 0.0;
    }

    @Override
    public double doubleValue(String v) {
        if (v == null) {
            return Double.NaN;
        }
        return convert(v);
    }
}
