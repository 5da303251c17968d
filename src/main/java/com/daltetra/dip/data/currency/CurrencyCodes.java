/*
 * Ordered list of the currency codes that match the rate columns of the rates file.
 */
package com.daltetra.dip.data.currency;

import java.util.ArrayList;
import java.util.List;

public class CurrencyCodes {
	// same order as the columns of the rates file
	private static final List<String> AVAILABLE_CURRENCIES = new ArrayList<String>() {
		private static final long serialVersionUID = 1L;
		{
			add("EUR");
			add("USD");
			add("JPY");
			add("BGN");
			add("CYP");
			add("CZK");
			add("DKK");
			add("EEK");
			add("GBP");
			add("HUF");
			add("LTL");
			add("LVL");
			add("MTL");
			add("PLN");
			add("ROL");
			add("RON");
			add("SEK");
			add("SIT");
			add("SKK");
			add("CHF");
			add("ISK");
			add("NOK");
			add("HRK");
			add("RUB");
			add("TRL");
			add("TRY");
			add("AUD");
			add("BRL");
			add("CAD");
			add("CNY");
			add("HKD");
			add("IDR");
			add("INR");
			add("KRW");
			add("MXN");
			add("MYR");
			add("NZD");
			add("PHP");
			add("SGD");
			add("THB");
			add("ZAR");
			add("ILS");
			add("QAR");
			add("SAR");
			add("TTD");
			add("CLP");
			add("KWD");
			add("BWP");
			add("AED");
			add("MUR");
			add("DZD");
			add("UYU");
			add("OMR");
			add("PEN");
			add("BND");
		}
	};
	
	/**
	 * Returns the shared list itself rather than a copy.
	 */
	public static List<String> getAvailableCurrencies () {		
		return AVAILABLE_CURRENCIES;
	}
}
