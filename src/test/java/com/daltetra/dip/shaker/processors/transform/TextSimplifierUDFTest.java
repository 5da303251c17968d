/*
 * Tests text simplification with four switches and a language id for stop words and stemming.
 */
package com.daltetra.dip.shaker.processors.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TextSimplifierUDFTest {

    @Test
    void normalizesSortsClearsStopWordsAndStems() {
        TextSimplifierUDF udf = new TextSimplifierUDF();
        // With all switches on, accents and case are folded, punctuation and stop words are
        // dropped, and the words are stemmed and sorted.
        assertEquals("cafe cat garden run", udf.process("The Cats are running in the Gardens, Café!", true, true, true, true, "english_2021"));
        assertEquals("", udf.process("", true, true, true, true, "english_2021"));
        // With only the first switch on, the text is just lowercased.
        assertEquals("the cats are running", udf.process("The Cats are running", true, false, false, false, "english_2021"));
    }
}
