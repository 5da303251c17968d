/*
 * Extracts capture-group values from one input string into a fixed list of output columns. The
 * constructor compiles the regex, records the named groups found in its text, and sets the column
 * layout from them: the named groups in order of appearance, or else every numbered group, then an
 * optional trailing found flag. process fills that layout from the first match or, when all
 * occurrences are requested, with one JSONArray per group. The static has* helpers only test
 * pattern text.
 */
package com.daltetra.dip.shaker.processors.transform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class RegexpExtractorAlgorithm implements Serializable {

    /**
     * Requires a letter right after '<', so lookbehinds such as (?<= and (?<! are not counted as
     * named groups.
     */
    public static final Pattern NAMED_GROUP_PATTERN = Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>");
    public static final Pattern NON_CAPTURING_GROUP_PATTERN = Pattern.compile("\\(\\?:");
    public static final Pattern LOOK_AROUND_EXPRESSIONS_PATTERN = Pattern.compile("\\(\\?<?[!=]");
    public static final Pattern BACK_REFERENCE_PATTERN = Pattern.compile("\\\\[0-9]+");

    private final boolean found_col;
    private final boolean extractAllOccurrences;
    private final Pattern pattern;

    /** list of all named groups in the pattern */
    private final List<String> namedGroupNames = new ArrayList<String>();

    /** number of unnamed groups in the pattern, 0 if we have at least one named group */
    private final int unnamedGroupCount;

    /** total number of output columns */
    private final int outputCount;

    public RegexpExtractorAlgorithm(boolean found_col, boolean extractAllOccurrences, String regexp) {
        this.found_col = found_col;
        this.extractAllOccurrences = extractAllOccurrences;
        // Compiling first means an invalid regex throws PatternSyntaxException before any group
        // scanning.
        this.pattern = Pattern.compile(regexp);

        Matcher m = NAMED_GROUP_PATTERN.matcher(regexp);
        while (m.find()) {
            String groupName = m.group(1);
            namedGroupNames.add(groupName);
        }
        // if we have at least one named group, we take only named columns
        // if no named group is found, take all (unnamed) group values into columns
        this.unnamedGroupCount = namedGroupNames.size() == 0 ? pattern.matcher("x").groupCount() : 0;
        // Example: "(\\d+)-(\\w+)" with found_col gives 0 + 2 + 1 = 3 columns, while
        // "(?<year>\\d{4})-(\\d\\d)" gives 1 + 0 + 1 = 2, dropping the unnamed group.
        this.outputCount = namedGroupNames.size() + unnamedGroupCount + (this.found_col ? 1 : 0);
    }

    public static boolean hasNonCapturingGroups(String pattern) {
        return NON_CAPTURING_GROUP_PATTERN.matcher(pattern).find();
    }

    public static boolean hasLookAroundExpressions(String pattern) {
        return LOOK_AROUND_EXPRESSIONS_PATTERN.matcher(pattern).find();
    }

    public static boolean hasBackReferences(String pattern) {
        return BACK_REFERENCE_PATTERN.matcher(pattern).find();
    }

    public static boolean hasNamedGroups(String pattern) {
        return NAMED_GROUP_PATTERN.matcher(pattern).find();
    }

    public List<String> getNamedGroupNames() {
        return namedGroupNames;
    }

    public int getUnnamedGroupCount() {
        return unnamedGroupCount;
    }

    /**
     * Returns outputCount values in the constructor's layout. A null input gives null in every
     * column, the found flag included, while a non-matching input gives false there.
     */
    public List<Object> process(String input) {
        if (input == null) {
            List<Object> res = produceNullResultWithoutFoundCol();
            if (found_col) res.add(null);
            return res;
        }

        if (extractAllOccurrences) return produceAllOccurrencesResult(input);
        return produceNotAllOccurrencesResult(input);
    }

    private List<Object> produceNullResultWithoutFoundCol() {
        List<Object> result = new ArrayList<>(outputCount);
        // Fills only the group columns; callers append the found flag because its value differs
        // between null input and no match.
        for (int i = 0; i < namedGroupNames.size() + unnamedGroupCount; i++) {
            result.add(null);
        }
        return result;
    }

    private List<Object> produceNotAllOccurrencesResult(String input) {
        Matcher m = pattern.matcher(input);
        if (!m.find()) {
            List<Object> res = produceNullResultWithoutFoundCol();
            if (found_col) res.add(false);
            return res;
        }

        List<Object> result = new ArrayList<>(outputCount);
        for (String group : namedGroupNames) {
            result.add(m.group(group));
        }
        for (int i = 1; i <= unnamedGroupCount; i++) {
            result.add(m.group(i));
        }
        if (found_col) result.add(true);
        return result;
    }

    /**
     * Collects each group's values across matches, in match order, keyed by name or by "un_" plus
     * index; named keys cannot collide since names allow no underscore. For "(\\d)" on "a1b2" the
     * one column is ["1","2"]. With no match the map stays empty, so every column is null and
     * found is false.
     */
    private List<Object> produceAllOccurrencesResult(String input) {
        List<Object> result = new ArrayList<>(outputCount);
        Matcher m = pattern.matcher(input);
        Map<String, JSONArray> outs = new HashMap<>();
        boolean found = false;
        while (m.find()) {
            found = true;
            // group names
            for (String groupName : namedGroupNames) {
                JSONArray array = outs.get(groupName);
                if (array == null) {
                    array = new JSONArray();
                    outs.put(groupName, array);
                }
                array.put(m.group(groupName));
            }
            // group indices
            for (int i = 1; i <= unnamedGroupCount; i++) {
                JSONArray array = outs.get("un_" + i);
                if (array == null) {
                    array = new JSONArray();
                    outs.put("un_" + i, array);
                }
                array.put(m.group(i));
            }
        }
        for (String group : namedGroupNames) {
            result.add(outs.get(group));
        }
        for (int i = 1; i <= unnamedGroupCount; i++) {
            result.add(outs.get("un_" + i));
        }

        if (found_col) result.add(found);
        return result;
    }
}
