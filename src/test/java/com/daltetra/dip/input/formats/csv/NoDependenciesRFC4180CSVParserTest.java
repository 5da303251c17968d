/*
 * Tests the CSV parser with a comma delimiter. It reads records one by one into a caller's list
 * until next returns false, and checks that a quote left open fails.
 */
package com.daltetra.dip.input.formats.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class NoDependenciesRFC4180CSVParserTest {

    private static NoDependenciesRFC4180CSVParser parser(String text) {
        return new NoDependenciesRFC4180CSVParser(new BufferedReader(new StringReader(text)), ',');
    }

    @Test
    void quotedFieldsHoldDelimitersQuotesAndLineBreaks() throws IOException {
        // The input holds a comma inside quotes, a doubled quote standing for one quote, and a
        // quoted line break that must not end the record. The empty field between two commas reads
        // as an empty string.
        NoDependenciesRFC4180CSVParser p = parser("a,\"b,c\",\"say \"\"hi\"\"\"\n\"two\nlines\",,x\n");
        // The same list is passed to each call, and the asserts show it holds only the latest
        // record.
        List<String> out = new ArrayList<>();
        assertTrue(p.next(out));
        assertEquals(Arrays.asList("a", "b,c", "say \"hi\""), out);
        assertTrue(p.next(out));
        assertEquals(Arrays.asList("two\nlines", "", "x"), out);
        assertFalse(p.next(out));
    }

    @Test
    void unterminatedQuoteFails() {
        NoDependenciesRFC4180CSVParser p = parser("a,\"never closed\n");
        // The quote never closes before end of input, so next throws IOException instead of
        // returning a partial record.
        assertThrows(IOException.class, () -> p.next(new ArrayList<>()));
    }
}
