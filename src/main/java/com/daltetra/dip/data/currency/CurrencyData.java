/*
 * Exchange rates for one date, with one public string field per currency code, each taken as units
 * of that currency per euro. Rates stay strings until getRate resolves both codes by field name
 * through reflection, parses them and divides.
 */
package com.daltetra.dip.data.currency;

import java.lang.reflect.Field;

public class CurrencyData {
	public String EUR = "1"; // reference currency
	public String USD;
	public String JPY;
	public String BGN;
	public String CYP;
	public String CZK;
	public String DKK;
	public String EEK;
	public String GBP;
	public String HUF;
	public String LTL;
	public String LVL;
	public String MTL;
	public String PLN;
	public String ROL;
	public String RON;
	public String SEK;
	public String SIT;
	public String SKK;
	public String CHF;
	public String ISK;
	public String NOK;
	public String HRK;
	public String RUB;
	public String TRL;
	public String TRY;
	public String AUD;
	public String BRL;
	public String CAD;
	public String CNY;
	public String HKD;
	public String IDR;
	public String INR;
	public String KRW;
	public String MXN;
	public String MYR;
	public String NZD;
	public String PHP;
	public String SGD;
	public String THB;
	public String ZAR;
	public String ILS;
	public String QAR;
	public String SAR;
	public String TTD;
	public String CLP;
	public String KWD;
	public String BWP;
	public String AED;
	public String MUR;
	public String DZD;
	public String UYU;
	public String OMR;
	public String PEN;
	public String BND;

	/**
	 * Gives units of currencyTo per unit of currencyFrom: with USD "1.1" and GBP "0.85",
	 * getRate("USD", "GBP") is 0.85 / 1.1 ≈ 0.773; an unresolved side passes the sentinel through.
	 */
	public double getRate(String currencyFrom, String currencyTo) {
        double from = getFieldValue(currencyFrom);
        double to = getFieldValue(currencyTo);
        if (from != Double.MAX_VALUE && to != Double.MAX_VALUE)
            return to/from;
        else
            return Double.MAX_VALUE;
    }

    // Double.MAX_VALUE marks an unknown currency or a missing rate
    private Double getFieldValue(String attribute) {
        try {
            // The name must match a field exactly, so "usd" throws NoSuchFieldException; a null
            // name or a never-filled field throws NullPointerException; these, "NA" and
            // unparseable text all end as the sentinel.
            Field f = this.getClass().getDeclaredField(attribute);
            if (!"NA".equals(f.get(this).toString()))
                return Double.valueOf(f.get(this).toString());
            else
                return Double.MAX_VALUE;
        } catch (NoSuchFieldException | NullPointerException | IllegalAccessException | NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }
}
