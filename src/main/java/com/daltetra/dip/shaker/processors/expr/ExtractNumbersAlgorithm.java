/*
 * Pulls decimal numbers out of free text and returns the first one, all of them as a list, or all
 * of them as a JSON array string. The delimiter setting first rewrites the text so the chosen
 * decimal mark becomes a dot. In the guessing mode it also strips thousand-group separators. A
 * regex then scans the result left to right and can scale a value that a k or m follows.
 */
package com.daltetra.dip.shaker.processors.expr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class ExtractNumbersAlgorithm {

	private final Parameter param;
	
	public enum DecimalDelimiter{
		BEST_GUESS,
		COMMA,
		DOT
	}
	
	public static class Parameter implements Serializable {
		private static final long serialVersionUID = -1;

		
		boolean replaceMultipliers = false;
		DecimalDelimiter delimiter = DecimalDelimiter.BEST_GUESS;
	}

	public ExtractNumbersAlgorithm(Parameter param) {
		this.param = param;
	}

	public Double processForSingleValue(String inV) {
		List<Double> l = extractNumbers(inV, true);
		if (l.isEmpty()) {
			return null;
		}
		return l.get(0);
	}

	public List<Double> processForMultipleValues(String inV) {
		return extractNumbers(inV, false);
	}

	public String processForJSONArray(String inV) {
		List<Double> l = processForMultipleValues(inV);
		if (l.isEmpty()) {
			return null;
		}
		return new JSONArray(l).toString();
	}

	/***
	 * Extract numbers whithin a string. 
	 * @param s : input String.
	 * @param singleValue : if true, stop at the first number found. If False, build a list of all number found.
	 * @return extracted numbers, possibly multiplied considering the multiplier char 
	 */
	private List<Double> extractNumbers(String s, boolean singleValue) {
		// An empty list here makes processForSingleValue and processForJSONArray return null.
		if (s == null || s.length() == 0) {
			return new ArrayList<>();
		}

		/* preprocessing in case of possible ',' decimal delimiter */

		Pattern replaceCommas = Pattern.compile("(\\d),(\\d+)");
		Pattern replaceDots = Pattern.compile("(\\d)\\.(\\d+)");
		Pattern replaceThousands = Pattern.compile("(\\d{1,3})[ ,.](\\d{3})(?!\\d)");
		Pattern replaceMillions = Pattern.compile("(\\d{1,3})[ ,.](\\d{3})[ ,.](\\d{3})(?!\\d)");
		
		if (param.delimiter == DecimalDelimiter.COMMA) {
			// In COMMA mode dots are turned into a letter so they split the number: 1.5 becomes
			// 1a5 and yields 1 and 5, while 3,14 becomes 3.14.
			s = replaceDots.matcher(s).replaceAll("$1a$2");
			s = replaceCommas.matcher(s).replaceAll("$1.$2");
		} else if (param.delimiter == DecimalDelimiter.BEST_GUESS) {	
			s = replaceCommas.matcher(s).replaceAll("$1.$2");
			s = replaceMillions.matcher(s).replaceAll("$1$2$3");
			s = replaceThousands.matcher(s).replaceAll("$1$2");
		}
				
		Pattern numbersPattern;
		if(param.delimiter == DecimalDelimiter.BEST_GUESS )
			numbersPattern= Pattern.compile("(\\d+\\.)?(\\d+)\\s?([KkmM]?)");
		else
			numbersPattern = Pattern.compile("(\\d+\\.)?(\\d+)([KkmM]?)");

		Matcher numbersMatcher = numbersPattern.matcher(s);
		List<Double> res = new ArrayList<Double>();
		while (numbersMatcher.find()) {
			String m;
			if (numbersMatcher.group(1) != null)
				m = numbersMatcher.group(1) + numbersMatcher.group(2);
			else
				m = numbersMatcher.group(2);
			double found = Double.parseDouble(m);
			// With replaceMultipliers, 2.5k gives 2500.0 and 3 M gives 3000000.0, since BEST_GUESS
			// allows one space before the letter; a minus sign is never matched, so -4 gives 4.0.
			if ( numbersMatcher.group(3).equals("") || !param.replaceMultipliers ) {
				res.add(found);
			} else {
				char last = numbersMatcher.group(3).charAt(0);
				if(last == 'k' || last == 'K') {
					res.add(found * 1000);
				} else if(last == 'm' || last == 'M'){
					res.add(found * 1000000);
				}
			} 
			// Every branch above adds a value, so in single-value mode the first match is
			// returned.
			if(!res.isEmpty() && singleValue) return res;
		}

		return res;
	}

}
