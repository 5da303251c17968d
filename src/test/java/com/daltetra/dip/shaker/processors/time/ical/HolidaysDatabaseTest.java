/*
 * Tests building a holiday database from occurrences, searching it by day and by period per
 * calendar, and saving, loading and merging it through a file.
 */
package com.daltetra.dip.shaker.processors.time.ical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HolidaysDatabaseTest {

    /**
     * An occurrence takes a name, calendar code, start and end as yyyymmdd integers, time zone,
     * type and zone. The searches below show that the end day is excluded.
     */
    private static final HolidayOccurrence NEW_YEAR = new HolidayOccurrence("New Year", "FR", 20260101, 20260102, "Europe/Paris", HolidayOccurrence.Type.BANK, null);
    private static final HolidayOccurrence WINTER = new HolidayOccurrence("Winter | break", "FR", 20260207, 20260223, "Europe/Paris", HolidayOccurrence.Type.SCHOOL, "Zone A");
    private static final HolidayOccurrence LABOR_DAY = new HolidayOccurrence("Labor Day", "US", 20260907, 20260908, "America/New_York", HolidayOccurrence.Type.BANK, "");

    @Test
    void buildsCalendarsSearchedByDay() {
        HolidaysDatabase db = HolidaysDatabase.build(Arrays.asList(NEW_YEAR, WINTER, LABOR_DAY));
        // The test compares calendar codes as a set, so it relies on no listing order.
        assertEquals(new HashSet<>(Arrays.asList("FR", "US")), new HashSet<>(db.listAvailableCalendars()));
        assertEquals(Arrays.asList(NEW_YEAR), db.searchForDay(2026, 1, 1, "FR"));
        assertEquals(Arrays.asList(WINTER), db.searchForDay(2026, 2, 22, "FR"));
        // The winter break ends on the 23rd as an exclusive end, so that day finds nothing.
        assertTrue(db.searchForDay(2026, 2, 23, "FR").isEmpty());
        // A US occurrence is not returned when searching the FR calendar.
        assertTrue(db.searchForDay(2026, 9, 7, "FR").isEmpty());
        // searchForPeriod takes day, month and year for each end, and a period from the 1st to the
        // 10th of February overlaps only the winter break.
        assertEquals(Arrays.asList(WINTER), db.searchForPeriod(1, 2, 2026, 10, 2, 2026, "FR"));
    }

    @Test
    void savesMergesAndLoadsBack(@TempDir File dir) throws Exception {
        File file = new File(dir, "holidays.db");
        // A name of just a space is saved, and after loading it reads as an empty string.
        HolidayOccurrence unnamed = new HolidayOccurrence(" ", "GB", 20260101, 20260102, "Europe/London", HolidayOccurrence.Type.BANK, "");
        HolidaysDatabase.build(Arrays.asList(NEW_YEAR, WINTER, unnamed)).saveToFile(file);

        HolidaysDatabase loaded = HolidaysDatabase.loadFromFile(file);
        List<HolidayOccurrence> winter = loaded.searchForDay(2026, 2, 10, "FR");
        // After a round trip the '|' in the name comes back as a space, so that character is not
        // kept in saved names.
        assertEquals("Winter   break", winter.get(0).eventName);
        assertEquals("Zone A", winter.get(0).zone);
        assertEquals("", loaded.searchForDay(2026, 1, 1, "GB").get(0).eventName);

        // Merging the saved file with new occurrences keeps the saved winter break once, adds the
        // US calendar and does not duplicate New Year.
        HolidaysDatabase merged = HolidaysDatabase.updatePreviousHolidaysDatabase(file, Arrays.asList(NEW_YEAR, LABOR_DAY));
        assertEquals(Arrays.asList(NEW_YEAR), merged.searchForDay(2026, 1, 1, "FR"));
        assertEquals(Arrays.asList(LABOR_DAY), merged.searchForDay(2026, 9, 7, "US"));
        assertEquals(1, merged.searchForDay(2026, 2, 10, "FR").size());

        // A missing file is merged as an empty database, leaving only the new calendar.
        HolidaysDatabase fromMissingFile = HolidaysDatabase.updatePreviousHolidaysDatabase(new File(dir, "none.db"), Arrays.asList(LABOR_DAY));
        assertEquals(Arrays.asList("US"), fromMissingFile.listAvailableCalendars());
    }
}
