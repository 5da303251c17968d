/*
 * Mutable holder filled by extraction: matched currency, amount text, ambiguity flag and the
 * matched sign or code.
 */
package com.daltetra.dip.data.currency;

public class CurrencyAmount {
	public Currency currency;
	public String amount;
	public boolean isAmbiguous;
	public String foundCurrencySign;
}
