/*
 * Parses and detects plain integers, with Long.MAX_VALUE as the failure value. detects also sets a
 * per-instance flag when an accepted value has a leading zero. The flag is never reset, so once
 * any accepted string had a leading zero it stays true for that instance.
 */
package com.daltetra.dip.shaker.types;

public class LongMeaning extends AbstractLongMeaning {

    private boolean hasZeroLeadingIntegers;

    @Override
    public String getMeaningId() {
        return "LongMeaning";
    }

    @Override
    public long longValue(String val) {
        try {
            return Long.parseLong(val);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * Falls back to a double parse and accepts the result only when it is within 1e-10 of a whole
     * number. "3.0" gives 3 and "1e3" gives 1000, but "3.5" gives Long.MAX_VALUE.
     */
    public long permissiveLongValue(String val) {
        try {
            return Long.parseLong(val);
        } catch (NumberFormatException e) {
            // Try double
            try {
                double dval = Double.parseDouble(val);
                long lval = Math.round(dval);
                if (Math.abs(dval - lval) < 1e-10) {
                    return lval;
                } else {
                    return Long.MAX_VALUE;
                }
            } catch (Exception ee) {
                return Long.MAX_VALUE;
            }
        }
    }

    @Override
    public double detects(String v) {
        if (v == null || v.isEmpty()) {
            return 0.0;
        }
        for (int i = 0; i < v.length(); i++) {
            // A '-' is allowed only at index 0 and only when digits follow it, so "-" alone scores
            // 0.
            if (i == 0 && v.charAt(i) == '-') {
                if (v.length() == 1) {
                    return 0.0;
                }
                continue;
            }
            if (!Character.isDigit(v.charAt(i))) {
                return 0.0;
            }
        }
        // "007" sets the flag, while "0" and "-07" do not.
        if (v.length() > 1 && v.charAt(0) == '0') {
            hasZeroLeadingIntegers = true;
        }
        return 0.26;
    }
    
    public boolean hasZeroLeadingIntegers() {
        return hasZeroLeadingIntegers;
    }
}
