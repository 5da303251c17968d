/*
 * Pulls a currency and an amount out of short text such as "1 234,50 €": a quick reject of
 * non-numeric text, a search for the best sign or code, then splitting and normalising the amount.
 * Any step that cannot make sense of the text returns null.
 */
package com.daltetra.dip.data.currency;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class CurrencyExtractionUtils {

	private static Pattern digitsWithSeparatorsPattern = Pattern.compile("^-?[0-9,\\.'\\s]*$");
	private static Pattern separatorsPattern = Pattern.compile("[,\\.'\\s]");
	
	// Finds the longest currency sign or currency code contained in the input
	private static CurrencyAmount findCurrencySign(String in) {
		CurrencyAmount ret = new CurrencyAmount();
		String foundCurrencySign = null;
		Currency foundCurrency = null;
		for (Currency currency : Currency.values()) {
			// Longest match wins across signs and codes; on equal length the earlier match is
			// kept, because the length test is strict.
			if (in.contains(currency.getCurrencySignUnicode())
					&& (foundCurrencySign == null
							|| currency.getCurrencySignUnicode().length() > foundCurrencySign.length())) {
				foundCurrencySign = currency.getCurrencySignUnicode();
				foundCurrency = currency;
				ret.isAmbiguous = foundCurrency.getIsAmbiguous();
			}
			if (in.contains(currency.name())
					&& (foundCurrencySign == null 
							|| currency.name().length() > foundCurrencySign.length())) {
				foundCurrencySign = currency.name();
				foundCurrency = currency;
				// a currency code (e.g. USD) is always treated as ambiguous
				ret.isAmbiguous = true;
			}
		}
		
		if (foundCurrencySign == null)
			return null;
		
		ret.currency = foundCurrency;
		ret.foundCurrencySign = foundCurrencySign;
		return ret;
	}
	
	private static CurrencyAmount findCurrencyAmount(String in, CurrencyAmount foundCurrencyAmount, boolean pristineAmount) {
		
		// commons-lang split treats each character of the sign as a separator and drops empty
		// pieces, so "€12" yields ["12"] and "12€50" yields ["12", "50"].
		String[] digitParts = StringUtils.split(in, foundCurrencyAmount.foundCurrencySign);
		if (digitParts.length > 2)
			return null;
		
		String amount;
		// A single piece or a blank tail means the amount precedes the sign; a blank head, as in "
		// € 12", means it follows.
		if (digitParts.length <  2 || (!StringUtils.isBlank(digitParts[0])) && StringUtils.isBlank(digitParts[1]))
			amount = digitParts[0];
		else if (!StringUtils.isBlank(digitParts[0]) && !StringUtils.isBlank(digitParts[1])) {
			// sign placed between the integer and the decimal parts
			amount = digitParts[0] + foundCurrencyAmount.currency.getDecimalSeparator() + digitParts[1];
		}
		else if (!StringUtils.isBlank(digitParts[0]))
			return null;
		else {
			amount = digitParts[1];
		}
		
		// split on the currency's decimal separator, the other separators are group separators
		String[] splittedAmount = StringUtils.split(amount, foundCurrencyAmount.currency.getDecimalSeparator());
		if (splittedAmount.length > 2)
			// several decimal separators -> mess
			return null;
		if (splittedAmount.length == 2 && !StringUtils.isNumericSpace(splittedAmount[1]))
			return null;
		
		if (!digitsWithSeparatorsPattern.matcher(splittedAmount[0]).matches())
			return null;
		
		// For EUR, "1 234,50 €" leaves "1 234,50 ", splits on ',' into "1 234" and "50 ", and
		// becomes "1234.50"; with pristineAmount "1 234,50 " is returned as is.
		if (!pristineAmount) {
			// drop group separators and use '.' as the decimal point
			amount = separatorsPattern.matcher(splittedAmount[0]).replaceAll("");
			if (splittedAmount.length == 2) {
				amount = amount + "." + splittedAmount[1].replaceAll("\\s", "");
			}
		}
		foundCurrencyAmount.amount = amount;
		
		return foundCurrencyAmount;
	}

	public static CurrencyAmount extractCurrencyAmount(String in, boolean pristineAmount) {
		if (StringUtils.isBlank(in)) {
			return null;
		}
		// shortcut to avoid most of cases
		if (!Character.isDigit(in.charAt(0)) && in.charAt(0) !='-' 
				&& !Character.isDigit(in.charAt(in.length()-1))) {
			return null;
		}
		
		CurrencyAmount ret = findCurrencySign(in);
		if (ret == null)
			return null;	
		return findCurrencyAmount(in, ret, pristineAmount);
	
	}
}
