/*
 * Tests the GeoIP lookup, whose settings JSON chooses which fields fill the output array. It
 * checks the slot order, which address is taken from a list, and what unknown input gives.
 */
package com.daltetra.dip.shaker.processors.geo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeoIPResolverUDFTest {

    /**
     * ALL turns on every flag, so the output has thirteen slots: continent code, time zone,
     * longitude, latitude, geopoint, postal code, city, joined region path, region name, region
     * code, country code, three-letter country code and country name.
     */
    private static final String ALL = "{\"extract_country\":true,\"extract_countrycode\":true,\"extract_region\":true,"
            + "\"extract_city\":true,\"extract_postalcode\":true,\"extract_latlng\":true,\"extract_timezone\":true,"
            + "\"extract_continentcode\":true,\"extract_geopoint\":true,\"extract_countrycode3\":true}";

    @Test
    void resolvesEveryRequestedField() throws Exception {
        GeoIPResolverUDF udf = new GeoIPResolverUDF();
        // The geopoint is written as POINT(longitude latitude), and the region path joins
        // subdivision names largest first with commas.
        assertArrayEquals(new String[] { "EU", "Europe/London", "-0.1419", "51.5014", "POINT(-0.1419 51.5014)", "SW1A",
                "London", "England,Westminster", "Westminster", "WSM", "GB", "GBR", "United Kingdom" },
                udf.process("81.2.69.160", ALL));
        // A range without subdivisions gives empty strings in the three region slots, while a
        // missing city, postal code and coordinates stay null.
        assertArrayEquals(new String[] { "EU", "Europe/Paris", null, null, null, null, null, "", "", "", "FR", "FRA",
                "France" }, udf.process("2.3.4.5", ALL));
        // IPv6 addresses resolve too; slot 10 is the two-letter country code.
        assertEquals("US", udf.process("2001:4860::8888", ALL)[10]);
    }

    @Test
    void keepsTheLastAddressThatIsNotReserved() throws Exception {
        GeoIPResolverUDF udf = new GeoIPResolverUDF();
        // With only two flags set the output shrinks to two slots, city first and then country
        // code.
        String settings = "{\"extract_countrycode\":true,\"extract_city\":true}";
        // From a comma-separated list, the last address that is not private is looked up.
        assertArrayEquals(new String[] { "Mountain View", "US" }, udf.process("8.8.8.8, 10.0.0.1", settings));
        assertArrayEquals(new String[] { "Mountain View", "US" }, udf.process("192.168.1.1, 8.8.8.8, 172.16.0.9", settings));
        // An address in no range and text that is not an address both give nulls rather than an
        // error.
        assertArrayEquals(new String[] { null, null }, udf.process("9.9.9.9", settings));
        assertArrayEquals(new String[] { null, null }, udf.process("not an address", settings));
    }

    @Test
    void browsesAndCatsFiles(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("hello.txt");
        Files.write(file, "hello".getBytes());
        GeoIPResolverUDF udf = new GeoIPResolverUDF();
        assertTrue(udf.browse(dir.toString()).contains(" ENTRY hello.txt if=true id=false"));
        assertTrue(udf.browse(new File(dir.toFile(), "missing").getPath()).endsWith(" CANT LIST"));
        assertTrue(udf.cat(file.toString()).startsWith("hello"));
    }
}
