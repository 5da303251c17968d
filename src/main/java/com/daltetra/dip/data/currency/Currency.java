/*
 * Fixed catalogue of currencies that text extraction can recognise. Each constant carries a
 * display name, the sign written in text, a country name, the decimal separator character and an
 * ambiguity flag. CurrencyExtractionUtils scans every constant in declaration order and matches
 * both its sign and its constant name against the input. It then uses the winning currency's
 * decimal separator to split the amount into integer and fraction.
 */
package com.daltetra.dip.data.currency;

public enum Currency {
	/**
	 * Declaration order matters: when two currencies share a sign of the same length, the earlier
	 * constant wins, so "₱" resolves to CUP rather than PHP.
	 */
	ALL("Lek", "Lek", "Albania", ",", true), 
	AFN("Afghani", "؋", "Afghanistan", ".", false),
	AZN("New Manat", "ман", "Azerbaijan", ",", false),
	BYN("Ruble", "Br", "Belarus", ",", true),
	BAM("Convertible Marka", "KM", "Bosnia and Herzegovina", ",", true),
	BWP("Pula", "P", "Botswana", ".", true),
	KHR("Riel", "៛", "Cambodia", ".", false),
	CRC("Colon", "₡", "Costa Rica", ",", false),
	HRK("Kuna", "kn", "Croatia", ",", true),
	CUP("Peso", "₱", "Cuba", ",", false),
	CZK("Koruna", "Kč", "Czech Republic", ",", false),
	EUR("Euro", "€", "European Union", ",", false),
	GHS("Cedi", "¢", "Ghana", ".", false),
	GTQ("Quetzal", "Q", "Guatemala", ".", true),
	HNL("Lempira", "L", "Honduras", ".", true),
	HUF("Forint", "Ft", "Hungary", ",", true),
	IDR("Rupiah", "Rp", "Indonesia", ",", true),
	ILS("Shekel", "₪", "Israel", ".", false),
	LAK("Kip", "₭", "Laos", ".", false),
	MKD("Denar", "ден", "Macedonia", ",", false),
	MYR("Ringgit", "RM", "Malaysia", ".", true),
	MNT("Tughrik", "₮", "Mongolia", ",", false),
	MZN("Metical", "MT", "Mozambique", ".", true),
	RUB("Ruble", "руб", "Russia", ",", false),
	NGN("Naira", "₦", "Nigeria", ".", false),
	PAB("Balboa", "B", "Panama", ".", true),
	PYG("Guarani", "Gs", "Paraguay", ",", true),
	PHP("Peso", "₱", "Philippines", ".", false),
	PLN("Zloty", "zł", "Poland", ",", false),
	RON("New Leu", "lei", "Romania", ",", true),
	RSD("Dinar", "Дин.", "Serbia", ",", false),
	ZAR("Rand", "R", "South Africa", ",", true),
	CHF("Franc", "CHF", "Switzerland", ".", true),
	THB("Baht", "฿", "Thailand", ".", false),
	UAH("Hryvnia", "₴", "Ukraine", ",", false),
	VEF("Bolivar", "Bs", "Venezuela", ",", true),
	VND("Dong", "₫", "Viet Nam", ",", false),
	TRY("Lira", "₺", "Turkey", ",", false),
	INR("Rupee", "₹", "India", ".", false),
	LBP("Pound", "\u0644.\u0644.\u200e", "Lebanon", ",", false),
	USD("Dollar", "$", "United States", ".", false),
	CNY("Yuan", "¥", "China", ".", false),
	AWG("Guilder", "ƒ", "Aruba", ".", false),
	GBP("Pound", "£", "United Kingdom", ".", false),
	KRW("Won", "₩", "Korea (South)", ".", false),
	UZS("Som", "лв", "Uzbekistan", ",", false),
	LKR("Rupee", "₨", "Sri Lanka", ".", false),
	NOK("Krone", "kr", "Norway", ",", true),
	OMR("Rial", "﷼", "Oman", ".", false),
	PEN("Sol", "S", "Peru", ",", true),;
	
	String currencyName;
	String countryName;
	String currencySignUnicode;
	String decimalSeparator;
	/**
	 * Copied into the extracted amount when this constant's sign is the match; a match on the
	 * constant's name marks the result ambiguous regardless of this flag.
	 */
	boolean isAmbiguous;

	/**
	 * Arguments come as name, sign, country, separator, flag, which differs from the field
	 * declaration order, so new constants must follow this signature.
	 */
	private Currency (String currencyName, String currencySignUnicode, String countryName, String decimalSeparator, boolean isAmbiguous) {
		this.currencyName = currencyName;
		this.currencySignUnicode = currencySignUnicode;
		this.countryName = countryName;
		this.decimalSeparator = decimalSeparator;
		this.isAmbiguous = isAmbiguous;
	}
	
	public String getCurrencySignUnicode() {
		return currencySignUnicode;
	}

	public String getDecimalSeparator() {
		return decimalSeparator;
	}
	
	public boolean getIsAmbiguous() {
		return isAmbiguous;
	}
}
