package com.daltetra.dip.shaker.processors.transform;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;
import com.daltetra.dip.shaker.processors.expr.TokenizedText;

public class TextSimplifierUDF extends SnowflakeUDF {

    /**
     * Each thread gets its own algorithm instance, so a stemmer is never used by two threads at
     * once. The holder is created lazily with double-checked locking.
     */
    private static volatile ThreadLocal<TextSimplifierAlgorithm> algorithm = null;

    public String process(String input, boolean normalize, boolean stem, boolean clearStopWords, boolean sortAlphabetically, String language) {

        if (algorithm == null) {
            synchronized (TextSimplifierUDF.class) {
                if (algorithm == null) {
                    // Settings are captured from the call that creates the ThreadLocal. Every
                    // thread's instance uses them, regardless of later arguments.
                    algorithm = ThreadLocal.withInitial(() -> {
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
                    });
                }
            }
        }

        TokenizedText tokenized = new TokenizedText(input);
        algorithm.get().simplify(tokenized);
        // Tokens are rejoined with single spaces.
        return tokenized.toString(" ");
    }
}
