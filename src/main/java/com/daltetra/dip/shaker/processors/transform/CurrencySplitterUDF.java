package com.daltetra.dip.shaker.processors.transform;

import com.daltetra.dip.data.currency.CurrencyAmount;
import com.daltetra.dip.data.currency.CurrencyExtractionUtils;
import com.daltetra.dip.shaker.processors.SnowflakeUDF;

/**
 * Snowflake UDF to split an input string into its amount and its currency.
 * The pristine flag is passed on to the extraction.
 * Returns two nulls when no currency amount is extracted.
 */
public class CurrencySplitterUDF extends SnowflakeUDF {

    /**
     * Output is always two values, amount then currency name; a failed extraction yields two nulls
     * rather than an empty array.
     */
    public String[] process(String inputData, boolean pristineAmount) {
        CurrencyAmount currencyAmount = CurrencyExtractionUtils.extractCurrencyAmount(inputData, pristineAmount);
        if (currencyAmount != null) {
            // The currency is emitted as its enum constant name.
            return new String[] { currencyAmount.amount, currencyAmount.currency.name() };
        } else {
            return new String[] { null, null };
        }
    }
}
