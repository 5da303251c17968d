package com.daltetra.dip.shaker.types;

/**
 * Fallback meaning that accepts every value. It has no numeric form, so longValue gives
 * Long.MAX_VALUE and doubleValue gives NaN.
 */
public class FreeText implements MeaningDetector {
    @Override
    public String getMeaningId() {
        return "FreeText";
    }
    
    @Override
    final public boolean isLong() {
        return false;
    }

    @Override
    final public boolean isDouble() {
        return false;
    }
    
    @Override
    public boolean isTemporal() {
        return false;
    }

    @Override
    final public long longValue(String val) {
        return Long.MAX_VALUE;
    }

    @Override
    final public double doubleValue(String val) {
        return Double.NaN;
    }
    
    @Override
    final public boolean validates(String val) {
        // Every value validates, null included.
        return true;
    }

    @Override
    public double detects(String val) {
        if (val != null) {
            if (val.length() < 20) {
                // Could be valid text but can be lots of other things as well.
                // Consider it unlikely text.
                return 0.001;
            }
            // Text is likely text...
            int ntext_sympbols = 0;
            
            // For long fields, a long enough prefix is representative enough
            // to detect with confidence enough that this is text.
            int length = Math.min(val.length(), 1000);
            
            // Spaces, newlines and commas count as word breaks; tabs do not.
            for (int i=0; i< length; ++i) {
                char ch = val.charAt(i);
                if (ch == ' ' || 
                        ch == '\n' ||
                        ch== ',') {
                    ++ntext_sympbols;
                }
            }
            
            // Six or more breaks score 0.5, four or five score 0.15, fewer score 0.001. For
            // example, a 25-character sentence with six spaces scores 0.5.
            if (ntext_sympbols > 5) {
                return 0.5;
            } else if (ntext_sympbols > 3) {
                return 0.15;
            } else {
                return 0.001;
            }
        } else {
            // No way to know
            return 0.001;
        }
    }
    
}
