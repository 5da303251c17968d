package com.daltetra.dip.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compiled pattern that may be shared by many threads: each call makes its own Matcher.
 */
public class FastSafePatternMatcher {
	private final Pattern pattern;

	public FastSafePatternMatcher(String regex) {
		this(Pattern.compile(regex));
	}

	public FastSafePatternMatcher(String regex, int flags) {
		this(Pattern.compile(regex, flags));
	}

	public FastSafePatternMatcher(Pattern pattern) {
		this.pattern = pattern;
	}

	/**
	 * True when the whole input matches.
	 */
	public boolean matches(String input) {
		return pattern.matcher(input).matches();
	}

	/**
	 * True when the pattern is found anywhere in the input.
	 */
	public boolean find(String input) {
		return pattern.matcher(input).find();
	}

	public Matcher getMatcher(String input) {
		return pattern.matcher(input);
	}
}
