package com.daltetra.dip.utils;

public class StringUtils {

	/**
	 * Number of occurrences of c in s.
	 */
	public static int countChar(String s, char c) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c) {
				count++;
			}
		}
		return count;
	}
}
