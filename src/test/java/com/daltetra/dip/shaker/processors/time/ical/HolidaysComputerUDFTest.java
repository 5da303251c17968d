package com.daltetra.dip.shaker.processors.time.ical;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.sql.Timestamp;
import java.time.Instant;

import org.junit.jupiter.api.Test;

class HolidaysComputerUDFTest {

    private static Timestamp ts(String instant) {
        return Timestamp.from(Instant.parse(instant));
    }

    @Test
    void flagsBankSchoolAndWeekendDays() throws Exception {
        HolidaysComputerUDF udf = new HolidaysComputerUDF();
        // bank holiday in a fixed time zone, with reasons and zones
        assertArrayEquals(new String[] { "true", "false", "false", "[\"Christmas Day\"]", "[]", "[]" },
                udf.processFixedCalendar(ts("2026-12-25T10:00:00Z"), "US", false, "UTC", true, true, true, true, true));
        // 23:30 UTC on 13 July is already the national holiday in Paris, the calendar's own time zone
        assertArrayEquals(new String[] { "true", "true", "[\"Fête nationale\"]", "[\"Vacances d'été\"]" },
                udf.processFixedCalendar(ts("2025-07-13T23:30:00Z"), "FR", true, null, true, true, false, true, false));
        assertArrayEquals(new String[] { "false", "true" },
                udf.processFixedCalendar(ts("2025-07-13T23:30:00Z"), "FR", false, "UTC", true, true, false, false, false));
        // school holidays of one zone
        assertArrayEquals(new String[] { "true", "[\"Vacances de printemps\"]", "[\"Zone C\"]" },
                udf.processFixedCalendar(ts("2026-05-01T09:00:00Z"), "FR", false, "Europe/Paris", true, false, false, true, true));
        // a Friday is a weekend day in Saudi Arabia, and the default calendar counts Saturdays
        assertArrayEquals(new String[] { "true" },
                udf.processFixedCalendar(ts("2026-12-18T09:00:00Z"), "SA", true, null, false, false, true, false, false));
        assertArrayEquals(new String[] { "true" },
                udf.processFixedCalendar(ts("2026-12-19T09:00:00Z"), "XX", false, "UTC", false, false, true, false, false));
        // a plain working day
        assertArrayEquals(new String[] { "false", "false", "false", "[]", "[]", "[]" },
                udf.processFixedCalendar(ts("2026-03-17T12:00:00Z"), "GB", true, null, true, true, true, true, true));
    }
}
