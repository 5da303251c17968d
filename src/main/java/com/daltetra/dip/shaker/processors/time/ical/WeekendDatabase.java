/*
 * Reports whether dates fall on a weekend for a named calendar, using weekend-day sets read from a
 * pipe-separated text file. Each calendar id maps to its weekend days and an optional timezone,
 * and unknown ids fall back to the record with an empty id if one was loaded. Day-based queries
 * test the day of week directly, while DateTime-based queries first move the instant into the
 * calendar's timezone and then delegate to them.
 */
package com.daltetra.dip.shaker.processors.time.ical;

import com.daltetra.dip.classpathfix.DKUInts;
import com.daltetra.dss.shadelib.org.joda.time.DateTime;
import com.daltetra.dss.shadelib.org.joda.time.DateTimeZone;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class WeekendDatabase implements HolidaysFinder {

    /**
     * Numbers match java.time DayOfWeek.getValue(), which the searches compare against, running
     * from Monday=1 to Sunday=7.
     */
    public enum Days {
        MONDAY(1), TUESDAY(2), WEDNESDAY(3), THURSDAY(4), FRIDAY(5), SATURDAY(6), SUNDAY(7);

        private int number;

        private Days(int number) {
            this.number = number;
        }

        int getNumber() {
            return number;
        }
    }

    private static class WeekendDesc {
        int[] weekendDays;
        String calendarId;
        String preferredTimezone;
    }

    private final Map<String, WeekendDesc> handlers = new HashMap<>(); // "" key for default handler
    /**
     * Zones are parsed once at load time, keyed by id, so searches only look them up.
     */
    private final HashMap<String, DateTimeZone> timezones = new HashMap<>();

    private WeekendDatabase() {
    }

    public static WeekendDatabase empty() {
        return new WeekendDatabase();
    }

    public static WeekendDatabase loadFromFile(File file) throws IOException {
        WeekendDatabase db = new WeekendDatabase();
        // Interning shares one String instance for calendar ids and timezone names repeated across
        // lines.
        Interner<String> stringInterner = Interners.newStrongInterner();
        try (FileInputStream fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
                BufferedReader br = new BufferedReader(isr)) {
            String line;
            // Reading ends at end of file or at the first blank line, so lines after a blank line
            // are never read.
            while ((line = br.readLine()) != null && !StringUtils.isBlank(line)) {
                // skip commented lines
                if (line.startsWith("#")) {
                    continue;
                }
                // A record is calendarId|timezone|days; split drops trailing empty fields, so a
                // line such as id|zone| gives two parts and is rejected.
                String[] splitted = line.split("\\|");
                if (splitted.length != 3) {
                    throw new IOException("Invalid record:" + line);
                }
                String calendarId = stringInterner.intern(splitted[0]);
                String preferredTimezone = stringInterner.intern(splitted[1]);
                String[] weekendDays = StringUtils.split(splitted[2], ",");
                int[] days = new int[weekendDays.length];
                for (int i = 0; i < weekendDays.length; i++) {
                    // Day names must match the enum constants exactly, in upper case, or valueOf
                    // throws IllegalArgumentException.
                    days[i] = Days.valueOf(weekendDays[i]).getNumber();
                }
                WeekendDesc wh = new WeekendDesc();
                wh.weekendDays = days;
                wh.preferredTimezone = preferredTimezone;
                wh.calendarId = calendarId;
                // A repeated calendar id replaces the earlier record.
                db.handlers.put(calendarId, wh);
                if (!StringUtils.isBlank(wh.preferredTimezone)) {
                    // Joda's forID throws IllegalArgumentException for an unknown zone id,
                    // aborting the whole load.
                    DateTimeZone tz = DateTimeZone.forID(wh.preferredTimezone);
                    db.timezones.put(wh.preferredTimezone, tz);
                }
            }
        }
        return db;
    }

    private WeekendDesc getHandler(String calendarId) {
        WeekendDesc wd = handlers.get(calendarId);
        // Falls back to the default record stored under the empty key; null when none was loaded,
        // which makes every search return an empty list.
        if (wd == null) {
            wd = handlers.get("");
        }
        return wd;
    }

    @Override
    public List<HolidayOccurrence> searchForDay(int year, int month, int day, String selectedCalendar) {
        WeekendDesc wd = getHandler(selectedCalendar);

        // If we already have a handler than return correct weekend days.
        if (wd != null) {
            LocalDate dt = LocalDate.of(year, month, day);
            // getValue() gives 1 for Monday through 7 for Sunday, the same numbering stored from
            // the Days enum.
            int dow = dt.getDayOfWeek().getValue();
            if (DKUInts.contains(wd.weekendDays, dow)) {
                List<HolidayOccurrence> occurrences = new ArrayList<>(1);
                // At most one occurrence per day; the argument that searchForPeriod fills with the
                // packed date is 0 here.
                HolidayOccurrence occurrence = new HolidayOccurrence("Weekend", wd.calendarId, 0, 0,
                        wd.preferredTimezone, HolidayOccurrence.Type.WEEKEND, "");
                occurrences.add(occurrence);
                return occurrences;
            }
        }
        return Collections.emptyList();
    }

    @Override
    public List<HolidayOccurrence> searchForDay(DateTime date, String selectedCalendar) {
        WeekendDesc wd = getHandler(selectedCalendar);
        // Without a preferred timezone the instant cannot be mapped to a local day, so nothing is
        // reported even when the calendar has weekend days.
        if (wd != null && !StringUtils.isBlank(wd.preferredTimezone)) {
            DateTimeZone dtz = timezones.get(wd.preferredTimezone);
            // Converting first makes the weekday local: 23:00 UTC on a Friday is already Saturday
            // in a zone two hours ahead.
            DateTime timezoned = date.withZone(dtz);
            return searchForDay(timezoned.getYear(), timezoned.getMonthOfYear(),
                    timezoned.getDayOfMonth(), selectedCalendar);
        }
        return Collections.emptyList();
    }

    public List<HolidayOccurrence> searchForPeriod(DateTime start, int numberOfDays, String selectedCalendar) {
        WeekendDesc wd = getHandler(selectedCalendar);

        if (wd != null && !StringUtils.isBlank(wd.preferredTimezone)) {
            DateTimeZone dtz = timezones.get(wd.preferredTimezone);
            // Only the start instant is converted; the following days are counted as local
            // calendar days.
            DateTime startZoned = start.withZone(dtz);

            return searchForPeriod(startZoned.getYear(), startZoned.getMonthOfYear(),
                    startZoned.getDayOfMonth(), numberOfDays, selectedCalendar);
        }
        return Collections.emptyList();
    }

    public List<HolidayOccurrence> searchForPeriod(int startYear, int startMonth, int startDay, int numberOfDays, String selectedCalendar) {
        WeekendDesc wd = getHandler(selectedCalendar);
        if (wd != null) {
            LocalDate date = LocalDate.of(startYear, startMonth, startDay);
            // A negative count covers the days before the start instead: starting on the 10th, -3
            // checks the 7th, 8th and 9th, while +3 checks the 10th, 11th and 12th, and 0 checks
            // nothing.
            if (numberOfDays < 0) {
                date = date.minusDays(-numberOfDays);
                numberOfDays = -numberOfDays;
            }
            List<HolidayOccurrence> occurrences = new ArrayList<>(1);
            for (int i = 0; i < numberOfDays; i++) {
                final int dow = date.getDayOfWeek().getValue();
                if (DKUInts.contains(wd.weekendDays, dow)) {
                    HolidayOccurrence occurrence = new HolidayOccurrence("Weekend", wd.calendarId,
                            HolidayOccurrence.packDate(date.getYear(), date.getMonthValue(),
                                    date.getDayOfMonth()), 0, wd.preferredTimezone, HolidayOccurrence.Type.WEEKEND, "");
                    // Occurrences are added in ascending date order whichever direction the count
                    // pointed.
                    occurrences.add(occurrence);
                }
                date = date.plusDays(1);
            }
            return occurrences;
        }
        return Collections.emptyList();
    }

    @Override
    public List<String> listAvailableCalendars() {
        List<String> out = new ArrayList<>();
        for (String k : handlers.keySet()) {
            // Skips the empty-key default record, so only named calendars are listed, in HashMap
            // iteration order.
            if (!StringUtils.isBlank(k)) {
                out.add(k);
            }
        }
        return out;
    }
}
