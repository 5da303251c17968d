/*
 * Loads a gzip-compressed, tab-separated country table once into a process-wide cache and answers
 * lookups by code or name. load skips the header row and parses each later row with the CSV
 * parser. It maps the normalized iso2, iso3, fips and English-name columns and each
 * comma-separated alternate name to one shared CountryData for that row. get returns that cache
 * and throws until a load has succeeded, so load must run first; both methods lock on the class.
 */
package com.daltetra.dip.data.geo;

import com.daltetra.dip.input.formats.csv.NoDependenciesRFC4180CSVParser;
import com.daltetra.dip.shaker.text.StringNormalizer;
import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CountriesGeoDataLoader {
	/**
	 * Set only after the whole file parses, so a failed load leaves it null and a later load tries
	 * again.
	 */
	private static CountryGeoData cache;
	
	private static Logger logger = Logger.getLogger("dku.shaker.geo");
	
	private static class CountryData {
		String iso2, iso3, fips, enName;
		List<String> names = new ArrayList<>();
	}
	
	public static class CountryGeoData {
		/**
		 * Normalizes the query with the same StringNormalizer used to build the keys, so any key
		 * form of a row finds the same CountryData; returns null when nothing matches.
		 */
		public CountryData lookup(final String country) {
			final String normalizedCountry = StringNormalizer.normalize(country);
			return data.get(normalizedCountry);
		}
		public String getISO2Code(final String country) {
			CountryData cd = lookup(country);
			if (cd != null) {
				return cd.iso2;
			} else {
				return null;
			}
		}
		public Map<String, CountryData> data = new HashMap<String, CountryData>();
	}
	
	public static synchronized CountryGeoData get() {
		if (cache == null) {
			throw new RuntimeException("Countries data has not been loaded");
		}
		return cache;
	}

	public static CountryGeoData load(File resourceFile) {
		synchronized (CountriesGeoDataLoader.class) {
			// Once data is cached, the file argument is ignored and the first loaded data is
			// returned.
			if (cache != null) return cache;
			try {
				CountryGeoData data = new CountryGeoData();
				try (InputStream is = new FileInputStream(resourceFile);
					 InputStream gis = new GZIPInputStream(is);
					 InputStreamReader isr = new InputStreamReader(gis, "utf8");
					 BufferedReader br = new BufferedReader(isr);) {
					
					NoDependenciesRFC4180CSVParser parser = new NoDependenciesRFC4180CSVParser(br, '\t');
					List<String> out = new ArrayList<>();
					parser.next(out); //skip headers
					
					while (parser.next(out)) {
						// Rows with fewer than five fields are dropped; column 2 is never read.
						if (out.size() < 5) {
							continue;
						}
						CountryData cd = new CountryData();
						cd.iso2 = out.get(0);
						cd.iso3 = out.get(1);
						cd.fips = out.get(3);
						cd.enName = out.get(4);

						// Column 9 is optional: a row of 5 to 9 fields gets only its English name
						// in names.
						String alternateNamesList = out.size() >= 10 ? out.get(9) : null;
						List<String> alternateNames = Lists.newArrayList();
						alternateNames.add(cd.enName);
						if (StringUtils.isNotBlank(alternateNamesList)) {
							for (String alternateName : alternateNamesList.split(",")) {
								alternateNames.add(alternateName);
							}
						}
						cd.names = alternateNames;
						
						// Keys are shared across rows, so a later row with the same normalized key
						// replaces the earlier row's entry.
						data.data.put(StringNormalizer.normalize(cd.iso2), cd);
						data.data.put(StringNormalizer.normalize(cd.iso3), cd);
						data.data.put(StringNormalizer.normalize(cd.fips), cd);
						data.data.put(StringNormalizer.normalize(cd.enName), cd);
						for (String alternateName: alternateNames){
							data.data.put(StringNormalizer.normalize(alternateName), cd);
						}
						
						data.data.put(StringNormalizer.normalize(cd.enName), cd);
					}
					cache = data;
					return cache;
				}

			} catch (Exception e) {	
				throw new RuntimeException("Failed to load country data", e);
			}
		}
	}
}
