/*
 * Tests number extraction in best-guess mode, both for the first number as a double and for all
 * numbers as a bracketed list.
 */
package com.daltetra.dip.shaker.processors.expr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ExtractNumbersUDFTest {

    @Test
    void extractsFirstOrAllNumbers() {
        ExtractNumbersUDF udf = new ExtractNumbersUDF();
        // A k suffix multiplies by a thousand, and here the comma in 1,5k is a decimal mark,
        // giving 1500.
        assertEquals(1500.0, udf.processForSingleValue("about 1,5k items, then 2", "BEST_GUESS", true));
        assertEquals("[1500,2,1234567]", udf.processForMultipleValues("1,5k then 2 and 1,234,567", "BEST_GUESS", true));
        assertNull(udf.processForSingleValue("no digits", "BEST_GUESS", true));
        assertNull(udf.processForMultipleValues(null, "BEST_GUESS", true));
        // COMMA mode takes the comma as decimal mark, so 1,500 gives 1.5.
        assertEquals(1.5, udf.processForSingleValue("1,500", "COMMA", true));
    }
}
