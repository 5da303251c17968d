/*
 * Thin wrapper that answers whether an int array holds a value, through Guava.
 */
package com.daltetra.dip.classpathfix;

import com.google.common.primitives.Ints;

public class DKUInts {

	public static boolean contains(int[] array, int target) {
		return Ints.contains(array, target);
	}
}
