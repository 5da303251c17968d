/*
 * Tests an interval tree over holiday occurrences keyed by integer start and end. It checks point
 * search, overlap search over a period, and visit order.
 */
package com.daltetra.dip.shaker.processors.time.ical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class IntervalTreeTest {

    private static HolidayOccurrence range(String name, int from, int to) {
        return new HolidayOccurrence(name, "C", from, to, "UTC", HolidayOccurrence.Type.BANK, "");
    }

    /**
     * The ranges nest and overlap: long covers all the others and b sits inside a. Ends are
     * exclusive, so 20 misses a and 100 misses long.
     */
    private static final List<HolidayOccurrence> RANGES = Arrays.asList(range("long", 1, 100), range("a", 10, 20),
            range("b", 15, 16), range("c", 30, 40), range("d", 50, 51), range("e", 60, 99));

    private static List<String> search(IntervalTree<HolidayOccurrence, Integer> tree, int value) {
        List<String> found = new ArrayList<>();
        // Search reports matches through a callback in no set order, so the results are sorted
        // before comparing.
        tree.search(value, r -> found.add(r.eventName));
        found.sort(null);
        return found;
    }

    @Test
    void searchFindsEveryRangeHoldingTheValue() {
        IntervalTree<HolidayOccurrence, Integer> tree = IntervalTree.build(RANGES);
        assertEquals(Arrays.asList("a", "b", "long"), search(tree, 15));
        assertEquals(Arrays.asList("a", "long"), search(tree, 16));
        assertEquals(Arrays.asList("long"), search(tree, 20));
        assertEquals(Arrays.asList("e", "long"), search(tree, 98));
        assertEquals(Arrays.asList(), search(tree, 100));
        assertEquals(Arrays.asList(), search(tree, 0));
    }

    @Test
    void searchForPeriodFindsOverlapsAndVisitIsSorted() {
        IntervalTree<HolidayOccurrence, Integer> tree = IntervalTree.build(RANGES);
        List<String> found = new ArrayList<>();
        // Only a and long overlap 16 to 30. b ends at 16 and c starts at 30, so neither counts,
        // which shows the period end is exclusive too.
        tree.searchForPeriod(16, 30, r -> found.add(r.eventName));
        found.sort(null);
        assertEquals(Arrays.asList("a", "long"), found);

        List<String> visited = new ArrayList<>();
        // visit walks the ranges by increasing start.
        tree.visit(r -> visited.add(r.eventName));
        assertEquals(Arrays.asList("long", "a", "b", "c", "d", "e"), visited);
    }
}
