/*
 * Combines three temporal meanings held per instance: longValue and msSinceEpoch try Date, then
 * DateOnly, then DatetimeNoTz, returning the first result that is not the Long.MAX_VALUE sentinel.
 * The detection score is the highest of the three scores, so a value any one of them accepts
 * counts as temporal.
 */
package com.daltetra.dip.shaker.types;

public class AnyTemporal extends AbstractLongMeaning {
    Date date = new Date();
    DateOnly dateOnly = new DateOnly();
    DatetimeNoTz datetimeNoTz = new DatetimeNoTz();

    @Override
    public String getMeaningId() {
        return "AnyTemporal";
    }

    @Override
    public boolean isTemporal() {
        return true;
    }

    @Override
    public long longValue(String val) {
        long ts = date.longValue(val);
        if (ts == Long.MAX_VALUE) {
            ts = dateOnly.longValue(val);
        }
        if (ts == Long.MAX_VALUE) {
            ts = datetimeNoTz.longValue(val);
        }
        return ts;
    }

    @Override
    public double detects(String val) {
        // All three detectors run on every value, even when the first one already matches.
        return Math.max(date.detects(val), Math.max(dateOnly.detects(val), datetimeNoTz.detects(val)));
    }

    public long msSinceEpoch(String v) {
        long ts = date.msSinceEpoch(v);
        if (ts == Long.MAX_VALUE) {
            ts = dateOnly.msSinceEpoch(v);
        }
        if (ts == Long.MAX_VALUE) {
            ts = datetimeNoTz.msSinceEpoch(v);
        }
        return ts;
    }
}
