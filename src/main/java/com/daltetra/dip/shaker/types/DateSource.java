/*
 * Scores how much a string looks like an unparsed date, testing in order: eight digits starting
 * with 19 or 20 whose last two pairs fit month and day, a month name between numbers, three small
 * numbers split by separators, and a plausible year. Null scores 0, and a string matching nothing
 * still scores 0.005.
 */
package com.daltetra.dip.shaker.types;

import com.daltetra.dip.utils.FastSafePatternMatcher;

import org.apache.commons.lang.StringUtils;

public class DateSource extends AbstractAnumMeaning {

    /**
     * A year from 1900 to 2099 not embedded in a longer digit run.
     */
    private static final FastSafePatternMatcher plausibleYear = new FastSafePatternMatcher("(^|[^0-9])(20[0-9]{2}|19[0-9]{2})($|[^0-9])");
    /**
     * Three groups of one or two digits joined by -, _, : or /, with a non-slash character
     * required on each side, so a match needs one extra character before and after.
     */
    private static final FastSafePatternMatcher somethingLikeYYMMDD = new FastSafePatternMatcher("[^/][0-9]{1,2}[-_:/]+[0-9]{1,2}[-_:/]+[0-9]{1,2}[^/]");
    /**
     * English and French month names or abbreviations, each in its own group, between one- or
     * two-digit numbers; the atomic groups do not backtrack into the suffix.
     */
    private static final String somethingLikeYYMMMDDRegexp = "[0-9]{1,2}[-_:\\/]*((" + StringUtils.join(new String[] {
            "jan(?>uary|\\.)?",
            "feb(?>ruary|r?\\.?)?",
            "mar(?>ch|\\.)?",
            "apr(?>il|\\.)?",
            "may",
            "jun(?>e|\\.)?",
            "jul(?>y|\\.)?",
            "aug(?>ust|\\.)?",
            "sep(?>tember|t?\\.?)?",
            "oct(?>ober|\\.)?",
            "nov(?>ember|\\.)?",
            "dec(?>ember|\\.)?",
            // French
            "janv(?>ier|\\.)?",
            "f[\u00e9e]v(?>rier|\\.|r\\.?)?",
            "mars",
            "avr(?>il|\\.)?",
            "mai",
            "juin",
            "juil(?>let|\\.|l\\.?)?",
            "ao[u\u00fb]t",
            "sept(?>embre|\\.)?",
            "oct(?>obre|\\.)?",
            "nov(?>embre|\\.)?",
            "d[\u00e9e]c(?>embre|\\.)?",
    }, ")|(") + "))[-_:\\/]*[0-9]{1,2}";
    private final static FastSafePatternMatcher somethingLikeYYMMMDD = new FastSafePatternMatcher(somethingLikeYYMMMDDRegexp, 2);

    @Override
    public double detects(String v) {
        if (v == null) return 0;

        // isNumeric with length 8 guarantees both parseInt calls succeed. e.g. last pairs 14 and
        // 05 fit day then month and score 0.27, while 13 and 15 fit neither order and score 0.
        if (v.length() == 8 && (v.startsWith("20") || v.startsWith("19")) && StringUtils.isNumeric(v)) {
            // The last two pairs of digits must be a month (1-12) and a day (1-31), in either order
            final int val1 = Integer.parseInt(v.substring(4, 6));
            final int val2 = Integer.parseInt(v.substring(6, 8));
            if (!((val1 >= 1 && val1 <= 12 && val2 >= 1 && val2 <= 31) || (val2 >= 1 && val2 <= 12 && val1 >= 1
                    && val1 <= 31))) {
                return 0.00;
            }
            return 0.27;
        }

        // Only short strings are checked against the patterns
        if (v.length() <= 50) {
            if (somethingLikeYYMMMDD.getMatcher(v).find()) {
                return 0.08;
            }
            if (somethingLikeYYMMDD.getMatcher(v).find()) {
                return 0.03;
            } else if (plausibleYear.getMatcher(v).find()) {
                return 0.011;
            }
        }

        // Because this fallback is positive, validates accepts any non-null string except
        // eight-digit ones whose month and day fields fail the check above.
        return 0.005;
    }
}
