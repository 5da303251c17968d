/*
 * Exposes EmailSplitterAlgorithm.splitEmail as the UDF's process method and returns its
 * two-element array unchanged.
 */
package com.daltetra.dip.shaker.processors.typespecific;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;

public class EmailSplitterUDF extends SnowflakeUDF {
    public String[] process(String input) {
        return EmailSplitterAlgorithm.splitEmail(input);
    }
}
