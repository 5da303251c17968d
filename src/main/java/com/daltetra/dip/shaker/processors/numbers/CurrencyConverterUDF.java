/*
 * Snowflake entry point that converts one amount per call. The first process call runs init, which
 * loads data.csv.gz from the import directory into the shared CurrencyConverterAlgorithm; every
 * call then delegates to convert.
 */
package com.daltetra.dip.shaker.processors.numbers;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;

import java.io.File;

public class CurrencyConverterUDF extends SnowflakeUDF {


    private static boolean initialized = false;
    private static CurrencyConverterAlgorithm currencyConverterAlgorithm;

    public void init() {
        String importDirectory = System.getProperty("com.snowflake.import_directory");
        File resourceFile = new File(importDirectory, "data.csv.gz");
        currencyConverterAlgorithm = CurrencyConverterAlgorithm.getInstance(resourceFile);
        // Set after getInstance returns, so if loading throws, the flag stays false and the next
        // call tries again.
        initialized = true;
    }


    public Double process(String input, String inputCurrency, String outputCurrency, String date, Integer decimalNumber) {

        synchronized (this) {
            if (!initialized) {
                init();
            }
        }

        return currencyConverterAlgorithm.convert(input, inputCurrency, outputCurrency, date, decimalNumber);
    }
}
