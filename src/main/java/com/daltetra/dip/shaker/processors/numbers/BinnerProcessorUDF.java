/*
 * Snowflake entry points that bin one value per call through BinnerAlgorithm, in width or custom
 * mode. Both methods share one static binner and the list of arguments that built it, guarded by
 * the class lock. A call whose arguments differ from the stored list rebuilds the binner, so
 * alternating settings cause a rebuild on each switch. bin itself runs outside the lock, on the
 * binner picked while holding it.
 */
package com.daltetra.dip.shaker.processors.numbers;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BinnerProcessorUDF extends SnowflakeUDF {

    private static BinnerAlgorithm binnerAlgorithm = null;
    // The arguments that built binnerAlgorithm: a call with other arguments builds a new one.
    private static List<Object> binnerSettings = null;

    public String widthModeProcess(String input, double binWidth, Double maxValue, Double minValue) {
        // The mode is part of the key, so width and custom settings never compare equal; the boxed
        // doubles compare by value.
        List<Object> settings = Arrays.asList(BinnerAlgorithm.Mode.WIDTH, binWidth, maxValue, minValue);

        BinnerAlgorithm binner;
        synchronized (BinnerProcessorUDF.class) {
            if (binnerAlgorithm == null || !settings.equals(binnerSettings)) {
                // Build parameters & initialize the static binner algorithm
                BinnerAlgorithm.Parameter params = new BinnerAlgorithm.Parameter();
                params.mode = BinnerAlgorithm.Mode.WIDTH;
                params.width = binWidth;
                params.useMax = (maxValue != null);
                params.useMin = (minValue != null);
                if (params.useMax) {
                    params.max = maxValue;
                }
                if (params.useMin) {
                    params.min = minValue;
                }
                binnerAlgorithm = new BinnerAlgorithm(params);
                binnerSettings = settings;
            }
            // Copied while locked, so this value is binned with these settings even if another
            // thread replaces the static binner before bin runs.
            binner = binnerAlgorithm;
        }

        return binner.bin(input);
    }

    public String customModeProcess(String input, String ... bins) {
        // The clone keeps the key independent of later changes to the caller's array.
        List<Object> settings = Arrays.asList(BinnerAlgorithm.Mode.CUSTOM, Arrays.asList(bins.clone()));

        BinnerAlgorithm binner;
        synchronized (BinnerProcessorUDF.class) {
            if (binnerAlgorithm == null || !settings.equals(binnerSettings)) {
                // Build parameters & initialize the static binner algorithm
                BinnerAlgorithm.Parameter params = new BinnerAlgorithm.Parameter();
                params.mode = BinnerAlgorithm.Mode.CUSTOM;
                // bins is read in triples of lower bound, upper bound and name, with a null bound
                // meaning unbounded: "0","10","low","10",null,"high" gives two bins. A count that
                // is not a multiple of three makes it.next throw NoSuchElementException, and a
                // bound that is not a number makes parseDouble throw NumberFormatException.
                Iterator<String> it = Arrays.stream(bins).iterator();
                while (it.hasNext()) {
                    String infString = it.next();
                    Double inf = infString == null ? null : Double.parseDouble(infString);
                    String supString = it.next();
                    Double sup = supString == null ? null : Double.parseDouble(supString);
                    String name = it.next();
                    BinnerAlgorithm.Interval interval = new BinnerAlgorithm.Interval(inf, sup, name);
                    params.bins.add(interval);
                }
                binnerAlgorithm = new BinnerAlgorithm(params);
                binnerSettings = settings;
            }
            binner = binnerAlgorithm;
        }

        return binner.bin(input);
    }

}
