/*
 * Maps a number given as text to the label of the bin that contains it. In WIDTH mode, bins have a
 * fixed width aligned on min, or on 0 when min is unused, with open-ended bins below min and at or
 * above max. In CUSTOM mode, the constructor builds an interval tree over the given bins once, and
 * bin searches it for each value. Interval both describes a bin and formats its label, with a null
 * bound meaning that side is unbounded. The DecimalFormat and the tree are built at construction
 * and reused by each bin call.
 */
package com.daltetra.dip.shaker.processors.numbers;

import com.daltetra.dip.shaker.processors.time.ical.IntervalTree;
import com.daltetra.dip.shaker.types.DoubleMeaning;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class BinnerAlgorithm {

    public enum Mode {
        WIDTH,
        CUSTOM
    }

    /**
     * Serializable settings: width, min and max are read only in WIDTH mode, and bins only in
     * CUSTOM mode.
     */
    public static class Parameter implements Serializable {
        private static final long serialVersionUID = -1L;

        public Mode mode = Mode.WIDTH;
        public double width = 1.0;
        public boolean useMin;
        public boolean useMax;
        public double min;
        public double max;
        public List<Interval> bins = new ArrayList<Interval>();
        public boolean useDecimalSeparatorFromLocale = false;
    }

    private final DoubleMeaning dm = new DoubleMeaning();
    /**
     * Prints up to nine decimals with no trailing zeros, so 15.0 prints as 15.
     */
    private final DecimalFormat df = new DecimalFormat("#.#########");
    private final Parameter params;
    private IntervalTree<Interval, Double> intervalTree;

    public BinnerAlgorithm(Parameter params) {
        this.params = params;
        if (params.mode == Mode.CUSTOM) {
            intervalTree = IntervalTree.build(params.bins);
        }

        // Without this the separator comes from the default locale, which may be a comma; by
        // default labels therefore always use '.'.
        if (!params.useDecimalSeparatorFromLocale) {
            DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(dfs);
        }
    }

    public String bin(String stringValue) {
        double val = dm.doubleValue(stringValue);
        Interval bin;
        // A NaN from DoubleMeaning gets an interval with no bounds, whose label is the empty
        // string.
        if (Double.isNaN(val)) {
            bin = new Interval(null, null);
        } else if (params.mode == Mode.WIDTH) {
            // RegularBinner
            if (params.useMin && val < params.min) {
                // With min 5, values below it get the label < 5; with max 20, values at or above
                // it get >= 20.
                bin = new Interval(null, params.min);
            } else if (params.useMax && val >= params.max) {
                bin = new Interval(params.max, null);
            } else {
                double offset = params.useMin ? params.min : 0;
                double width = params.width;
                // With min 5, width 10 and value 23, inf is 5 + floor(1.8)*10 = 15 and sup is 25,
                // giving the label 15 : 25. Without min, value -3 gives floor(-0.3) = -1, so the
                // label is -10 : 0.
                double inf = offset + Math.floor((val - offset) / width) * width;
                double sup = inf + width;

                // Clip to min/max
                if (params.useMin && inf < params.min) {
                    inf = params.min;
                }

                // With max 20, value 18 falls in 15 : 25 and the upper bound is cut to 20, giving
                // 15 : 20.
                if (params.useMax && sup > params.max) {
                    sup = params.max;
                }

                bin = new Interval(inf, sup);
            }
        } else {
            // CustomBinner
            final Interval found = new Interval(null, null);
            // Each visited interval overwrites found, so if search visits several, the last one
            // visited decides. If none is visited, found keeps no bounds and the label is empty.
            intervalTree.search(val, new IntervalTree.Visitor<Interval>() {
                @Override
                public void visit(Interval i) {
                    found.inf = i.inf;
                    found.sup = i.sup;
                    found.name = i.name;
                }
            });
            bin = found;
        }
        return bin.getName(df);
    }

    public static class Interval implements IntervalTree.Range<Interval, Double>, Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * A null inf or sup stands for an unbounded side, both in the comparisons below and in
         * getName.
         */
        public Double inf;
        public Double sup;
        public String name;

        public Interval(Double inf, Double sup, String name) {
            super();
            this.inf = inf;
            this.sup = sup;
            this.name = name;
        }

        public Interval(Double inf, Double sup) {
            super();
            this.inf = inf;
            this.sup = sup;
        }

        public String getName(DecimalFormat df) {
            // A non-empty custom name takes priority over the formatted bounds.
            if (name != null && !name.isEmpty()) {
                return name;
            }
            if (inf == null && sup == null) {
                return "";
            }
            if (inf == null) {
                return "< " + df.format(sup);
            }
            if (sup == null) {
                return ">= " + df.format(inf);
            }
            return df.format(inf) + " : " + df.format(sup);
        }

        @Override
        public int compareLowerBoundToRange(Interval other) {
            // A null lower bound ranks below any other range.
            if (inf == null) {
                return -1;
            }
            if (other.inf == null) {
                return 1;
            }
            return Double.compare(inf, other.inf);
        }

        @Override
        public int compareUpperBoundToRange(Interval other) {
            // A null upper bound ranks above any other range.
            if (sup == null) {
                return 1;
            }
            if (other.sup == null) {
                return -1;
            }

            return Double.compare(sup, other.sup);
        }

        @Override
        public int compareLowerBoundToScalar(Double value) {
            // A null lower bound counts as minus infinity, so it is below every value.
            if (inf == null) {
                return -1;
            }
            return Double.compare(inf, value);
        }

        @Override
        public int compareUpperBoundToScalar(Double value) {
            // A null upper bound counts as plus infinity, so it is above every value.
            if (sup == null) {
                return 1;
            }

            return Double.compare(sup, value);
        }
    }
}
