/*
 * Tests currency conversion with the rates of a given date, and checks that concurrent callers
 * using different dates each get their own date's rate.
 */
package com.daltetra.dip.shaker.processors.numbers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class CurrencyConverterUDFTest {

    @Test
    void convertsWithTheRatesOfTheDate() {
        CurrencyConverterUDF udf = new CurrencyConverterUDF();
        // lastKnownDate and a null date both take the latest rates and give the same result,
        // rounded to two decimals.
        assertEquals(117.4, udf.process("100", "EUR", "USD", "lastKnownDate", 2));
        assertEquals(117.4, udf.process("100", "EUR", "USD", null, 2));
        assertEquals(74.78, udf.process("100", "USD", "GBP", "2025-12-11", 2));
        // A currency missing from that day's rates, or a date before any rates, gives null.
        assertNull(udf.process("100", "USD", "HRK", "2025-12-11", 2));
        assertNull(udf.process("100", "EUR", "USD", "1999-01-04", 2));
    }

    @Test
    void concurrentCallsKeepTheirOwnDate() throws Exception {
        CurrencyConverterUDF udf = new CurrencyConverterUDF();
        ExecutorService pool = Executors.newFixedThreadPool(2);
        try {
            // Two threads share one instance with different dates. A call that picks up the other
            // thread's date returns the other rate and is counted.
            Future<Integer> older = pool.submit(() -> countOther(udf, "2025-12-10", 117.75));
            Future<Integer> newer = pool.submit(() -> countOther(udf, "2025-12-12", 117.4));
            assertEquals(0, older.get() + newer.get());
        } finally {
            pool.shutdown();
        }
    }

    private static int countOther(CurrencyConverterUDF udf, String date, double expected) {
        int other = 0;
        // Many iterations make a race between the threads likely to show, and the sum of
        // mismatches must be zero.
        for (int i = 0; i < 200000; i++) {
            if (udf.process("100", "EUR", "USD", date, 2) != expected) {
                other++;
            }
        }
        return other;
    }
}
