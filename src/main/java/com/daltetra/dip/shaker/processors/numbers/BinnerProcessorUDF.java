package com.daltetra.dip.shaker.processors.numbers;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;

import java.util.Arrays;
import java.util.Iterator;

public class BinnerProcessorUDF extends SnowflakeUDF {

    private static BinnerAlgorithm binnerAlgorithm = null;

    public String widthModeProcess(String input, double binWidth, Double maxValue, Double minValue) {

        if (binnerAlgorithm == null) {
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
        }

        return binnerAlgorithm.bin(input);
    }

    public String customModeProcess(String input, String ... bins) {

        if (binnerAlgorithm == null) {
            // Build parameters & initialize the static binner algorithm
            BinnerAlgorithm.Parameter params = new BinnerAlgorithm.Parameter();
            params.mode = BinnerAlgorithm.Mode.CUSTOM;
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
        }

        return binnerAlgorithm.bin(input);
    }

}
