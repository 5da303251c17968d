/*
 * Tests binning by fixed width between an optional minimum and maximum.
 */
package com.daltetra.dip.shaker.processors.numbers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BinnerWidthModeTest {

    @Test
    void binsByWidthBetweenMinAndMax() {
        BinnerProcessorUDF udf = new BinnerProcessorUDF();
        // Bins start at the minimum and step by the width. With width 5 from 0, 7.3 lands in 5 :
        // 10, and the last bin is cut at the maximum, giving 20 : 22.
        assertEquals("5 : 10", udf.widthModeProcess("7.3", 5, 22.0, 0.0));
        assertEquals("20 : 22", udf.widthModeProcess("21", 5, 22.0, 0.0));
        assertEquals(">= 22", udf.widthModeProcess("25", 5, 22.0, 0.0));
        assertEquals("< 0", udf.widthModeProcess("-0.5", 5, 22.0, 0.0));
        assertEquals("", udf.widthModeProcess("abc", 5, 22.0, 0.0));
        // Without bounds the bins are unlimited, so width 2 puts 7.3 in 6 : 8.
        assertEquals("6 : 8", udf.widthModeProcess("7.3", 2, null, null));
    }
}
