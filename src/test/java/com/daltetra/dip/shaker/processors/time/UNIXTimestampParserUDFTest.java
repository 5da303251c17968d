/*
 * Tests conversion of UNIX timestamps to ISO-8601 UTC strings.
 */
package com.daltetra.dip.shaker.processors.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class UNIXTimestampParserUDFTest {

    @Test
    void parsesSecondsAndMilliseconds() {
        UNIXTimestampParserUDF udf = new UNIXTimestampParserUDF();
        // The boolean says the input is in milliseconds. Seconds print with zero milliseconds, and
        // a decimal input gives null.
        assertEquals("2017-07-14T02:40:00.000Z", udf.process("1500000000", false));
        assertEquals("2017-07-14T02:40:00.123Z", udf.process("1500000000123", true));
        assertNull(udf.process("12.5", false));
    }
}
