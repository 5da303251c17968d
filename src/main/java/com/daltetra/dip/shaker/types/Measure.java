/*
 * Recognizes quantities with a unit, such as "2 kg" or "1,5 l", and normalizes them to a base
 * unit. normalize takes the first number-and-unit pair found by MEASURE_REX, parses the number
 * with parseDouble, maps the unit text to a Unit and multiplies into the base unit. detects only
 * looks for such a pair in strings of at most 100 characters and gives a fixed low score of 0.009.
 */
package com.daltetra.dip.shaker.types;

import com.daltetra.dip.utils.FastSafePatternMatcher;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Measure extends AbstractAnumMeaning {

    /**
     * Alternatives are tried in order, so "mg" and "mm" are tried before "g" and "m". "5 dl" ends
     * on "dl" only after the metre group and "l" fail. Case is ignored.
     */
    private static final Pattern MEASURE_REX = 
            Pattern.compile("(\\d*[.,]?\\d+)\\s*(lbs?|oz|mg|g|kg|ton|mm|fl oz|ml|(cm|dm|m|km)[23]?|l|dl|cl)", Pattern.CASE_INSENSITIVE);
    /**
     * A French-locale number format reads a comma as the decimal mark; it is used only as
     * parseDouble's fallback.
     */
    private static final NumberFormat FORMATTER = NumberFormat.getNumberInstance(Locale.FRENCH);
    private static final FastSafePatternMatcher MATCHER = new FastSafePatternMatcher(MEASURE_REX);
    
    /**
     * Units with a null target are the bases g, m, m2, m3 and l. The others convert to their base
     * by multiplying, e.g. 1 lb is 453.59237 g.
     */
    enum Unit {
        
        g(null, 1),
        mg(g, 0.001),
        kg(g, 1000),
        ton(g, 1000000),
        lb(g, 453.59237), 
        lbs(g, 453.59237),
        oz(g, 28.3495231),
        
        m(null, 1), mm(m, 0.001), cm(m, 0.01),  dm(m, 0.1), km(m, 1000),
        m2(null, 1), cm2(m2, 0.0001), dm2(m2, 0.01), km2(m2, 1000000),
        m3(null, 1), cm3(m3, 0.000001), dm3(m3, 0.001), km3(m3, 1000000000),
        
        l(null, 1), floz(l, 0.0295735296), dl(l, 0.1), cl(l, 0.01), ml(l, 0.001);
        
        Unit target;
        double multiplier;
        Unit(Unit target, double multiplier) {
            this.target = target;
            this.multiplier = multiplier;
        }
        
    }
    

    
    /**
     * Java's own number format is tried first, then the French one, so "1,5" becomes 1.5. If both
     * fail, the result is NaN.
     */
    public static double parseDouble(String val) {
        try {
            return Double.parseDouble(val);
        } catch (Exception e) {
            // Try harder...
            try {
                java.lang.Number n = FORMATTER.parse(val);
                return n.doubleValue();
            } catch (Exception ee) {
                return Double.NaN;
            }
        }
    }
    
    public static String normalize(String val) {
        Matcher m = MEASURE_REX.matcher(val);
        if (!m.find()) {
            return null;
        }
        
        double v = parseDouble(m.group(1));
        // Each unit word in the pattern, lowercased and with spaces removed, names an enum
        // constant, so "fl oz" becomes floz and "KG" becomes kg.
        Unit u = Unit.valueOf(m.group(2).toLowerCase().replace(" ", ""));
        
        // A base unit keeps its value ("5 m" gives "5.0m"); any other unit is multiplied into its
        // base ("2 kg" gives "2000.0g").
        if (u.target == null) {
            return v + u.toString();
        } else {
            return v * u.multiplier + u.target.toString();
        }
    }
    
    @Override
    public double detects(String val) {
        if (val == null) {
            return 0.0;
        }
        if (val.length() > 100) {
            return 0.0;
        }

        if (MATCHER.find(val)) {
            return 0.009;
        } else {
            return 0.0;
        }
    }
}
