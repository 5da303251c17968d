/*
 * Fans each holiday query out to every finder given to the constructor and merges the answers, so
 * several sources act as one HolidaysFinder.
 */
package com.daltetra.dip.shaker.processors.time.ical;

import com.daltetra.dss.shadelib.org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HolidaysFinderCombiner implements HolidaysFinder {
	private final HolidaysFinder[] finders;

	public HolidaysFinderCombiner(HolidaysFinder... finders) {
		this.finders = finders;
	}

	@Override
	public List<HolidayOccurrence> searchForDay(int year, int month, int day, String selectedCalendar) {
		// Results are concatenated in the order the finders were passed, with no deduplication, so
		// a day reported by two finders appears twice.
		List<HolidayOccurrence> out = new ArrayList<>();
		for (HolidaysFinder finder : finders) {
			out.addAll(finder.searchForDay(year, month, day, selectedCalendar));
		}
		return out;
	}

	@Override
	public List<HolidayOccurrence> searchForDay(DateTime date, String selectedCalendar) {
		List<HolidayOccurrence> out = new ArrayList<>();
		for (HolidaysFinder finder : finders) {
			out.addAll(finder.searchForDay(date, selectedCalendar));
		}
		return out;
	}

	@Override
	public List<String> listAvailableCalendars() {
		// The set drops calendar ids offered by more than one finder; the order of the returned
		// list is unspecified.
		Set<String> calendars = new HashSet<String>();
		for (HolidaysFinder finder : finders) {
			calendars.addAll(finder.listAvailableCalendars());
		}
		return new ArrayList<>(calendars);
	}
}
