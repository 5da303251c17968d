/*
 * Splits a value accepted by the Email type at "@" into two parts. It returns {null, null} for
 * null, empty or rejected input, and whenever the split gives anything other than exactly two
 * parts.
 */
package com.daltetra.dip.shaker.processors.typespecific;

import com.daltetra.dip.shaker.types.Email;

public class EmailSplitterAlgorithm {
    private static final Email emailType = new Email();

    public static String[] splitEmail(String input) {
        if (input != null && !input.isEmpty() && emailType.validates(input)) {
            String[] parts = input.split("@");
            if (parts.length == 2) {
                return parts;
            }
        }
        return new String[]{null, null};
    }
}
