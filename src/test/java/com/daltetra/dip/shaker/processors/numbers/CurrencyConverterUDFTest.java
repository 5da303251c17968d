package com.daltetra.dip.shaker.processors.numbers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CurrencyConverterUDFTest {

    @Test
    void convertsWithTheRatesOfTheDate() {
        CurrencyConverterUDF udf = new CurrencyConverterUDF();
        assertEquals(117.4, udf.process("100", "EUR", "USD", "lastKnownDate", 2));
        assertEquals(117.4, udf.process("100", "EUR", "USD", null, 2));
        assertEquals(74.78, udf.process("100", "USD", "GBP", "2025-12-11", 2));
        assertNull(udf.process("100", "USD", "HRK", "2025-12-11", 2));
        assertNull(udf.process("100", "EUR", "USD", "1999-01-04", 2));
    }
}
