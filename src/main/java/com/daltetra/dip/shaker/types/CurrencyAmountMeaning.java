/*
 * Scores a string by whether a currency amount can be extracted from it: 0.7 for a clear match,
 * 0.005 when the extraction is flagged ambiguous, and 0 when nothing is found.
 */
package com.daltetra.dip.shaker.types;

import com.daltetra.dip.data.currency.CurrencyAmount;
import com.daltetra.dip.data.currency.CurrencyExtractionUtils;

public class CurrencyAmountMeaning extends AbstractAnumMeaning {

    @Override
    public double detects(String v) {
        CurrencyAmount extracted = CurrencyExtractionUtils.extractCurrencyAmount(v, true);
        if (extracted == null) {
            return 0;
        }
        if (extracted.isAmbiguous) {
            return .005;
        }
        return 0.7;
    }
}
