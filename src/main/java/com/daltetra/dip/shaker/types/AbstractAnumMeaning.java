/*
 * Base for meanings whose values are neither long nor double: it reports false for both, answers
 * numeric conversions with sentinel values, and derives validation from the subclass's detects
 * score.
 */
package com.daltetra.dip.shaker.types;

/* Meaning whose values are neither long nor double */
public abstract class AbstractAnumMeaning implements MeaningDetector {

    @Override
    public String getMeaningId() {
        return this.getClass().getSimpleName();
    }

    @Override
    public final boolean isLong() {
        return false;
    }
    @Override
    public final boolean isDouble() {
        return false;
    }
    @Override
    public boolean isTemporal() {
        return false;
    }
    @Override
    public final long longValue(String val) {
        // Long.MAX_VALUE is the same "no value" sentinel the long-based meanings return on
        // failure.
        return Long.MAX_VALUE;
    }
    @Override
    public final double doubleValue(String val) {
        return Double.NaN;
    }
    @Override
    public final boolean validates(String val) {
        // Any positive score counts as valid; only a score of exactly zero rejects.
        return detects(val) > 0;
    }

}
