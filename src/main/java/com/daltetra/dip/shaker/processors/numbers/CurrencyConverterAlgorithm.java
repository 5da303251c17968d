/*
 * Converts an amount between currencies using rates loaded once from a data file. getInstance
 * creates a single shared instance on its first call; the file passed then is the one loaded, and
 * files passed later are ignored. convert picks the rate for a date, falling back to the last
 * known date, multiplies, and rounds to the requested number of decimals.
 */
package com.daltetra.dip.shaker.processors.numbers;

import com.daltetra.dip.data.currency.CurrencyData;
import com.daltetra.dip.data.currency.CurrencyDataLoader;
import com.daltetra.dip.shaker.types.DoubleMeaning;

import java.io.File;

public class CurrencyConverterAlgorithm {

    private static CurrencyConverterAlgorithm instance;

    private CurrencyDataLoader.CurrenciesData currenciesData;

    public static synchronized CurrencyConverterAlgorithm getInstance(File resourceFile) {
        if (instance == null) {
            instance = new CurrencyConverterAlgorithm(resourceFile);
        }
        return instance;
    }

    private CurrencyConverterAlgorithm(File resourceFile) {
        this.currenciesData = CurrencyDataLoader.load(resourceFile);
    }

    public CurrencyDataLoader.CurrenciesData getCurrenciesData() {
        return currenciesData;
    }

    /**
     * Returns Double.MAX_VALUE to mark a date with no data, which convert turns into null.
     */
    private double getRate(String currencyFrom, String currencyTo, String date ) {
        CurrencyData currencyData = this.currenciesData.getCurrency(date);

        if (currencyData == null) {
            // No currency data for this date
            return Double.MAX_VALUE;
        }

        return currencyData.getRate(currencyFrom, currencyTo);
    }

    public Double convert(String value, String currencyFrom, String currencyTo, String date, Integer decimalNumber) {

        // A null amount or source currency gives null without reading any rates.
        if (value == null || currencyFrom == null) {
            return null;
        }

        date = date != null ? date : CurrencyDataLoader.LAST_KNOWN_DATE;

        double rate = getRate(currencyFrom, currencyTo, date);

        if (rate == Double.MAX_VALUE) {
            return null;
        }

        Double result = (new DoubleMeaning()).doubleValue(value) * rate;
        // Rounds half up to decimalNumber places: 12.3456 with 2 gives round(1234.56) = 1235, then
        // 12.35. decimalNumber must be non-null, since it is unboxed here.
        return Math.round(result * Math.pow(10, decimalNumber)) / Math.pow(10, decimalNumber);
    }

}
