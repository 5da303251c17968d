package com.daltetra.dip.shaker.processors.typespecific;

import java.util.List;

public class VisitorIdGeneratorAlgorithm {
    /**
     * Generates an Id based on the input row. If a field is null or empty string, it is replaced by the "--" string. 
     * @return an hexadecimal string representing the generated Id
     */
    public String generateId(List <String> input) {

        StringBuilder id = new StringBuilder();
        for (String v : input) {
            // Null and empty both become "--". Fields are joined without a separator, so
            // ["ab","c"] and ["a","bc"] give the same id.
            id.append(v == null || v.isEmpty() ? "--" : v);
        }

        // We use java.lang.String's hash function, but with a few modifications:
        // - we use longs so that's there less probability of a collision
        // - the initial value is not 0
        return String.format( "%x", longHash(id.toString()) );
    }

    private static long longHash(String string) {
        long h = 1125899906842597L;
        int len = string.length();
        
        for (int i = 0; i < len; i++) {
            // Long arithmetic wraps silently on overflow. A negative result is printed by %x as 16
            // hex digits in two's complement.
            h = 31*h + string.charAt(i);
        }
        return h;
    }
}
