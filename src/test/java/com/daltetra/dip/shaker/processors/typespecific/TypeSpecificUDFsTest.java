/*
 * Tests splitters and classifiers for emails, measures, URLs and user-agent strings, and a hashed
 * visitor id.
 */
package com.daltetra.dip.shaker.processors.typespecific;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class TypeSpecificUDFsTest {

    @Test
    void splitsEmails() {
        EmailSplitterUDF udf = new EmailSplitterUDF();
        assertArrayEquals(new String[] { "jane.doe", "example.com" }, udf.process("jane.doe@example.com"));
        // More than one @ makes the address invalid, giving null for both parts.
        assertArrayEquals(new String[] { null, null }, udf.process("jane@doe@example.com"));
    }

    @Test
    void normalizesMeasures() {
        MeasureNormalizeUDF udf = new MeasureNormalizeUDF();
        // kg becomes g and km becomes m, with a comma read as decimal mark and text before the
        // number ignored. Input without a unit comes back unchanged.
        assertEquals("2500.0g", udf.process("2,5 kg"));
        assertEquals("5000.0m", udf.process("about 5 km"));
        assertEquals("no unit", udf.process("no unit"));
        // m2 is kept as its own unit.
        assertEquals("5.0m2", udf.process("5 m2"));
    }

    @Test
    void splitsURLs() {
        URLSplitterUDF udf = new URLSplitterUDF();
        // The output order is fragment, query, path, port, host and scheme. A URL without a scheme
        // gets a null scheme and port -1, and its first segment is taken as the host.
        assertArrayEquals(new String[] { "top", "x=1", "/a/b", "8080", "example.com", "https" },
                udf.process("https://example.com:8080/a/b?x=1#top"));
        assertArrayEquals(new String[] { null, null, "/path", "-1", "www.example.com", null }, udf.process("www.example.com/path"));
    }

    @Test
    void classifiesUserAgents() {
        UserAgentClassifierUDF udf = new UserAgentClassifierUDF();
        // The slots are label, kind, family, version, OS family, OS version, and a last slot with
        // the bitness or, where none is given, the distribution name.
        assertArrayEquals(new String[] { "Chrome", "browser", "Chrome", "120.0.0.0", "Windows", "Windows 10", "64 bits" },
                udf.process("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"));
        assertArrayEquals(new String[] { "Firefox (>=4)", "browser", "Firefox", "115.0", "Linux", null, "Ubuntu" },
                udf.process("Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:109.0) Gecko/20100101 Firefox/115.0"));
        // Crawlers are labelled bot, with the family taken from the crawler name and no version or
        // OS.
        assertArrayEquals(new String[] { "bot", "bot", "Google", null, null, null, null },
                udf.process("Mozilla/5.0 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)"));
        assertArrayEquals(new String[] { "IE 9", "browser", "IE", "9.0", "Windows", "Windows 7", "32 bits" },
                udf.process("Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)"));
        // WOW64 in the OS token counts as 64 bits.
        assertEquals("64 bits", udf.process("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:52.0) Gecko/20100101 Firefox/52.0")[6]);
    }

    @Test
    void generatesVisitorIds() {
        VisitorIdGeneratorUDF udf = new VisitorIdGeneratorUDF();
        assertEquals("5bd4aef6e1bf7945", udf.process(new String[] { "10.0.0.1", "Mozilla", null }));
        // A null or an empty last part gives the same id, while changing another part changes the
        // id.
        assertEquals("5bd4aef6e1bf7945", udf.process(new String[] { "10.0.0.1", "Mozilla", "" }));
        assertNotEquals("5bd4aef6e1bf7945", udf.process(new String[] { "10.0.0.2", "Mozilla", null }));
    }
}
