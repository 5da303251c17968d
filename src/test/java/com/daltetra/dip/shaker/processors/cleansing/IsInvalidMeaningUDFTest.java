/*
 * Tests the check that flags values not matching a named meaning, covering email, JSON array and
 * country meanings.
 */
package com.daltetra.dip.shaker.processors.cleansing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IsInvalidMeaningUDFTest {

    @Test
    void checksAgainstTheMeaningNamedOnFirstCall() throws Exception {
        IsInvalidMeaningUDF udf = new IsInvalidMeaningUDF();
        assertFalse(udf.check("jane.doe@example.com", "Email", false));
        assertTrue(udf.check("not an email", "Email", false));
        // The last argument decides empty input: with false a null counts as valid, with true a
        // null and the empty string both count as invalid.
        assertFalse(udf.check(null, "Email", false));
        assertTrue(udf.check(null, "Email", true));
        assertTrue(udf.check("", "Email", true));

        // A second instance is made for another meaning because the test expects an instance to
        // keep the meaning named on its first call.
        IsInvalidMeaningUDF arrays = new IsInvalidMeaningUDF();
        // Surrounding spaces pass because the array meaning trims before checking the brackets,
        // while a braced object fails.
        assertFalse(arrays.check(" [1, 2] ", "JSONArrayMeaning", false));
        assertTrue(arrays.check("{\"a\": 1}", "JSONArrayMeaning", false));
    }

    @Test
    void countryMeaningLooksUpNamesCodesAndAlternateNames() throws Exception {
        IsInvalidMeaningUDF udf = new IsInvalidMeaningUDF();
        // Countries match by full name, by two- or three-letter code, by long official name, and
        // with or without accents.
        assertFalse(udf.check("France", "CountryMeaning", false));
        assertFalse(udf.check("DEU", "CountryMeaning", false));
        assertFalse(udf.check("United States of America", "CountryMeaning", false));
        assertFalse(udf.check("Cote d'Ivoire", "CountryMeaning", false));
        assertFalse(udf.check("Côte d'Ivoire", "CountryMeaning", false));
        assertFalse(udf.check("NA", "CountryMeaning", false));
        assertTrue(udf.check("Atlantis", "CountryMeaning", false));
    }
}
