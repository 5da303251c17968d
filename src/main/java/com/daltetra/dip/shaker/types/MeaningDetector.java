package com.daltetra.dip.shaker.types;

/**
 * The implementations here report a parse failure as Long.MAX_VALUE from longValue and NaN from
 * doubleValue.
 */
public interface MeaningDetector {
    public boolean isLong();
    public boolean isDouble();
    public boolean isTemporal();
    
    public String getMeaningId();

    /**
     * Parse the string into a long value (for temporal meanings, milliseconds since epoch)
     */
    public long longValue(String val);
    
    /**
     * Parse the string into a double value
     */
    public double doubleValue(String val);
    public boolean validates(String val);
    /**
     * Returns a confidence score; the implementations here give 0 to 0.9 and accept null.
     */
    public double detects(String val);
}
