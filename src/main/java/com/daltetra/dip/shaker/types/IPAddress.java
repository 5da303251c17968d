/*
 * Scores strings as IPv4 or IPv6 addresses: 0.7 on a match, 0 otherwise. The number of dots and
 * colons decides which check runs.
 */
package com.daltetra.dip.shaker.types;

import com.daltetra.dip.utils.FastSafePatternMatcher;
import com.daltetra.dip.utils.StringUtils;
import com.daltetra.dss.shadelib.com.google.common.net.InetAddresses;

public class IPAddress extends AbstractAnumMeaning {

    private static final FastSafePatternMatcher MATCHER = new FastSafePatternMatcher("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}");
    
    @Override
    public double detects(String v) {
        if (v == null) {
            return 0.0;
        }
        int nbDots = StringUtils.countChar(v, '.');
        if (nbDots == 3) {
            return MATCHER.matches(v) ? 0.7 : 0.0;
        } else {
            int nbColons = StringUtils.countChar(v, ':');
            // Two or more colons mean the string is not empty, so charAt(0) is in range. Strings
            // of 40 characters or more, or with an unlisted first character, never reach the Guava
            // check.
            if (nbColons >= 2 && v.length() < 40 && "0123456789:ABCDEFabcedf".contains("" + v.charAt(0))) {
                return InetAddresses.isInetAddress(v) ? 0.7 : 0.0;
            } else {
                return 0.0;
            }
        }
    }
}
