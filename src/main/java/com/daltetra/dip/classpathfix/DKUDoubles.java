package com.daltetra.dip.classpathfix;

import com.google.common.primitives.Doubles;

public class DKUDoubles {

	/**
	 * True when the whole string is a double in Java's syntax (as Guava's Doubles.tryParse reads it).
	 */
	public static boolean isWellFormattedDouble(String s) {
		return Doubles.tryParse(s) != null;
	}
}
