package com.daltetra.dip.shaker.processors.transform;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;
import com.daltetra.dip.shaker.processors.expr.TokenizedText;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TextSimplifierUDF extends SnowflakeUDF {

    /**
     * One holder per distinct set of arguments, so each call is simplified with its own settings.
     * Each thread gets its own algorithm instance, so a stemmer is never used by two threads at
     * once.
     */
    private static final Map<List<Object>, ThreadLocal<TextSimplifierAlgorithm>> algorithms = new ConcurrentHashMap<>();

    public String process(String input, boolean normalize, boolean stem, boolean clearStopWords, boolean sortAlphabetically, String language) {

        List<Object> settings = Arrays.asList(normalize, stem, clearStopWords, sortAlphabetically, language);
        ThreadLocal<TextSimplifierAlgorithm> algorithm = algorithms.computeIfAbsent(settings, key -> ThreadLocal.withInitial(() -> {
            try {
                TextSimplifierAlgorithm.Parameter params = new TextSimplifierAlgorithm.Parameter();
                params.normalize = normalize;
                params.stem = stem;
                params.clearStopWords = clearStopWords;
                params.sortAlphabetically = sortAlphabetically;
                params.language = language;
                return new TextSimplifierAlgorithm(params);
            } catch (Exception e) {
                // A construction failure, such as an unsupported stemming language,
                // surfaces on the first get() in each thread.
                throw new RuntimeException("Failed to initialize TextSimplifierAlgorithm!", e);
            }
        }));

        TokenizedText tokenized = new TokenizedText(input);
        algorithm.get().simplify(tokenized);
        // Tokens are rejoined with single spaces.
        return tokenized.toString(" ");
    }
}
