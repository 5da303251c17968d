package com.daltetra.dip.shaker.processors.expr;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;

public class ExtractNumbersUDF extends SnowflakeUDF {
	
	/**
	 * This is static, so the first call's delimiter and replaceMultipliers apply to every later
	 * call in the JVM. Later arguments are ignored.
	 */
	private static ExtractNumbersAlgorithm ena;
		  
	private static void initialize(String delimiter, boolean replaceMultipliers) {
		
		ExtractNumbersAlgorithm.Parameter params = new ExtractNumbersAlgorithm.Parameter();
		// The name must match BEST_GUESS, COMMA or DOT exactly, or valueOf throws
		// IllegalArgumentException.
		params.delimiter = ExtractNumbersAlgorithm.DecimalDelimiter.valueOf(delimiter);
		params.replaceMultipliers = replaceMultipliers;
		
		ena = new ExtractNumbersAlgorithm(params);
	}
	
	public Double processForSingleValue(String inV, String delimiter, boolean replaceMultipliers) {
		if(ena==null){
			initialize(delimiter, replaceMultipliers);
		}
		return ena.processForSingleValue(inV);
	}
	
	public String processForMultipleValues(String inV, String delimiter, boolean replaceMultipliers) {
		if(ena==null){
			initialize(delimiter, replaceMultipliers);
		}
		return ena.processForJSONArray(inV);
	}

}
