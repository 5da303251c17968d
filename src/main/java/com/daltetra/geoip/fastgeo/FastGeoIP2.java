package com.daltetra.geoip.fastgeo;

import com.daltetra.dss.shadelib.com.google.common.net.InetAddresses;
import com.daltetra.geoip.uniquedb.InvalidDatabaseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * In-memory GeoIP lookup over address ranges.
 *
 * The database is a gzip-compressed UTF-8 text file, one address range a line, with 11
 * tab-separated fields:
 * <pre>
 * first address, last address (inclusive; both IPv4 or both IPv6), continent code, country code,
 * country name, subdivisions, city, postal code, latitude, longitude, time zone
 * </pre>
 * Subdivisions are listed largest first, separated by '|', each as code:name (for example
 * "IDF:Île-de-France|75:Paris"). An empty field reads as null, an empty subdivisions field as no
 * subdivisions.
 * Blank lines and lines starting with '#' are skipped. Ranges must not overlap.
 */
public class FastGeoIP2 {

	public static class Result {
		public static class Subdivision {
			public String name;
			public String code;
		}

		private BigInteger first;
		private BigInteger last;
		private String continent;
		private String countryCode;
		private String country;
		private List<Subdivision> subdivisions = new ArrayList<>();
		private String city;
		private String postalCode;
		private String latitude;
		private String longitude;
		private String timezone;

		public String getContinent() {
			return continent;
		}

		public String getCountryCode() {
			return countryCode;
		}

		public String getCountry() {
			return country;
		}

		/**
		 * Largest first; empty when the range has none.
		 */
		public List<Subdivision> getSubdivisions() {
			return subdivisions;
		}

		public String getCity() {
			return city;
		}

		public String getPostalCode() {
			return postalCode;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getTimezone() {
			return timezone;
		}
	}

	private static final int FIELD_COUNT = 11;
	private static final Comparator<Result> BY_FIRST = Comparator.comparing(r -> r.first);

	// sorted by first address, one list per address family
	private final List<Result> ipv4Ranges = new ArrayList<>();
	private final List<Result> ipv6Ranges = new ArrayList<>();

	public FastGeoIP2(File databaseFile) throws InvalidDatabaseException {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				new GZIPInputStream(new FileInputStream(databaseFile)), StandardCharsets.UTF_8))) {
			String line;
			int lineNumber = 0;
			while ((line = br.readLine()) != null) {
				lineNumber++;
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				try {
					parseLine(line);
				} catch (IllegalArgumentException e) {
					throw new InvalidDatabaseException("Malformed line " + lineNumber + " of GeoIP database " + databaseFile + ": " + e.getMessage(), e);
				}
			}
		} catch (InvalidDatabaseException e) {
			throw e;
		} catch (IOException e) {
			throw new InvalidDatabaseException("Cannot read GeoIP database " + databaseFile, e);
		}
		ipv4Ranges.sort(BY_FIRST);
		ipv6Ranges.sort(BY_FIRST);
	}

	private void parseLine(String line) {
		String[] fields = line.split("\t", -1);
		if (fields.length != FIELD_COUNT) {
			throw new IllegalArgumentException("expected " + FIELD_COUNT + " fields, found " + fields.length);
		}
		InetAddress first = InetAddresses.forString(fields[0]);
		InetAddress last = InetAddresses.forString(fields[1]);
		if (first.getClass() != last.getClass()) {
			throw new IllegalArgumentException("the range mixes IPv4 and IPv6");
		}
		Result r = new Result();
		r.first = toNumber(first);
		r.last = toNumber(last);
		if (r.first.compareTo(r.last) > 0) {
			throw new IllegalArgumentException("the first address is after the last");
		}
		r.continent = emptyToNull(fields[2]);
		r.countryCode = emptyToNull(fields[3]);
		r.country = emptyToNull(fields[4]);
		if (!fields[5].isEmpty()) {
			for (String part : fields[5].split("\\|")) {
				int colon = part.indexOf(':');
				if (colon < 0) {
					throw new IllegalArgumentException("subdivision without code:name: " + part);
				}
				Result.Subdivision sub = new Result.Subdivision();
				sub.code = part.substring(0, colon);
				sub.name = part.substring(colon + 1);
				r.subdivisions.add(sub);
			}
		}
		r.city = emptyToNull(fields[6]);
		r.postalCode = emptyToNull(fields[7]);
		r.latitude = emptyToNull(fields[8]);
		r.longitude = emptyToNull(fields[9]);
		r.timezone = emptyToNull(fields[10]);
		(first instanceof Inet4Address ? ipv4Ranges : ipv6Ranges).add(r);
	}

	/**
	 * The range that holds the address, or null.
	 */
	public Result find(InetAddress address) {
		List<Result> ranges = address instanceof Inet4Address ? ipv4Ranges : ipv6Ranges;
		Result key = new Result();
		key.first = toNumber(address);
		int idx = Collections.binarySearch(ranges, key, BY_FIRST);
		// when not found, take the last range starting before the address
		if (idx < 0) {
			idx = -idx - 2;
		}
		if (idx < 0) {
			return null;
		}
		Result candidate = ranges.get(idx);
		return candidate.last.compareTo(key.first) >= 0 ? candidate : null;
	}

	private static BigInteger toNumber(InetAddress address) {
		return new BigInteger(1, address.getAddress());
	}

	private static String emptyToNull(String s) {
		return s.isEmpty() ? null : s;
	}
}
