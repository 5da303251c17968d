/*
 * Checks, with one literal input per assertion, what several meaning types report: detects returns
 * a score, validates a yes or no, and longValue or doubleValue a parsed number. Each assertion
 * builds a fresh instance, so no state passes between checks.
 */
package com.daltetra.dip.shaker.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MeaningDetectRulesTest {

    @Test
    void numbersAndTextPatterns() {
        assertEquals(0.26, new LongMeaning().detects("-42"));
        assertEquals(0.25, new DoubleMeaning().detects("1.5e3"));
        // A second decimal point makes the text no number, so the score drops to zero.
        assertEquals(0.0, new DoubleMeaning().detects("1.5.3"));
        assertEquals(0.25, new FrenchDoubleMeaning().detects("1 234,5"));
        // Single-digit groups after spaces are rejected, unlike the three-digit group in 1 234,5.
        assertEquals(0.0, new FrenchDoubleMeaning().detects("1 2 3,5"));
        assertTrue(new Email().validates("a.b+c@example.org"));
        assertFalse(new Email().validates("a@b@example.org"));
        assertTrue(new IPAddress().validates("192.168.0.1"));
        // Both a dotted IPv4 and a compressed IPv6 form must pass, while only three octets must
        // not.
        assertTrue(new IPAddress().validates("2001:db8::1"));
        assertFalse(new IPAddress().validates("1.2.3"));
        assertTrue(new QueryString().validates("a=1&b=x%20y"));
        assertFalse(new QueryString().validates("a b=1"));
        assertEquals(0.009, new Measure().detects("weighs 3 kg"));
    }

    @Test
    void coordinates() {
        assertEquals(0.9, new Latitude().detects("48.85N"));
        // A trailing S or W makes the value negative, and +48856 with no point is read as 48.856.
        assertEquals(-48.85, new Latitude().doubleValue("48.85S"));
        assertEquals(48.856, new Latitude().doubleValue("+48856"));
        // Latitude 91 and longitude 181 both fall outside their ranges and are refused.
        assertFalse(new Latitude().validates("91.0"));
        assertEquals(-2.35, new Longitude().doubleValue("2.35W"));
        assertEquals(0.0, new Longitude().detects("181"));
    }

    @Test
    void temporalFormats() {
        // Results are milliseconds since the epoch: one day after 1970-01-01 is 86,400,000, with
        // either - or / as separator.
        assertEquals(86400000L, new DateOnly().longValue("1970-01-02"));
        assertEquals(86400000L, new DateOnly().longValue("1970/01/02"));
        // Long.MAX_VALUE is what unparseable text gives, here for mixed separators and for month
        // 13.
        assertEquals(Long.MAX_VALUE, new DateOnly().longValue("1970-01/02"));
        assertEquals(Long.MAX_VALUE, new DateOnly().longValue("1970-13-02"));
        // Fractional seconds count: 1.5 s gives 1500 ms.
        assertEquals(1500L, new DatetimeNoTz().longValue("1970-01-01 00:00:01.5"));
        assertEquals(1000L, new DatetimeNoTz().longValue("1970/01/01 00:00:01"));
        // 02:00 at +01:00 is 01:00 UTC, so 3,600,000 ms; the same time with no offset gives
        // Long.MAX_VALUE for this type.
        assertEquals(3600000L, new Date().longValue("1970-01-01T02:00:00+01:00"));
        assertEquals(Long.MAX_VALUE, new Date().longValue("1970-01-01T02:00:00"));
        assertEquals(0.9, new AnyTemporal().detects("1970-01-01 00:00:01"));
        assertEquals(0.27, new DateSource().detects("20201231"));
        assertEquals(0.08, new DateSource().detects("on 12-Feb-2020"));
    }

    @Test
    void jsonArraysAndBagsOfWords() {
        // Surrounding spaces and nested objects are allowed, but a top-level object is not an
        // array.
        assertTrue(new JSONArrayMeaning().validates(" [1, {\"a\": 2}] "));
        assertFalse(new JSONArrayMeaning().validates("{\"a\": [1]}"));
        assertEquals(0.6, new BagOfWordsMeaning().detects("[\"a\",\"b\",\"c\",\"d\"]"));
        // Only arrays of strings score, so a numeric array gives zero.
        assertEquals(0.0, new BagOfWordsMeaning().detects("[1, 2]"));
    }
}
