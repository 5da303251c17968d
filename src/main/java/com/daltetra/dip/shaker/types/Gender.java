/*
 * Maps gender codes to a canonical "male" or "female" through a fixed lookup table that all
 * instances share. parse throws on an unknown value, parseNoFail returns null instead, and detects
 * returns the matching entry's score.
 */
package com.daltetra.dip.shaker.types;

import java.util.HashMap;
import java.util.Map;

public class Gender extends AbstractAnumMeaning {
    
    /**
     * One table entry: the canonical label, the detection score, and the public isFemale flag that
     * parseNoFail callers can read.
     */
    public static class ValidGender {
        String val;
        double score;
        public boolean isFemale;
        
        ValidGender(String val, double score, boolean isFemale) {
            this.val = val;
            this.score = score;
            this.isFemale = isFemale;
        }
    }
    
    /**
     * Keys are lowercase because every lookup lowercases its input first, so "M" and "Female" both
     * match.
     */
    private static Map<String, ValidGender> data = new HashMap<>();
    static {
        data.put("m", new ValidGender("male", 0.7, false));
        data.put("f", new ValidGender("female", 0.7, true));
        data.put("male", new ValidGender("male", 0.7, false));
        data.put("female", new ValidGender("female", 0.7, true));
        // "h" maps to male with a score of 0.3, lower than the 0.7 of the other keys.
        data.put("h", new ValidGender("male", 0.3, false));
    }
    
    public String parse(String v) {
        if (v == null) {
            // Unknown values, null included, are reported as NumberFormatException.
            throw new NumberFormatException("Invalid gender data " + v);
        }
        ValidGender vb = data.get(v.toLowerCase());
        if (vb == null) {
            throw new NumberFormatException("Invalid gender data " + v);
        }
        return vb.val;
    }
    
    public ValidGender parseNoFail(String v) {
        if (v == null) {
            return null;
        }
        ValidGender vb = data.get(v.toLowerCase());
        if (vb == null) {
            return null;
        }
        return vb;
    }

    @Override
    public double detects(String v) {
        // An empty string scores 0 here, while parse("") throws because the lookup misses.
        if (v == null || v.isEmpty()) {
            return 0.0;
        }
        ValidGender vb = data.get(v.toLowerCase());
        if (vb == null) {
            return 0.0;
        }
        return vb.score;
    }
}
