/*
 * Lookup contract for the holiday and weekend stores: occurrences covering a day or an instant in
 * one calendar, plus the known calendar ids.
 */
package com.daltetra.dip.shaker.processors.time.ical;

import com.daltetra.dss.shadelib.org.joda.time.DateTime;

import java.util.List;

public interface HolidaysFinder {

    List<HolidayOccurrence> searchForDay(int year, int month, int day, String selectedCalendar);

    List<HolidayOccurrence> searchForDay(DateTime date, String selectedCalendar);

    List<String> listAvailableCalendars();

}
