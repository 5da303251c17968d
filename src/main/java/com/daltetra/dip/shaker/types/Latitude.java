/*
 * Parses and scores latitudes in [-90, 90] in two forms. The first is a signed five-digit integer
 * in thousandths of a degree, such as "+45123" for 45.123. The second is a Java-style decimal with
 * an optional '°' and an N or S suffix. convert and detects test the forms in the same order, so
 * detects gives a score above 0 only where convert also returns a number.
 */
package com.daltetra.dip.shaker.types;

import com.daltetra.dip.utils.FastSafePatternMatcher;

import java.util.regex.Pattern;

public class Latitude extends AbstractDoubleMeaning {

    /**
     * Strips a trailing '°', 'N' or 'S' (or '°' followed by a letter) so that Double.parseDouble
     * sees only the number.
     */
    private static final Pattern REMOVE_END = Pattern.compile("°?[NS]?$");
    private static final FastSafePatternMatcher FAST_LATITUDE_MATCHER = new FastSafePatternMatcher("[\\x00-\\x20]*[+-]?(((((\\p{Digit}+)(\\.)?((\\p{Digit}+)?)([eE][+-]?(\\p{Digit}+))?)|(\\.((\\p{Digit}+))([eE][+-]?(\\p{Digit}+))?)|(((0[xX](\\p{XDigit}+)(\\.)?)|(0[xX](\\p{XDigit}+)?(\\.)(\\p{XDigit}+)))[pP][+-]?(\\p{Digit}+)))))[\\x00-\\x20]*[°]?[NS]?");
    private static final FastSafePatternMatcher INT_MILLI_MATCHER = new FastSafePatternMatcher("[\\x00-\\x20]*[+-]([0-9]{5})");

    public static double convert(String s) {
        // An out-of-range thousandths value, such as "-95000" giving -95.0, does not fall through
        // to the decimal test and ends as NaN.
        if (INT_MILLI_MATCHER.matches(s)) {
            int n = Integer.parseInt(s.trim());
            double out = n / 1000.0;
            if (out <= 90 && out >= -90) {
                return out;
            }
        } else if (FAST_LATITUDE_MATCHER.matches(s)) {
            double d = Double.parseDouble(REMOVE_END.matcher(s).replaceAll("").trim());
            if (d >= -90 && d <= 90) {
                // Only a trailing 'S' flips the sign, so "45.5S" gives -45.5.
                boolean negative = s.endsWith("S");
                return negative ? -d : d;
            }
        }
        return Double.NaN;
    }
    
    
    @Override
    public double detects(String s) {
        if (s == null) {
            return 0.0;
        }
        if (INT_MILLI_MATCHER.matches(s)) {
            int n = Integer.parseInt(s.trim());
            double out = n / 1000.0;
            if (out <= 90 && out >= -90) {
                return 0.6;
            }
        } else if (FAST_LATITUDE_MATCHER.matches(s)) {
            double d = 0.0;
            try {
                d = Double.parseDouble(REMOVE_END.matcher(s).replaceAll("").trim());
            } catch (NumberFormatException e) {
                return 0;
            }
            if (d >= -90 && d <= 90) {
                // A hemisphere letter gives the highest score, then the degree sign. Bare numbers
                // without '.', such as "12", score 0.01, and plain decimals score 0.15.
                if (s.contains("N") || s.contains("S")) {
                    return 0.9;
                } else if (s.contains("°")) {
                    return 0.6;
                } else if (!s.contains("."))  {
                    return 0.01;
                } else {
                    return 0.15;
                }
            } else {
                return 0.0;
            }
        }
        return 0.0;
    }



    @Override
    public double doubleValue(String v) {
        // Null is handled here so that it never reaches the matchers in convert.
        if (v == null) {
            return Double.NaN;
        }
        return convert(v);
    }
}
