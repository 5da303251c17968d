package com.daltetra.dip.shaker.processors.transform;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class TransformUDFsTest {

    @Test
    void splitsCurrencyAmounts() {
        CurrencySplitterUDF udf = new CurrencySplitterUDF();
        assertArrayEquals(new String[] { "1234.56", "USD" }, udf.process("$1,234.56", false));
        assertArrayEquals(new String[] { "12.50", "EUR" }, udf.process("12,50 €", false));
        assertArrayEquals(new String[] { "12,50 ", "EUR" }, udf.process("12,50 €", true));
        assertArrayEquals(new String[] { null, null }, udf.process("hello", false));
        assertArrayEquals(new String[] { "1234.56", "PLN" }, udf.process("1 234,56 zł", false));
    }

    @Test
    void extractsRegexpGroups() {
        RegexpExtractorUDF all = new RegexpExtractorUDF();
        String pattern = "(?<word>[a-z]+)=(?<num>\\d+)";
        assertArrayEquals(new String[] { "[\"a\",\"b\"]", "[\"1\",\"2\"]", "true" }, all.process("a=1, b=2", true, true, pattern));
        assertArrayEquals(new String[] { null, null, "false" }, all.process("nothing", true, true, pattern));
        assertArrayEquals(new String[] { null, null, null }, all.process(null, true, true, pattern));

        RegexpExtractorUDF first = new RegexpExtractorUDF();
        assertArrayEquals(new String[] { "12", "34" }, first.process("x 12-34 56-78", false, false, "(\\d+)-(\\d+)"));
    }

    @Test
    void transformsStrings() throws Exception {
        StringTransformerUDF udf = new StringTransformerUDF();
        assertEquals("HELLO", udf.process("hello", "TO_UPPER"));
        assertEquals("a+b%2Bc", udf.process("a b+c", "URL_ENCODE"));
        assertEquals("leteindien", udf.process("L'Été-Indien", "NORMALIZE_SQLLIKE"));
        assertEquals("café", udf.process("caf\\u00e9", "UNICODE_DECODE"));
        assertEquals("\uD83D\uDE00 écafe", udf.process("\\u0001F600 \\u00e9cafe", "UNICODE_DECODE"));
        assertNull(udf.process(null, "TRIM"));
        assertThrows(IllegalArgumentException.class, () -> udf.process(null, "NO_SUCH_MODE"));
    }
}
