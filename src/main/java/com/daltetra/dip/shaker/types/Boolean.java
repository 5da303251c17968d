/*
 * Recognizes boolean spellings through a lowercase table mapping each accepted word to its truth
 * value and a confidence score. parse and parseNoFail differ only in how they report unknown
 * input. detects scores a value and also records on the instance which kinds of values it has
 * seen, so the two has... queries reflect only earlier detects calls on that same instance.
 */
package com.daltetra.dip.shaker.types;

import java.util.HashMap;
import java.util.Map;

public class Boolean extends AbstractAnumMeaning {

    /**
     * Table entry: the truth value, the detection score, and whether the key is the literal word
     * true or false.
     */
    static class ValidBoolean {
        boolean val;
        double score;
        boolean originalWasLiteralTrueOrFalse;

        ValidBoolean(boolean val, double score, boolean originalWasLiteralTrueOrFalse) {
            this.val = val;
            this.score = score;
            this.originalWasLiteralTrueOrFalse = originalWasLiteralTrueOrFalse;
        }
    };
    /**
     * Keys are all lowercase; parse, parseNoFail and detects lowercase their input first, but
     * opposite looks its argument up unchanged.
     */
    private static Map<String, ValidBoolean> data = new HashMap<>();
    /**
     * Set by detects and never reset, so one instance accumulates these flags over every value it
     * scores.
     */
    private boolean detectedNeg, detectedPos, detectedNonLiteralTrueOrFalse;

    static {
        // Literal true and false score 0.7, words and digits 0.2, single letters 0.1; "o" maps to
        // true and has no false counterpart.
        data.put("true", new ValidBoolean(true, 0.7, true));
        data.put("false", new ValidBoolean(false, 0.7, true));
        data.put("yes", new ValidBoolean(true, 0.2, false));
        data.put("no", new ValidBoolean(false, 0.2, false));
        data.put("1", new ValidBoolean(true, 0.2, false));
        data.put("0", new ValidBoolean(false, 0.2, false));
        data.put("y", new ValidBoolean(true, 0.1, false));
        data.put("n", new ValidBoolean(false, 0.1, false));
        data.put("t", new ValidBoolean(true, 0.1, false));
        data.put("f", new ValidBoolean(false, 0.1, false));
        data.put("o", new ValidBoolean(true, 0.1, false));
    }

    public static String opposite(String b) {
        ValidBoolean vb = data.get(b);
        // Returns the negated value as the text "true" or "false", e.g. "yes" gives "false";
        // unknown or mixed-case keys give null.
        if (vb == null) return null;
        else return "" + (!vb.val);
    }

    public java.lang.Boolean parseNoFail(String v) {
        if (v == null) return null;
        ValidBoolean vb = data.get(v.toLowerCase());
        if (vb == null) return null;
        return vb.val;
    }

    public boolean parse(String v) {
        // Unknown input, null included, is reported as NumberFormatException rather than a null
        // result.
        if (v == null) throw new NumberFormatException("Invalid boolean data " + v);
        ValidBoolean vb = data.get(v.toLowerCase());
        if (vb == null) throw new NumberFormatException("Invalid boolean data " + v);
        return vb.val;
    }

    @Override
    public double detects(String v) {
        if (v == null || v.isEmpty()) return 0;
        ValidBoolean vb = data.get(v.toLowerCase());
        if (vb == null) return 0;
        if (vb.val) {
            detectedPos = true;
        } else {
            detectedNeg = true;
        }
        if (!vb.originalWasLiteralTrueOrFalse) {
            detectedNonLiteralTrueOrFalse = true;
        }
        // e.g. "Yes" lowercases to "yes", sets detectedPos and detectedNonLiteralTrueOrFalse, and
        // scores 0.2.
        return vb.score;
    }

    public boolean hasBothPositiveAndNegative() {
        return detectedNeg && detectedPos;
    }

    public boolean hasNonLiteralTrueOrFalseValues() {
        return detectedNonLiteralTrueOrFalse;
    }

}
