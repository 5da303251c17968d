/*
 * Scores strings as plain decimal numbers and parses them with Double.parseDouble. Any parse
 * failure, including null, becomes NaN.
 */
package com.daltetra.dip.shaker.types;

import com.daltetra.dip.classpathfix.DKUDoubles;

public class DoubleMeaning extends AbstractDoubleMeaning {
    
    @Override
    public double doubleValue(String val) {
        try {
            return Double.parseDouble(val);
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    @Override
    public double detects(String v) {
        if (v == null) {
            return 0;
        }
        
        // Strings without a digit go to the literal check below, so
        // DKUDoubles.isWellFormattedDouble only ever sees strings that hold a digit.
        boolean foundDigit = false;
        for (int i = 0; i < v.length(); i++) {
            if (Character.isDigit(v.charAt(i))) {
                foundDigit = true;
                break;
            }
        }
        if (!foundDigit) {
            // Without any digit, only the special double literals are accepted
            if ("NaN".equals(v) || "Infinity".equals(v) || "-Infinity".equals(v)) {
                return 0.25;
            } else {
                return 0.0;
            }
        }
        
        // A well-formed number scores 0.25, the same as the special literals.
        if (DKUDoubles.isWellFormattedDouble(v)) {
            return 0.25;
        } else {
            return 0.0;
        }
    }
}
