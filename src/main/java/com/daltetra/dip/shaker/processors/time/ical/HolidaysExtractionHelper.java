/*
 * Holds the process-wide holiday and weekend finders and turns raw occurrence lists into flags,
 * reason sets and zone sets. loadSharedDatabase has to run before getCachedDB is used for lookups.
 * It loads both files once and caches a HolidaysFinderCombiner over whichever of them loaded.
 * handleOccurences and jsonify keep no state, and the UDF uses them to shape its output.
 */
package com.daltetra.dip.shaker.processors.time.ical;

import com.google.common.base.Preconditions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;

public class HolidaysExtractionHelper {
    /**
     * Null until the first loadSharedDatabase call, then set once.
     */
    private static HolidaysFinder cachedDB;

    /**
     * These keep the concrete databases beside the combined finder. Each stays null if its file
     * fails to load.
     */
    public static HolidaysDatabase holidaysDatabase;
    public static WeekendDatabase weekendDatabase;

    /**
     * Once a finder is cached, later calls return at once, even when they pass other files. Each
     * database loads on its own, and a failure is only logged and leaves that finder out. The
     * combiner can therefore hold both, one or neither, and a failed load is not attempted again.
     */
    static synchronized void loadSharedDatabase(File weekendsDBFile, File holidaysDBFile) {
        if (getCachedDB() != null) {
            return;
        }

        Preconditions.checkNotNull(weekendsDBFile);
        Preconditions.checkNotNull(holidaysDBFile);

        List<HolidaysFinder> finders = new ArrayList<>();
        try {
            logger.info("Loading holidays db from " + holidaysDBFile.getAbsolutePath());
            HolidaysExtractionHelper.holidaysDatabase = HolidaysDatabase.loadFromFile(holidaysDBFile);
            finders.add(HolidaysExtractionHelper.holidaysDatabase);
        } catch (Exception e) {
            logger.error("Unable to load holidays database", e);
        }
        try {
            logger.info("Loading weekends db from " + weekendsDBFile.getAbsolutePath());
            HolidaysExtractionHelper.weekendDatabase= WeekendDatabase.loadFromFile(weekendsDBFile);
            finders.add(HolidaysExtractionHelper.weekendDatabase);
        } catch (Exception e) {
            logger.error("Unable to load weekends database", e);
        }

        cachedDB = new HolidaysFinderCombiner(finders.toArray(new HolidaysFinder[0]));

    }


    /**
     * A type flag is set whenever an occurrence of that type is found, even if the caller did not
     * request that type. The sets stay null unless their extraction was requested.
     */
    public static class SearchResult {
        boolean isWeekend = false;
        boolean isBankHoliday = false;
        boolean isSchoolHoliday = false;
        Set<String> schoolHolidayReasons = null;
        Set<String> bankHolidayReasons = null;
        Set<String> zones = null;
    }

    public static SearchResult handleOccurences(List<HolidayOccurrence> occurrences, boolean flagSchoolHolidays, boolean flagBankHolidays, boolean flagWeekends, boolean extractReasons, boolean extractZones) {
        SearchResult ret = new SearchResult();

        if (extractReasons) {
            ret.schoolHolidayReasons = new HashSet<>();
            ret.bankHolidayReasons = new HashSet<>();
        }

        if(extractZones){
            ret.zones = new HashSet<>();
        }

        // Reasons are collected for school and bank occurrences whenever extractReasons is set,
        // and weekends never add reasons. Zones are collected only from occurrences whose own type
        // was requested. Example: with flagWeekends false, a weekend occurrence still sets
        // isWeekend but does not add its zone.
        for (HolidayOccurrence occurrence : occurrences) {
            boolean flag = false;
            switch (occurrence.type) {
                case SCHOOL:
                    ret.isSchoolHoliday = true;
                    flag = flagSchoolHolidays;
                    if (ret.schoolHolidayReasons != null) {
                        ret.schoolHolidayReasons.add(occurrence.eventName);
                    }
                    break;
                case BANK:
                    ret.isBankHoliday = true;
                    flag = flagBankHolidays;
                    if (ret.bankHolidayReasons != null) {
                        ret.bankHolidayReasons.add(occurrence.eventName);
                    }
                    break;
                case WEEKEND:
                    ret.isWeekend = true;
                    flag = flagWeekends;
                    break;
            }
            if (flag && ret.zones != null && StringUtils.isNotBlank(occurrence.zone)) {
                ret.zones.add(occurrence.zone);
            }
        }
        return ret;
    }

    public static HolidaysFinder getCachedDB() {
        return cachedDB;
    }

    /**
     * Needs a non-null collection, which the UDF ensures by calling this only when the matching
     * extraction was requested. Element order follows the collection, so output from a HashSet has
     * no fixed order.
     */
    public static String jsonify(Collection<String> strs) {
        if (strs.size() == 0) {
            return "[]";
        }
        JSONArray out = new JSONArray();
        for (String str : strs) {
            out.put(str);
        }
        return out.toString();
    }

    private static Logger logger = Logger.getLogger("dku.dates");

}
