/*
 * Strips accents or punctuation from text; each static helper returns null for null input and
 * otherwise the string with every match of its pattern removed.
 */
package com.daltetra.dip.shaker.text;

import java.text.Normalizer;
import java.util.regex.Pattern;

public class StringNormalizer {
    private static final Pattern DIACRITICAL_MARKS_PATTERN = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
    private static final Pattern PUNCT_PATTERN = Pattern.compile("\\p{Punct}+");

    public static String normalize(String in) {
        if (in == null) return null;
        // NFD splits each accented letter into a base letter plus combining marks, so removing the
        // marks next turns "é" into "e".
        String normalized = Normalizer.normalize(in, Normalizer.Form.NFD);
        normalized = DIACRITICAL_MARKS_PATTERN.matcher(normalized).replaceAll("");
        return normalized;
    }

    public static String removePunct(String in) {
        if (in == null) return null;

        in = PUNCT_PATTERN.matcher(in).replaceAll("");
        return in;
    }
}
