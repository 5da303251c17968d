/*
 * Resolves one IP address string per call into a row of geographic strings for a Snowflake UDF.
 * The first call to process parses the JSON settings into GeoIPResolverParameter, then loads the
 * GeoLite2City.fgdb.gz database and the two-to-three letter country code map from the import
 * directory. Later calls reuse that state and ignore their settings argument. process picks an
 * address, asks FastGeoIP2 for its details, and emits one value per enabled flag in a fixed column
 * order, filling nulls when nothing is found. browse and cat are separate helpers that return a
 * directory listing or a file's text.
 */
package com.daltetra.dip.shaker.processors.geo;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;
import com.daltetra.dss.shadelib.com.google.common.net.InetAddresses;
import com.daltetra.dss.shadelib.com.google.gson.GsonBuilder;
import com.daltetra.geoip.fastgeo.FastGeoIP2;
import com.daltetra.geoip.uniquedb.InvalidDatabaseException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * GeoIP resolver
 *
 * Snowflake UDF resolving IP addresses to geographic details.
 */
public class GeoIPResolverUDF extends SnowflakeUDF {



    private FastGeoIP2 fastAPI;
    private GeoIPResolverParameter parameter;
    private boolean initialized;

    /**
     * Maps a locale's two-letter country code to its three-letter ISO code, built once from every
     * available locale. extract_countrycode3 looks up the database's country code here and gets
     * null when the code is absent.
     */
    private HashMap<String, String> countryCodeMap;

    private void initialize(String settings) throws InvalidDatabaseException, IOException {
        parameter = new GsonBuilder().create().fromJson(settings, GeoIPResolverParameter.class);
        String importDirectory = System.getProperty("com.snowflake.import_directory");
        File dbFile = new File(importDirectory, "GeoLite2City.fgdb.gz");
        fastAPI = new FastGeoIP2(dbFile);
        Locale[] availableLocales = Locale.getAvailableLocales();
        countryCodeMap = new HashMap<String, String>();
        for (Locale l : availableLocales) {
            try {
                // getISO3Country throws MissingResourceException when no three-letter code exists,
                // and such locales are skipped. Several locales share a country, so the same key
                // can be written more than once.
                countryCodeMap.put(l.getCountry(), l.getISO3Country());
            } catch (MissingResourceException e) {}
        }
        // Set last, so an exception while loading leaves initialized false and the next process
        // call tries again.
        initialized = true;
    }

    public String browse(String path) {
        File file = new File(path);
        // Builds one header line for path and one line per child with its name and its
        // isFile/isDirectory flags. listFiles returns null when path is not a listable directory,
        // which yields CANT LIST.
        String result = "BROWSING: " + file.getName() + "if=" + file.isFile() + " id=" + file.isDirectory() + " -------\n";
        File[] children = file.listFiles();
        if (children == null) {
            result += " CANT LIST";
        } else {
            for (File subfile : children) {
                result += " ENTRY " + subfile.getName() + " if=" + subfile.isFile() + " id=" + subfile.isDirectory() +  " ---\n";
            }
        }
        return result;
    }

    public String cat(String path) throws IOException {
        try (FileReader reader = new FileReader(new File(path))) {
            char[] buffer = new char[32*1024];
            StringBuilder sb = new StringBuilder();
            int read;
            // Reads in chunks of 32K characters until read returns -1 at end of file; FileReader
            // decodes with the platform default charset.
            while ((read = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, read);
            }
            return sb.toString();
        }
    }

    public String[] process(String inputData, String settings) throws InvalidDatabaseException, IOException, InterruptedException {
        // The lock lets only one thread run initialize on this instance, and the settings of that
        // first call fix the parameters for all later calls.
        synchronized (this) {
            if (!initialized) {
                initialize(settings);
            }
        }
        InetAddress addr = null;
        try {
            // Null and strings of two characters or fewer are not parsed, which leaves addr null
            // so every enabled column is null.
            if (inputData != null && inputData.length() > 2) {
                addr = InetAddresses.forString(inputData);
            }
        } catch (IllegalArgumentException e) {
            // If there are multiple addresses, keep the last that is not a reserved address
            if (inputData.contains(",")) {
                try {
                    String[] ips = inputData.split(",");
                    for (int i = ips.length - 1; i >= 0; i--) {
                        final String rfc1918 = "(^127\\.0\\.0\\.1)|(^10\\.)|(^172\\.1[6-9]\\.)|(^172\\.2[0-9]\\.)|(^172\\.3[0-1]\\.)|(^192\\.168\\.)";
                        String ip = ips[i].trim();
                        if (!ip.matches("(" + rfc1918 + ").*")) {
                            addr = InetAddresses.forString(ip);
                            // Only the last non-matching entry is tried. If it fails to parse, the
                            // catch below sets addr to null rather than trying earlier entries.
                            break;
                        }
                    }
                } catch (IllegalArgumentException e2) {
                    addr = null;
                }

            }
        }

        FastGeoIP2.Result details = null;
        if (addr != null) {
            try {
                details = fastAPI.find(addr);
            } catch (Exception e) {
                logger.warn("GeoIP processing failed ", e);
            }
        }

        List<String> output = new ArrayList<String>();

        // This branch adds the same number of values per flag as the else branch, so the array
        // length depends only on the flags: all flags true gives 13 values.
        if (details == null) {
            if (parameter.extract_continentcode) {
                output.add(null);
            }
            if (parameter.extract_timezone) {
                output.add(null);
            }
            if (parameter.extract_latlng) {
                output.add(null);
                output.add(null);
            }
            if (parameter.extract_geopoint) {
                output.add(null);
            }
            if (parameter.extract_postalcode) {
                output.add(null);
            }
            if (parameter.extract_city) {
                output.add(null);
            }
            if (parameter.extract_region) {
                output.add(null);
                output.add(null);
                output.add(null);
            }
            if (parameter.extract_countrycode) {
                output.add(null);
            }
            if (parameter.extract_countrycode3) {
                output.add(null);
            }
            if (parameter.extract_country) {
                output.add(null);
            }
        } else {
            if (parameter.extract_continentcode) {
                output.add(details.getContinent());
            }
            if (parameter.extract_timezone) {
                output.add(details.getTimezone());
            }
            if (parameter.extract_latlng) {
                // Longitude is added before latitude, and blank strings become null.
                String longitude = details.getLongitude();
                String latitude = details.getLatitude();
                if (StringUtils.isNotBlank(longitude)) {
                    output.add(longitude);
                } else {
                    output.add(null);
                }
                if (StringUtils.isNotBlank(latitude)) {
                    output.add(latitude);
                } else {
                    output.add(null);
                }
            }
            if (parameter.extract_geopoint) {
                String lat = details.getLatitude();
                String lon = details.getLongitude();
                if (StringUtils.isNotBlank(lat) && StringUtils.isNotBlank(lon)) {
                    // Well-known-text point with longitude first: latitude 48.85 and longitude
                    // 2.35 give POINT(2.35 48.85).
                    output.add("POINT(" + lon + " " + lat + ")");
                } else {
                    output.add(null); // No precise location available
                }
            }
            if (parameter.extract_postalcode) {
                output.add(details.getPostalCode());
            }
            if (parameter.extract_city) {
                output.add(details.getCity());
            }
            if (parameter.extract_region) {
                String regionHierarchy = "";
                String mostSpecificName = "";
                String mostSpecificCode = "";
                boolean first = true;
                // Subdivisions are joined in the order returned, and the last is taken as the most
                // specific. A (code a) then B (code b) give "A,B", "B", "b". With no subdivisions
                // all three values are empty strings, not null.
                for (FastGeoIP2.Result.Subdivision sub : details.getSubdivisions()) {
                    if (!first) {
                        regionHierarchy += ",";
                    }
                    regionHierarchy += (sub.name);
                    mostSpecificName = sub.name;
                    mostSpecificCode = sub.code;
                    first = false;
                }

                output.add(regionHierarchy);
                output.add(mostSpecificName);
                output.add(mostSpecificCode);
            }
            if (parameter.extract_countrycode) {
                output.add(details.getCountryCode());
            }
            if (parameter.extract_countrycode3) {
                output.add(countryCodeMap.get(details.getCountryCode()));
            }
            if (parameter.extract_country) {
                output.add(details.getCountry());
            }
        }

        return output.toArray(new String[0]);
    }

    /**
     * Shared by all instances and used only to report lookup failures in process.
     */
    private static Logger logger = Logger.getLogger("dku.prepare.geoip");
}
