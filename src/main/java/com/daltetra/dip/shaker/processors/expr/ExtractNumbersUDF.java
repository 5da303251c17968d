package com.daltetra.dip.shaker.processors.expr;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;

import java.util.Arrays;
import java.util.List;

public class ExtractNumbersUDF extends SnowflakeUDF {
	
	/**
	 * Static and shared by every call in the JVM; a call with another delimiter or
	 * replaceMultipliers than the one that built it builds a new one.
	 */
	private static ExtractNumbersAlgorithm ena;
	private static List<Object> enaSettings;
		  
	private static synchronized ExtractNumbersAlgorithm initialize(String delimiter, boolean replaceMultipliers) {
		List<Object> settings = Arrays.asList(delimiter, replaceMultipliers);
		if (ena != null && settings.equals(enaSettings)) {
			return ena;
		}
		
		ExtractNumbersAlgorithm.Parameter params = new ExtractNumbersAlgorithm.Parameter();
		// The name must match BEST_GUESS, COMMA or DOT exactly, or valueOf throws
		// IllegalArgumentException.
		params.delimiter = ExtractNumbersAlgorithm.DecimalDelimiter.valueOf(delimiter);
		params.replaceMultipliers = replaceMultipliers;
		
		ena = new ExtractNumbersAlgorithm(params);
		enaSettings = settings;
		return ena;
	}
	
	public Double processForSingleValue(String inV, String delimiter, boolean replaceMultipliers) {
		return initialize(delimiter, replaceMultipliers).processForSingleValue(inV);
	}
	
	public String processForMultipleValues(String inV, String delimiter, boolean replaceMultipliers) {
		return initialize(delimiter, replaceMultipliers).processForJSONArray(inV);
	}

}
