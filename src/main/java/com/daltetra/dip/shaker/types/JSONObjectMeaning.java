package com.daltetra.dip.shaker.types;

/**
 * Scores 0.5 for any string that, once trimmed, starts with '{' and ends with '}', such as " {} ".
 * The content is not parsed.
 */
public class JSONObjectMeaning extends AbstractAnumMeaning {

    @Override
    public double detects(String val) {
        if (val == null) {
            return 0.0;
        }
        val = val.trim();
        if (val.startsWith("{") && val.endsWith("}")) {
            return 0.5;
        } else {
            return 0.0;
        }
    }
}
