/*
 * Reads a gzip-compressed UTF-8 CSV of daily exchange rates into an ordered map from the first
 * column, the date, to a CurrencyData, and serves lookups by date. The parsed data and the most
 * recent lookup are kept in static fields guarded by the class lock. As a result, load parses a
 * file once per process, and later calls return that same object whatever file they pass. Callers
 * load first, then call getCurrency on the result with a date key as it appears in the file or
 * with LAST_KNOWN_DATE.
 */
package com.daltetra.dip.data.currency;

import com.daltetra.dip.input.formats.csv.NoDependenciesRFC4180CSVParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class CurrencyDataLoader {

	public static class CurrenciesData {
		/**
		 * Keeps file row order, so the first key is the first data row; a repeated date replaces
		 * the earlier row's rates but keeps its original position.
		 */
		public Map<String, CurrencyData> data = new LinkedHashMap<>();
		/**
		 * Single-entry cache held in static fields and shared by every instance, so it is read and
		 * written under the class lock. A hit needs the same non-null date and a non-null cached
		 * result. An unknown or null date gives null.
		 */
		public CurrencyData lookup(String date) {
			synchronized (CurrencyDataLoader.class) {
				if (date != null && date.equals(dateCache) && currencyCache != null)
					return currencyCache;
				// A miss stores null, and since a null result never counts as a hit, the same date
				// is looked up again on the next call.
				dateCache = date;
				if (LAST_KNOWN_DATE.equals(date))
					currencyCache = data.get(getLastKnownRateDate());
				else if (data.containsKey(date)) {
					currencyCache = data.get(date);
				} else {
					currencyCache = null;
				}
				return currencyCache;
			}
		}
		public CurrencyData getCurrency(String date) {
			return lookup(date);
		}
		// the first row of the file holds the most recent rates
		public String getLastKnownRateDate() {
			// Throws NoSuchElementException when no data row was loaded.
			return data.entrySet().iterator().next().getKey();
		}
	}
	
	/**
	 * Special key accepted by lookup in place of a real date, resolved to the first data row.
	 */
	public static final String LAST_KNOWN_DATE = "lastKnownDate";
	private static CurrencyData currencyCache;
    private static String dateCache;
    private static CurrenciesData currenciesCache;
	public static final String CURRENCY_REFERENCE = "EUR";
	
	public static CurrenciesData load(File resourceFile) {
		synchronized(CurrencyDataLoader.class) {
			// Only a successful load is cached; after a failure the field stays null and the next
			// call tries again.
			if (currenciesCache != null)
				return currenciesCache;
			try {
				CurrenciesData cd = new CurrenciesData();
				try (InputStream fis = new FileInputStream(resourceFile);
					InputStream gis = new GZIPInputStream(fis);
					InputStreamReader isr = new InputStreamReader(gis, StandardCharsets.UTF_8);
					BufferedReader br = new BufferedReader(isr);) {
					NoDependenciesRFC4180CSVParser parser = new NoDependenciesRFC4180CSVParser(br, ',');
					List<String> out = new ArrayList<>();
					// skip the header line
					parser.next(out);
					while (parser.next(out)) {
						// Rows with fewer than 55 fields are skipped silently, because the
						// assignments below read indices 0 to 54.
						if (out.size() < 55) {
							continue;
						}
						// EUR is not read from the row and keeps its default of "1".
						CurrencyData data = new CurrencyData();
						data.USD = out.get(1);
						data.JPY = out.get(2);
						data.BGN = out.get(3);
						data.CYP = out.get(4);
						data.CZK = out.get(5);
						data.DKK = out.get(6);
						data.EEK = out.get(7);
						data.GBP = out.get(8);
						data.HUF = out.get(9);
						data.LTL = out.get(10);
						data.LVL = out.get(11);
						data.MTL = out.get(12);
						data.PLN = out.get(13);
						data.ROL = out.get(14);
						data.RON = out.get(15);
						data.SEK = out.get(16);
						data.SIT = out.get(17);
						data.SKK = out.get(18);
						data.CHF = out.get(19);
						data.ISK = out.get(20);
						data.NOK = out.get(21);
						data.HRK = out.get(22);
						data.RUB = out.get(23);
						data.TRL = out.get(24);
						data.TRY = out.get(25);
						data.AUD = out.get(26);
						data.BRL = out.get(27);
						data.CAD = out.get(28);
						data.CNY = out.get(29);
						data.HKD = out.get(30);
						data.IDR = out.get(31);
						data.INR = out.get(32);
						data.KRW = out.get(33);
						data.MXN = out.get(34);
						data.MYR = out.get(35);
						data.NZD = out.get(36);
						data.PHP = out.get(37);
						data.SGD = out.get(38);
						data.THB = out.get(39);
						data.ZAR = out.get(40);
						data.ILS = out.get(41);
						data.QAR = out.get(42);
						data.SAR = out.get(43);
						data.TTD = out.get(44);
						data.CLP = out.get(45);
						data.KWD = out.get(46);
						data.BWP = out.get(47);
						data.AED = out.get(48);
						data.MUR = out.get(49);
						data.DZD = out.get(50);
						data.UYU = out.get(51);
						data.OMR = out.get(52);
						data.PEN = out.get(53);
						data.BND = out.get(54);

						cd.data.put(out.get(0), data);
					}
				}
				currenciesCache = cd;
				return currenciesCache;
			} catch (Exception e) {
				// Any failure in opening, decompressing or parsing becomes an unchecked exception
				// carrying the cause.
				throw new RuntimeException("Failed to load currency data", e);
			}
		}
	}

}
