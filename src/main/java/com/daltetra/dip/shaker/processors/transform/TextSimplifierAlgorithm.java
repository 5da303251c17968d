/*
 * Applies token-level simplifications to a TokenizedText, chosen by the flags in a Parameter. The
 * constructor loads what the enabled steps need once, a lowercased stop-word set from a resource
 * file and a Snowball stemmer looked up by class name, so simplify only delegates to
 * TokenizedText. The steps run in a set order, normalize, alphabetical sort, stop-word removal,
 * then stemming, so stop words are matched against unstemmed tokens.
 */
package com.daltetra.dip.shaker.processors.transform;

import com.daltetra.dip.shaker.processors.expr.TokenizedText;
import com.daltetra.dip.utils.DKUtils;
import com.daltetra.dss.shadelib.org.tartarus.snowball.SnowballStemmer;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class TextSimplifierAlgorithm {

    private final boolean sortAlphabetically;
    private final boolean clearStopWords;
    private final boolean normalize;
    private final boolean stem;

    private SnowballStemmer stemmer;
    private Set<String> stopWords;

    public static class Parameter implements Serializable {
        private static final long serialVersionUID = -1L;

        public boolean sortAlphabetically;
        public boolean clearStopWords;
        public boolean normalize;
        public boolean stem;
        public String language = "english_2021";

        public String getLanguage() {
            // Drops a trailing "_digits" suffix, so "english_2021" gives "english"; the stop-word
            // file name uses the full language value instead.
            return language.replaceAll("_\\d+$", "");
        }
    }

    public TextSimplifierAlgorithm(Parameter params) throws Exception {
        this.normalize = params.normalize;
        this.sortAlphabetically = params.sortAlphabetically;
        this.clearStopWords = params.clearStopWords;
        this.stem = params.stem;

        if (clearStopWords) {
            String stopWordFileContent = DKUtils.getResourceFileContentUTF8("com/daltetra/dip/shaker/processors/expr/stopwords_" + params.language + ".txt");
            String[] splitContent = stopWordFileContent.split("\n");
            stopWords = new HashSet<String>(splitContent.length);
            for (String s: splitContent) {
                stopWords.add(s.toLowerCase());
            }
        }

        if (stem) {
            try {
                // For "english_2021" this loads EnglishStemmer from the shaded snowball ext
                // package.
                Class<?> stemClass = Class.forName("com.daltetra.dss.shadelib.org.tartarus.snowball.ext." + StringUtils.capitalize(params.getLanguage()) + "Stemmer");
                this.stemmer = (SnowballStemmer) stemClass.getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("Stemming is not supported in " + StringUtils.capitalize(params.language) + " , please deactivate 'Stem words' or change the 'Language' parameter");
            }
        }
    }

     public void simplify(TokenizedText t) {
        if (this.normalize) {
            t.normalize();
        }
        if (this.sortAlphabetically) {
            t.alphaSort();
        }
        if (this.clearStopWords && this.stopWords != null) {
            t.clearStopWords(this.stopWords);
        }
        if (this.stem && this.stemmer != null) {
            t.stem(this.stemmer);
        }
     }
}
