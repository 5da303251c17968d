/*
 * Snowflake UDF that runs RegexpExtractorAlgorithm on one input and returns every output column as
 * a string, keeping nulls.
 */
package com.daltetra.dip.shaker.processors.transform;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;

import java.util.List;

public class RegexpExtractorUDF extends SnowflakeUDF {

    private RegexpExtractorAlgorithm algo = null;

    /**
     * The algorithm is built only on the first call, from that call's arguments, and reused by all
     * later calls.
     */
    private synchronized void initializeIfNeeded(boolean found_col, boolean extractAllOccurrences, String pattern) {
        if (algo == null) {
            algo = new RegexpExtractorAlgorithm(found_col, extractAllOccurrences, pattern);
        }
    }

    public String[] process(String input, boolean found_col, boolean extractAllOccurrences, String pattern) {
        initializeIfNeeded(found_col, extractAllOccurrences, pattern);

        List<Object> res = algo.process(input);
        return res.stream().map(o -> o == null ? null : o.toString()).toArray(String[]::new);
    }
}
