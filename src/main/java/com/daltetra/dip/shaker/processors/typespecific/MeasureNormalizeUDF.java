/*
 * Returns Measure.normalize's result for non-empty input, and falls back to the input itself when
 * the input is null or empty or normalize yields null.
 */
package com.daltetra.dip.shaker.processors.typespecific;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;
import com.daltetra.dip.shaker.types.Measure;

public class MeasureNormalizeUDF extends SnowflakeUDF {
    public String process(String input) {
        if (input != null && input.length() > 0) {
            String result = Measure.normalize(input);
            if (result != null) return result;
        }
        return input;
    }
}
