/*
 * Scores browser user-agent strings by known markers. Any other non-null value gets a tiny nonzero
 * floor, and a lone "-" gets a slightly higher one.
 */
package com.daltetra.dip.shaker.types;

public class UserAgent extends AbstractAnumMeaning {

    @Override
    public double detects(String v) {
        if (v == null) {
            return 0.0;
        }
        
        if ("-".equals(v)) {
            return 0.005;
        }
        if (v.startsWith("Mozilla/")) {
            // The first test wins, so a string holding both "Chrome/" and "Safari/" scores 0.9.
            // The 0.7 branch only sees Chrome or Edge strings that lack the earlier tokens.
            if (v.contains("MSIE") || v.contains("Safari/") || v.contains("AppleWebKit/") || v.contains("Gecko/")) {
                return 0.9;
            } else if (v.contains("Chrome/") || v.contains("Edge/")) {
                return 0.7;
            } else {
                return 0.3;
            }
        }
        if (v.startsWith("Opera/9.")) {
            return 0.5;
        }
        if (v.contains("Googlebot/2")) {
            return 0.5;
        }
        return 0.0001;
    }
}
