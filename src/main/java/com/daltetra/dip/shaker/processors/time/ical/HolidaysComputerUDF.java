/*
 * Snowflake UDF that reports, for one timestamp and calendar id, whether the day is a bank
 * holiday, school holiday or weekend, optionally with reasons and zones. The first call loads the
 * shared holidays and weekends databases from the Snowflake import directory. Lookups then go
 * through the combined finder cached in HolidaysExtractionHelper. The day is resolved either in
 * each occurrence's preferred timezone or in one timezone supplied by the caller. The resulting
 * SearchResult is flattened into a string array in a fixed order.
 */
package com.daltetra.dip.shaker.processors.time.ical;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;
import com.daltetra.dss.shadelib.org.joda.time.DateTime;
import com.daltetra.dss.shadelib.org.joda.time.DateTimeZone;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

public class HolidaysComputerUDF extends SnowflakeUDF {
    /**
     * This flag is per instance. The shared load is guarded again in loadSharedDatabase, which
     * returns early once a finder is cached.
     */
    private boolean initialized;
    
    private void initialize() throws IOException {
        // Both database files are looked up by fixed names in the directory named by this system
        // property.
        String importDirectory = System.getProperty("com.snowflake.import_directory");
        File holidaysFile = new File(importDirectory,"holidays.db");
        File weekendsFile = new File(importDirectory,"weekends.db");
        
        HolidaysExtractionHelper.loadSharedDatabase(weekendsFile, holidaysFile);
        initialized = true;
    }
    
    private DateTimeZone parseTimezone(String timeZoneID) throws IllegalArgumentException {
        if (timeZoneID == null || timeZoneID.isEmpty()) {
            throw new IllegalArgumentException("Invalid timezone");
        }

		return DateTimeZone.forID(timeZoneID);
	}
    
    
    public String[] processFixedCalendar(Timestamp sqlTS, String calendarId, boolean usePreferedTimezones, String timezone, boolean flagSchoolHolidays, boolean flagBankHolidays, boolean flagWeekends, boolean extractReasons, boolean extractZones) throws Exception {
        // Locking on the instance stops concurrent calls on one UDF object from starting the load
        // twice.
        synchronized(this) {
            if (!initialized) {
                initialize();
            }
        }

        long dateVal = sqlTS.getTime();
        // A Long.MAX_VALUE timestamp short-circuits to an empty result with no lookup.
        if (dateVal == Long.MAX_VALUE) {
            return new String[0];
        }

        // In preferred-timezone mode the whole instant goes to the database, which computes the
        // day separately in each calendar timezone. Otherwise the day is fixed once in the given
        // zone.
        if(usePreferedTimezones){
            DateTime dt = new DateTime(dateVal);
            return handleFoundOccurrences(HolidaysExtractionHelper.getCachedDB().searchForDay(dt, calendarId), flagSchoolHolidays, flagBankHolidays, flagWeekends, extractReasons, extractZones);
        }else{
            // A null or empty id throws IllegalArgumentException here, and Joda's forID throws for
            // an unknown id.
            DateTimeZone currentTimezone = parseTimezone(timezone);

            if (currentTimezone == null) {
                return new String[0];
            }

            Calendar outCal = new GregorianCalendar(currentTimezone.toTimeZone());
            outCal.setTime(new Date(dateVal));
            int year = outCal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 month that packDate
            // expects.
            int monthofyear = outCal.get(Calendar.MONTH) + 1;
            int dayofmonth = outCal.get(Calendar.DAY_OF_MONTH);
            return handleFoundOccurrences(HolidaysExtractionHelper.getCachedDB().searchForDay(year, monthofyear, dayofmonth, calendarId), flagSchoolHolidays, flagBankHolidays, flagWeekends, extractReasons, extractZones);
        }

    }

    /**
     * Output order is fixed. First come the bank, school and weekend flags as "true" or "false".
     * Next come the bank and school reason JSON arrays, each only when extractReasons and that
     * type's flag are set. The zones array comes last. Example: with only flagBankHolidays and
     * extractReasons set, a day with one bank holiday yields "true" then a one-element JSON array.
     */
    private String[] handleFoundOccurrences(List<HolidayOccurrence> occurrences, boolean flagSchoolHolidays, boolean flagBankHolidays, boolean flagWeekends, boolean extractReasons, boolean extractZones) {

        HolidaysExtractionHelper.SearchResult result = HolidaysExtractionHelper.handleOccurences(occurrences, flagSchoolHolidays, flagBankHolidays, flagWeekends, extractReasons, extractZones);

        List<String> ret = new ArrayList<>();
        if (flagBankHolidays) {
            ret.add(""+result.isBankHoliday);
        }
        if (flagSchoolHolidays) {
            ret.add(""+result.isSchoolHoliday);
        }
        if (flagWeekends) {
            ret.add(""+result.isWeekend);
        }
        if (extractReasons) {
            if (flagBankHolidays) {
                ret.add(HolidaysExtractionHelper.jsonify(result.bankHolidayReasons));
            }
            if (flagSchoolHolidays) {
                ret.add(HolidaysExtractionHelper.jsonify(result.schoolHolidayReasons));
            }
        }
        if (extractZones) {
            // The helper has already limited the zones to occurrences of the requested types.
            ret.add(HolidaysExtractionHelper.jsonify(result.zones));
        }

        return ret.toArray(new String[0]);
    }

    private static Logger logger = Logger.getLogger("dku.prepare.geoip");

}
