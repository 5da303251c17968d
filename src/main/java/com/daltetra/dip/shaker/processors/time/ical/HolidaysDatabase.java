/*
 * Stores holiday occurrences in memory, read from and written to a pipe-separated text file with
 * seven columns per record. Occurrences are grouped per calendar id into an IntervalTree keyed by
 * packed days. Alongside the trees is a per-calendar map from each non-blank preferred timezone id
 * to its resolved DateTimeZone. The instant and period searches loop over those timezones, convert
 * the dates into each zone and keep only occurrences tagged with that zone. The plain
 * year/month/day search returns every occurrence the tree finds, whatever its timezone. Instances
 * come only from the static factories.
 */
package com.daltetra.dip.shaker.processors.time.ical;

import com.daltetra.dip.utils.ExceptionUtils;
import com.daltetra.dss.shadelib.org.joda.time.DateTime;
import com.daltetra.dss.shadelib.org.joda.time.DateTimeZone;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class HolidaysDatabase implements HolidaysFinder {

    /**
     * There is one interval tree per calendar id. A calendar missing from this map gives empty
     * search results.
     */
    private final HashMap<String, IntervalTree<HolidayOccurrence,Integer>> calendars;
    /**
     * Occurrences with a blank preferred timezone add no entry here, so the timezone-filtered
     * searches never return them.
     */
    private final HashMap<String, HashMap<String, DateTimeZone>> timezones;

    private HolidaysDatabase(HashMap<String, List<HolidayOccurrence>> occurrences) {
        this.calendars = new HashMap<>();
        this.timezones = new HashMap<>();
        for (String calendarId : occurrences.keySet()) {
            IntervalTree<HolidayOccurrence,Integer> tree = IntervalTree.build(occurrences.get(calendarId));

            HashMap<String, DateTimeZone> timezoneMap = new HashMap<>();
            for (HolidayOccurrence occurrence : occurrences.get(calendarId)) {
                if(StringUtils.isBlank(occurrence.preferredTimezone)){
                    continue;
                }
                if(!timezoneMap.containsKey(occurrence.preferredTimezone)){
                    // Joda's forID throws for an unknown id, so one bad timezone in the data fails
                    // construction of the whole database.
                    timezoneMap.put(occurrence.preferredTimezone, DateTimeZone.forID(occurrence.preferredTimezone));
                }
            }

            // Every calendar with a tree also gets a map, possibly empty, which the timezone
            // searches rely on when they look it up without a null check.
            timezones.put(calendarId, timezoneMap);

            calendars.put(calendarId, tree);
        }
    }

    private HolidaysDatabase() {
        this.calendars = new HashMap<>();
        this.timezones = new HashMap<>();
    }

    public static HolidaysDatabase empty() {
        return new HolidaysDatabase();
    }

    public static HolidaysDatabase loadFromFile(File file) throws IOException {
        List<HolidayOccurrence> occurrences = getHolidayOccurrences(file);

        return build(occurrences);
    }

    /**
     * Reads one record per line and skips blank and #-prefixed lines. Every other line must split
     * into calendar id, preferred timezone, dayFrom, dayTo, type, zone and event name. A missing
     * file is logged and gives an empty list. A wrong column count throws IOException. A bad
     * number throws NumberFormatException and an unknown type name throws
     * IllegalArgumentException.
     */
    private static List<HolidayOccurrence> getHolidayOccurrences(File file) throws IOException {
        List<HolidayOccurrence> occurrences = new ArrayList<>();
        // Interning makes repeated ids, timezones, zones and names share one String instance while
        // the file loads.
        Interner<String> stringInterner = Interners.newStrongInterner();
        try (
                FileInputStream fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
                BufferedReader br = new BufferedReader(isr)
        ) {
            String line;
            while ((line = br.readLine()) != null) {
                if (StringUtils.isBlank(line) || line.startsWith("#")) {
                    continue;
                }
                // The -1 limit keeps trailing empty fields, so a record with an empty event name
                // still counts seven columns.
                String[] splitted = line.split("\\|", -1);
                if (splitted.length != 7) {
                    throw new IOException("Invalid record (found " + splitted.length + " columns):" + line);
                }
                String calendarId = stringInterner.intern(splitted[0]);
                String preferredTimezone = stringInterner.intern(splitted[1]);
                int dayFrom = Integer.parseInt(splitted[2]);
                int dayTo = Integer.parseInt(splitted[3]);
                // The type name must match an enum constant exactly: SCHOOL, BANK or WEEKEND.
                HolidayOccurrence.Type type = HolidayOccurrence.Type.valueOf(splitted[4]);
                String zone = stringInterner.intern(splitted[5]);
                String eventName = stringInterner.intern(splitted[6]);

                HolidayOccurrence occurrence = new HolidayOccurrence(eventName, calendarId, dayFrom, dayTo, preferredTimezone, type, zone);
                occurrences.add(occurrence);
            }
        } catch (FileNotFoundException e) {
            logger.info(ExceptionUtils.getMessageWithCauses(e));
        }
        return occurrences;
    }

    /**
     * Replaces newlines and the pipe separator with spaces and trims the result. This keeps every
     * written field inside the one-line, seven-column format that getHolidayOccurrences reads
     * back.
     */
    private static String clean(String str) {
        return str.replace("\n", " ").replace("\r", " ").replace("|", " ").trim();
    }

    /**
     * Groups occurrences by calendar id in input order. Duplicates are kept as given.
     */
    public static HolidaysDatabase build(List<HolidayOccurrence> occurrences) {
        HashMap<String, List<HolidayOccurrence>> calendars = new HashMap<>();
        for(HolidayOccurrence occurrence: occurrences) {
            List<HolidayOccurrence> currentList = calendars.get(occurrence.calendarId);
            if (currentList == null) {
                currentList = new ArrayList<>();
                calendars.put(occurrence.calendarId, currentList);
            }
            currentList.add(occurrence);
        }

        return new HolidaysDatabase(calendars);
    }


    /**
     * Merges the given occurrences with those read from an existing database file. The HashSet
     * drops occurrences that are equal on all seven fields, so re-adding a known holiday does not
     * duplicate it. A missing file, or one that fails with IOException, counts as empty. Order
     * within each calendar list follows HashSet iteration, not the file.
     */
    public static HolidaysDatabase updatePreviousHolidaysDatabase(File file, List<HolidayOccurrence> occurrences) {
        HashMap<String, List<HolidayOccurrence>> calendars = new HashMap<>();
        Set<HolidayOccurrence> holidayOccurrenceSet = new HashSet<>(occurrences);

        Set<HolidayOccurrence> previousOccurrenceSet;
        try {
            previousOccurrenceSet = new HashSet<>(getHolidayOccurrences(file));
        } catch (IOException e){
            logger.info("Unable to read previous database file : " + file);
            previousOccurrenceSet = new HashSet<>();
        }

        holidayOccurrenceSet.addAll(previousOccurrenceSet);

        for(HolidayOccurrence occurrence: holidayOccurrenceSet) {
            List<HolidayOccurrence> currentList = calendars.get(occurrence.calendarId);
            if (currentList == null) {
                currentList = new ArrayList<>();
                calendars.put(occurrence.calendarId, currentList);
            }
            currentList.add(occurrence);
        }

        return new HolidaysDatabase(calendars);
    }

    @Override
    public List<HolidayOccurrence> searchForDay(int year, int month, int day, String selectedCalendar) {
        List<HolidayOccurrence> occurrences = new ArrayList<>();
        IntervalTree<HolidayOccurrence,Integer> tree = calendars.get(selectedCalendar);
        if (tree != null) {
            tree.search(HolidayOccurrence.packDate(year, month, day), new IntervalTree.Visitor<HolidayOccurrence>() {
                @Override
                public void visit(HolidayOccurrence range) throws RuntimeException
                {
                    occurrences.add(range);
                }
            });
        }

        return occurrences;
    }

    @Override
    public List<HolidayOccurrence> searchForDay(DateTime date, String selectedCalendar) {
        List<HolidayOccurrence> occurrences = new ArrayList<>();
        IntervalTree<HolidayOccurrence,Integer> tree = calendars.get(selectedCalendar);
        if (tree != null) {
            HashMap<String, DateTimeZone> timezoneMap = timezones.get(selectedCalendar);
            for(Map.Entry<String, DateTimeZone> entry: timezoneMap.entrySet()){
                DateTime timezoned = date.withZone(entry.getValue());
                int day = timezoned.getDayOfMonth();
                int month = timezoned.getMonthOfYear();
                int year = timezoned.getYear();
                tree.search(HolidayOccurrence.packDate(year, month, day), new IntervalTree.Visitor<HolidayOccurrence>() {
                    @Override
                    public void visit(HolidayOccurrence range) {
                        if(StringUtils.equals(range.preferredTimezone, entry.getKey())){
                            occurrences.add(range);
                        }
                    }
                });
            }
        }

        return occurrences;
    }

    /**
     * Arguments come in day, month, year order, unlike packDate. The same packed bounds are used
     * for every timezone, so the loop returns the tree's matches whose timezone is any non-blank
     * one in the calendar.
     */
    public List<HolidayOccurrence> searchForPeriod(int lowerDay, int lowerMonth, int lowerYear, int upperDay, int upperMonth, int upperYear, String selectedCalendar) {
        List<HolidayOccurrence> occurrences = new ArrayList<>();
        IntervalTree<HolidayOccurrence,Integer> tree = calendars.get(selectedCalendar);
        if (tree != null) {
            HashMap<String, DateTimeZone> timezoneMap = timezones.get(selectedCalendar);
            for(Map.Entry<String, DateTimeZone> entry: timezoneMap.entrySet()){
                tree.searchForPeriod(HolidayOccurrence.packDate(lowerYear, lowerMonth, lowerDay), HolidayOccurrence.packDate(upperYear, upperMonth, upperDay), (range) -> {
                    if(StringUtils.equals(range.preferredTimezone, entry.getKey())){
                        occurrences.add(range);
                    }
                });
            }
        }

        return occurrences;
    }

    /**
     * Each bound is converted into each preferred timezone before packing, as in the instant day
     * search. firstDate supplies the lower bound and secondDate the upper.
     */
    public List<HolidayOccurrence> searchForPeriod(DateTime firstDate, DateTime secondDate, String selectedCalendar) {
        List<HolidayOccurrence> occurrences = new ArrayList<>();
        IntervalTree<HolidayOccurrence,Integer> tree = calendars.get(selectedCalendar);
        if (tree != null) {
            HashMap<String, DateTimeZone> timezoneMap = timezones.get(selectedCalendar);
            for(Map.Entry<String, DateTimeZone> entry: timezoneMap.entrySet()){

                DateTime lowerTimeZoned = firstDate.withZone(entry.getValue());
                int lowerDay = lowerTimeZoned.getDayOfMonth();
                int lowerMonth = lowerTimeZoned.getMonthOfYear();
                int lowerYear = lowerTimeZoned.getYear();
                int lowerDate = HolidayOccurrence.packDate(lowerYear, lowerMonth, lowerDay);

                DateTime upperTimeZoned = secondDate.withZone(entry.getValue());
                int upperDay = upperTimeZoned.getDayOfMonth();
                int upperMonth = upperTimeZoned.getMonthOfYear();
                int upperYear = upperTimeZoned.getYear();
                int upperDate = HolidayOccurrence.packDate(upperYear, upperMonth, upperDay);
                tree.searchForPeriod(lowerDate, upperDate, (range) -> {
                    if(StringUtils.equals(range.preferredTimezone, entry.getKey())){
                        occurrences.add(range);
                    }
                });
            }
        }

        return occurrences;
    }


    /**
     * Returns a fresh copy of the ids, in HashMap order.
     */
    public List<String> listAvailableCalendars() {
        return new ArrayList<>(calendars.keySet());
    }

    /**
     * Writes the columns in the same order that getHolidayOccurrences parses them.
     */
    private void writeOccurrence(HolidayOccurrence occurrence, OutputStreamWriter writer) throws IOException {
        writer.write(clean(occurrence.calendarId));writer.write("|");
        writer.write(clean(occurrence.preferredTimezone));writer.write("|");
        writer.write(""+occurrence.dayFrom);writer.write("|");
        writer.write(""+occurrence.dayTo);writer.write("|");
        writer.write(clean(occurrence.type.toString()));writer.write("|");
        writer.write(clean(occurrence.zone));writer.write("|");
        writer.write(clean(occurrence.eventName));
        writer.write("\n");
    }

    /**
     * Overwrites the file with two #-prefixed header lines, which the reader skips. Calendars
     * follow in sorted id order, each with its occurrences in the tree's visit order. The
     * ThrowingVisitor lets an IOException from writeOccurrence propagate out of the traversal.
     */
    public void saveToFile(File file) throws IOException {
        try (
                FileOutputStream fos = new FileOutputStream(file, false);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                OutputStreamWriter osw = new OutputStreamWriter(bos, StandardCharsets.UTF_8);
        ) {
            osw.write("# Daltetra Holidays Database\n");
            osw.write("# Built on: "+DateTime.now().withZone(DateTimeZone.UTC).toString() +"\n");

            List<String> sortedKeySet = new ArrayList<>(calendars.keySet());
            Collections.sort(sortedKeySet);
            for(String calendarId : sortedKeySet) {
                IntervalTree<HolidayOccurrence, Integer> calendar = calendars.get(calendarId);
                calendar.visit(new IntervalTree.ThrowingVisitor<HolidayOccurrence, IOException>() {
                    @Override
                    public void visit(HolidayOccurrence occurrence) throws IOException
                    {
                        writeOccurrence(occurrence, osw);
                    }
                });
            }
        }
    }

    private static Logger logger = Logger.getLogger(HolidaysDatabase.class);

}
