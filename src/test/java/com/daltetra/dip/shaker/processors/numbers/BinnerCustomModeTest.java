/*
 * Tests custom binning, where the bins array is read in triples of lower bound, upper bound and
 * label.
 */
package com.daltetra.dip.shaker.processors.numbers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BinnerCustomModeTest {

    @Test
    void binsIntoNamedOrOpenEndedIntervals() {
        BinnerProcessorUDF udf = new BinnerProcessorUDF();
        String[] bins = { null, "0", "negative", "0", "10", "low", "10", null, "" };
        assertEquals("negative", udf.customModeProcess("-3", bins));
        assertEquals("low", udf.customModeProcess("0", bins));
        // A null bound leaves a bin open-ended. 0 falls in the 0 to 10 bin, so lower bounds are
        // inclusive and upper ones exclusive. An empty label is replaced by a generated one such
        // as >= 10.
        assertEquals(">= 10", udf.customModeProcess("10", bins));
        assertEquals("", udf.customModeProcess("x", bins));
        assertEquals("small", udf.customModeProcess("7", null, "8", "small", "8", null, "big"));
    }
}
