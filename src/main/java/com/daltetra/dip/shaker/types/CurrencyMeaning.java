/*
 * Recognizes currency codes case-insensitively through a table built once from CurrencyCodes,
 * mapping each lowercased code to its original spelling with a fixed score of 0.7.
 */
package com.daltetra.dip.shaker.types;

import com.daltetra.dip.data.currency.CurrencyCodes;

import java.util.HashMap;
import java.util.Map;

public class CurrencyMeaning extends AbstractAnumMeaning {

    static class ValidCurrency {
        String val;
        double score;

        ValidCurrency(String val, double score) {
            this.val = val;
            this.score = score;
        }
    };
    private static Map<String, ValidCurrency> data = new HashMap<>();

    static {
        for (String currency : CurrencyCodes.getAvailableCurrencies()) {
            // Lowercased keys let "usd" and "USD" find the same entry, while parse returns the
            // code as CurrencyCodes spelled it.
            data.put(currency.toLowerCase(), new ValidCurrency(currency, 0.7));
        }
    }

    public String parse(String v) {
        // Null and unknown codes are rejected with NumberFormatException instead of returning
        // null.
        if (v == null) throw new NumberFormatException("Invalid currency data ");
        ValidCurrency vc = data.get(v.toLowerCase());
        if (vc == null) throw new NumberFormatException("Invalid currency data " + v);
        return vc.val;
    }

    @Override
    public double detects(String v) {
        if (v == null || v.isEmpty()) return 0;
        ValidCurrency vc = data.get(v.toLowerCase());
        if (vc == null) return 0;
        return vc.score;
    }
}
