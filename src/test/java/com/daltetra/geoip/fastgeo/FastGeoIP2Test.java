/*
 * Builds small gzip-compressed, tab-separated range databases in a temporary directory and checks
 * FastGeoIP2 lookups and load errors against them. Lines starting with # and blank lines are
 * skipped. Subdivisions are written as code:name pairs joined by |.
 */
package com.daltetra.geoip.fastgeo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltetra.geoip.uniquedb.InvalidDatabaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FastGeoIP2Test {

    @TempDir
    File dir;

    /**
     * Every call writes to the same file name, so a test holds one database at a time.
     */
    private File database(String content) throws IOException {
        File file = new File(dir, "db.fgdb.gz");
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(file))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    void findsRangesOfTheAddressFamilyOnly() throws Exception {
        FastGeoIP2 db = new FastGeoIP2(database("# comment\n\n"
                + "10.0.0.0\t10.0.0.255\tEU\tFR\tFrance\tIDF:Ile-de-France|75:Paris\tParis\t75001\t48.86\t2.34\tEurope/Paris\n"
                + "1.0.0.0\t1.0.0.9\tOC\tAU\tAustralia\t\t\t\t\t\t\n"));
        // The last address of a range still matches, so ranges include both ends.
        FastGeoIP2.Result paris = db.find(InetAddress.getByName("10.0.0.255"));
        // Subdivisions keep the order of their code:name pairs.
        assertEquals("75", paris.getSubdivisions().get(1).code);
        assertEquals("Ile-de-France", paris.getSubdivisions().get(0).name);
        // One address past the end and one below the lowest range both find nothing.
        assertNull(db.find(InetAddress.getByName("10.0.1.0")));
        assertNull(db.find(InetAddress.getByName("0.255.255.255")));
        // Empty optional fields leave an empty subdivision list and a null city.
        assertTrue(db.find(InetAddress.getByName("1.0.0.0")).getSubdivisions().isEmpty());
        assertNull(db.find(InetAddress.getByName("1.0.0.0")).getCity());
        assertNull(db.find(InetAddress.getByName("::a00:1")));
    }

    @Test
    void malformedOrMissingDatabasesAreRejected() throws Exception {
        InvalidDatabaseException e = assertThrows(InvalidDatabaseException.class,
                () -> new FastGeoIP2(database("# ok\n1.0.0.0\t1.0.0.9\tOC\tAU\n")));
        assertTrue(e.getMessage().contains("line 2"));
        assertThrows(InvalidDatabaseException.class,
                () -> new FastGeoIP2(database("1.0.0.0\t::1\t\t\t\t\t\t\t\t\t\n")));
        assertThrows(InvalidDatabaseException.class, () -> new FastGeoIP2(new File(dir, "missing.gz")));
    }
}
