/*
 * Scores numbers written the French way, with spaces between thousands groups and a comma as the
 * decimal mark, such as "1 234 567,89" or "-12,5e3". As in DoubleMeaning, a string with no digit
 * passes only as NaN, Infinity or -Infinity.
 */
package com.daltetra.dip.shaker.types;

import com.daltetra.dip.utils.FastSafePatternMatcher;

public class FrenchDoubleMeaning extends AbstractAnumMeaning {

    private static final String EXP_PART = "([eE][+-]?[0-9]+)?";
    /**
     * Grouping is optional: the integer part is either a bare run of digits or one to three digits
     * followed by space-separated three-digit groups. A fractional part must start with a comma.
     */
    private static final FastSafePatternMatcher MATCHER = new FastSafePatternMatcher("[+-]?([0-9]{1,3} ([0-9]{3} )*)?[0-9]+((" + EXP_PART + "$)|(,[0-9]+" + EXP_PART + "))");
    
    @Override
    public double detects(String v) {
        if (v == null) {
            return 0.0;
        }
        boolean foundDigit = false;
        for (int i = 0; i < v.length(); i++) {
            if (Character.isDigit(v.charAt(i))) {
                foundDigit = true;
                break;
            }
        }
        if (!foundDigit) {
            if (v.equals("NaN") || v.equals("Infinity") || v.equals("-Infinity")) {
                return 0.25;
            } else {
                return 0.0;
            }
        }
        
        if (MATCHER.matches(v)) {
            int spaceCount = 0;
            boolean hasComma = false;
            for (int i = 0; i < v.length(); i++) {
                char c = v.charAt(i);
                hasComma |= c == ',';
                spaceCount += c == ' ' ? 1 : 0;
            }
            
            // Without a comma, more than ten spaces scores 0, so twelve space-separated groups are
            // refused. With a comma, any number of spaces passes.
            if (!hasComma && spaceCount > 10) {
                return 0.0;
            } else {
                return 0.25;
            }
        } else {
            return 0.0;
        }
    }

}
