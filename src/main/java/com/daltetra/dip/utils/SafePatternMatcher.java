package com.daltetra.dip.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compiled pattern that may be shared by many threads: each call makes its own Matcher. The
 * "get first" methods return capture group 1.
 */
public class SafePatternMatcher {
	private final Pattern pattern;

	public SafePatternMatcher(String regex) {
		this(Pattern.compile(regex));
	}

	public SafePatternMatcher(Pattern pattern) {
		this.pattern = pattern;
	}

	public boolean matches(String input) {
		return pattern.matcher(input).matches();
	}

	/**
	 * Group 1 of the first match found anywhere in the input, or null.
	 */
	public String findAndGetFirst(String input) {
		Matcher m = pattern.matcher(input);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * Group 1 when the whole input matches, or null.
	 */
	public String matchesAndGetFirst(String input) {
		Matcher m = pattern.matcher(input);
		return m.matches() ? m.group(1) : null;
	}
}
