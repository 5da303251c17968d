/*
 * Base for meanings whose values convert to long; doubleValue is derived from the subclass's
 * longValue, and validation from its detects score.
 */
package com.daltetra.dip.shaker.types;

/* Meaning whose values are long-compatible (and therefore double-compatible) */
public abstract class AbstractLongMeaning implements MeaningDetector {

    @Override
    public final boolean isLong() {
        return true;
    }

    @Override
    public final boolean isDouble() {
        return true;
    }

    @Override
    public boolean isTemporal() {
        return false;
    }

    @Override
    public double doubleValue(String val) {
        long v = longValue(val);
        // Long.MAX_VALUE marks an unparseable value, so it maps to NaN rather than to a huge
        // number near 9.22e18.
        if (v == Long.MAX_VALUE) {
            return Double.NaN;
        } else {
            return v;
        }
    }

    @Override
    public final boolean validates(String val) {
        return detects(val) > 0;
    }

}
