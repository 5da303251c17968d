package com.daltetra.dip.shaker.types;

public class JSONArrayMeaning extends AbstractAnumMeaning {

    @Override
    public double detects(String val) {
        if (val == null) {
            return 0.0;
        }
        // Only the brackets are checked after trimming; the content is not parsed.
        val = val.trim();
        if (val.startsWith("[") && val.endsWith("]")) {
            return 0.5;
        } else {
            return 0.0;
        }
    }
}
