/*
 * Scores 0.7 for strings made only of letters, digits and the characters %=&+.-_/ that also
 * contain at least one '=', such as "a=1&b=2". Anything else scores 0.
 */
package com.daltetra.dip.shaker.types;

import com.daltetra.dip.utils.FastSafePatternMatcher;

public class QueryString extends AbstractAnumMeaning {

    private static final FastSafePatternMatcher MATCHER = new FastSafePatternMatcher("[A-Za-z0-9%=&\\+\\.\\-_/]*"); 
    
    @Override
    public double detects(String val) {
        if (val == null) {
            return 0.0;
        }

        // The empty string fits the character pattern but has no '=', so it scores 0.
        return MATCHER.matches(val) && val.contains("=") ? 0.7 : 0;
    }

}
