/*
 * Represents one holiday, school-holiday or weekend span of a calendar, with its bounds stored as
 * packed year-month-day integers. Because of that packing, an interval tree can order and search
 * spans by plain integer comparison. The constructor rejects a null name or calendar id. It turns
 * a null timezone or zone into an empty string and a null type into BANK, so equals, hashCode and
 * the file writer never meet nulls there. The four compare methods are what IntervalTree uses:
 * ranges compare by start or end day, and scalars are packed days.
 */
package com.daltetra.dip.shaker.processors.time.ical;

import com.google.common.base.Preconditions;

import java.util.Objects;

public class HolidayOccurrence implements IntervalTree.Range<HolidayOccurrence, Integer> {
    public static enum Type {
        SCHOOL,
        BANK,
        WEEKEND,
    }

    public final String eventName;
    public final String calendarId;
    public final Type type;
    public final String zone;
    public final String preferredTimezone;
    /**
     * Both bounds use the packDate encoding, so integer order matches calendar order.
     */
    public final int dayFrom;
    public final int dayTo;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HolidayOccurrence that = (HolidayOccurrence) o;
        return dayFrom == that.dayFrom &&
                dayTo == that.dayTo &&
                Objects.equals(eventName, that.eventName) &&
                Objects.equals(calendarId, that.calendarId) &&
                type == that.type &&
                Objects.equals(zone, that.zone) &&
                Objects.equals(preferredTimezone, that.preferredTimezone);
    }

    @Override
    public int hashCode() {
        return Objects.hash(eventName, calendarId, type, zone, preferredTimezone, dayFrom, dayTo);
    }

    public HolidayOccurrence(String eventName, String calendarId, int dayFrom, int dayTo, String preferredTimezone, Type type, String zone) {
        this.eventName = Preconditions.checkNotNull(eventName);
        this.calendarId = Preconditions.checkNotNull(calendarId);
        this.dayFrom = dayFrom;
        this.dayTo = dayTo;
        this.preferredTimezone = preferredTimezone == null ? "" : preferredTimezone;
        this.type = type == null ? Type.BANK : type;
        this.zone = zone == null ? "" : zone;
    }

    static int packDate(int year, int month, int day) {
        // The year is scaled by 10000 and the month by 100, leaving the last two digits for the
        // day. Example: month 12 and day 31 contribute 1231 below year times 10000.
        return year * 10000 + month * 100 + day;
    }

    static int unpackYear(int v) {
        return v / 10000;
    }

    static int unpackMonth(int v) {
        // The remainder drops the year and the division drops the day. Example: a value ending in
        // 1231 yields 12.
        return (v % 10000) / 100;
    }

    static int unpackDay(int v) {
        return v % 100;
    }

    public String toString() {
        return "[" + calendarId + "] " + dayFrom + "->"+dayTo+" | " + eventName;
    }

    @Override
    public int compareLowerBoundToRange(HolidayOccurrence other) {
        return Integer.compare(dayFrom, other.dayFrom);
    }

    @Override
    public int compareUpperBoundToRange(HolidayOccurrence other) {
        return Integer.compare(dayTo, other.dayTo);
    }

    @Override
    public int compareLowerBoundToScalar(Integer scalar) {
        return Integer.compare(dayFrom, scalar);
    }

    @Override
    public int compareUpperBoundToScalar(Integer scalar) {
        return Integer.compare(dayTo, scalar);
    }
}
