/*
 * Scores strings shaped like JSON arrays of quoted strings, higher when they hold more elements.
 */
package com.daltetra.dip.shaker.types;

import org.apache.commons.lang.StringUtils;

public class BagOfWordsMeaning extends JSONArrayMeaning {

    @Override
    public double detects(String val) {
        if (val == null) return 0;
        val = val.trim();
        if (val.startsWith("[\"") && val.endsWith("\"]")) {
            // More than two "," separators means at least four elements: ["a","b","c","d"] has
            // three and scores 0.6, while ["a","b"] has one and scores 0.4.
            if (StringUtils.countMatches(val, "\",\"") > 2) {
                return 0.6;
            }
            return 0.4;
        }

        if (val.equals("[]")) return 0.001;

        return 0;
    }
}
