/*
 * Scores a string as an email address using length bounds of 3 to 150, exactly one '@', and a
 * character pattern for each side. A match scores 0.7; anything else scores 0.
 */
package com.daltetra.dip.shaker.types;

import com.daltetra.dip.utils.FastSafePatternMatcher;

import org.apache.commons.lang.StringUtils;

public class Email extends AbstractAnumMeaning {

    private static final FastSafePatternMatcher MATCHER = new FastSafePatternMatcher("^[a-z'A-Z0-9_+.\\-]+@[a-zA-Z0-9\\-.]+$");
    
    @Override
    public double detects(String v) {
        if (v == null || v.length() < 3 || v.length() > 150) {
            return 0.0;
        }
        // Counting '@' is a cheap test before the pattern runs, so "a@b@c" stops here.
        if (StringUtils.countMatches(v, "@") != 1) {
            return 0.0;
        }
        if (MATCHER.matches(v)) {
            return 0.7;
        } else {
            return 0.0;
        }
    }
}
