/*
 * Named string transformations, each enum constant implementing transform on a value plus a
 * settings object that only TRUNCATE reads. Callers such as StringTransformerUDF pick a constant
 * by name and apply it. The two Unicode-decoding constants share unicodeDecode and differ only in
 * the escape pattern they pass. NORMALIZE_SQLLIKE uses the character tables declared after the
 * constants and is the only one that returns null for null; the others call methods on the value
 * directly.
 */
package com.daltetra.dip.shaker.processors.transform;

import com.daltetra.dip.shaker.text.StringNormalizer;
import com.daltetra.dss.shadelib.com.google.common.base.CharMatcher;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

public enum StringTransformation {
    TO_UPPER {
        @Override
        public String transform(String value,
                StringTransformationSettings parameter) {
            return value.toUpperCase();
        }
    },
    TO_LOWER {
        @Override
        public String transform(String value,
                StringTransformationSettings parameter) {
            return value.toLowerCase();
        }
    },
    // space => + in output
    // + => %2B
    URL_ENCODE {
        @Override
        public String transform(String value,
                StringTransformationSettings parameter)
                throws Exception {
            return URLEncoder.encode(value, "utf8");
        }
    },
    // + => " "
    // %2B => +
    URL_DECODE {
        @Override
        public String transform(String value,
                StringTransformationSettings parameter)
                throws Exception {
            return URLDecoder.decode(value, "utf8");
        }
    },
    XML_ESCAPE {
        @Override
        public String transform(String value,
                StringTransformationSettings parameter)
                throws Exception {
            return StringEscapeUtils.escapeXml(value);
        }
    },
    XML_UNESCAPE {
        @Override
        public String transform(String value,
                StringTransformationSettings parameter)
                throws Exception {
            // Without an '&' no entity can be present, so the string is returned as is.
            if (value.contains("&"))
                return StringEscapeUtils.unescapeXml(value);
            return value;
        }
    },
    UNICODE_ENCODE {
        @Override
        public String transform(String v,
                StringTransformationSettings parameter)
                throws Exception {
            boolean work = false;
            // A first pass looks for any char above 127 so a plain-ASCII string is returned
            // unchanged without building a copy.
            for (int i = 0; i < v.length(); i++) {
                if (v.charAt(i) > 127) {
                    work = true;
                    break;
                }
            }
            if (work) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < v.length(); i++) {
                    if (v.charAt(i) > 127) {
                        sb.append("\\u");
                        sb.append(String.format("%04x", (int) v.charAt(i)));
                    } else
                        sb.append(v.charAt(i));
                }
                return sb.toString();
            }
            return v;
        }
    },
    UNICODE_DECODE {
        @Override
        public String transform(String v,
                StringTransformationSettings parameter)
                throws Exception {
            return unicodeDecode(v, parameter, unicodePattern);
        }
    },
    UNICODE_DECODE_4_DIGITS_ONLY {
        @Override
        public String transform(String v,
                StringTransformationSettings parameter)
                throws Exception {
            return unicodeDecode(v, parameter, unicodePatternWith4DigitsOnly);
        }
    },
    TRIM {
        @Override
        public String transform(String value,
                StringTransformationSettings parameter)
                throws Exception {
            // Strips whitespace and NUL chars from both ends; inner ones stay.
            return CharMatcher.whitespace()
                    .or(CharMatcher.is((char)0))
                    .trimFrom(value);
        }
    },
    CAPITALIZE {
        @Override
        public String transform(String value,
                StringTransformationSettings parameter)
                throws Exception {
            if (value.isEmpty())
                return value;
            // The whole value is lowercased before the first char is uppercased, so "hELLO wORLD"
            // becomes "Hello world".
            String lowercased = value.toLowerCase();
            return lowercased.substring(0, 1).toUpperCase() + lowercased.substring(1);
        }
    },
    CAPITALIZE_FULLY {
        @Override
        public String transform(String value,
                StringTransformationSettings parameter)
                throws Exception {
            // Each word is capitalized and the rest lowercased, so "hELLO wORLD" becomes "Hello
            // World".
            return WordUtils.capitalizeFully(value, null); // null means whitespace delimiters
        }
    },
    NORMALIZE {
        @Override
        public String transform(String value,
                StringTransformationSettings parameter)
                throws Exception {
            // Uppercasing before lowercasing folds characters whose uppercase form expands, so "ß"
            // becomes "SS" and then "ss".
            return StringNormalizer.normalize(value).toUpperCase().toLowerCase();
        }
    },
    NORMALIZE_SQLLIKE {
        @Override
        public String transform(String value,
                StringTransformationSettings parameter)
                throws Exception {
            if (value == null) {
                return null;
            }
            // Lowercasing comes first because the accent table holds only lowercase letters.
            // replaceChars maps each char of specials to the char at the same index in normalized,
            // so the hyphen, quotes and no-break space become spaces, which the regex then deletes
            // along with original spaces: "Émile D'Arc" becomes "emiledarc".
            return StringUtils.replaceChars(
                    value.toLowerCase(),
                    specials, 
                    normalized )
                    .replaceAll("[ \\-\'\"\u00A0]", "");
        }
    },
    TRUNCATE {
        public String transform(String value,
                StringTransformationSettings parameter)
                throws Exception {
            // Keeps at most truncate_limit chars: a limit of 3 turns "abcdef" into "abc" and
            // leaves "ab" whole, and the default 0 yields an empty string.
            return value.substring(0, Math.min(parameter.truncate_limit, value.length()));
        }
    };

    // Eight digits are read only as a code point up to 10FFFF; otherwise the first four are.
    final Pattern unicodePattern = Pattern.compile("\\\\u(00(?:0[a-fA-F0-9]|10)[a-fA-F0-9]{4}|[a-fA-F0-9]{4})");
    final Pattern unicodePatternWith4DigitsOnly = Pattern.compile("\\\\u([a-fA-F0-9]{4})");

    public abstract String transform(String value,
            StringTransformationSettings parameter) throws Exception;

    /**
     * The two tables must stay aligned char by char, each accented letter mapping to the plain
     * letter at the same index.
     */
    public static final String accentuatedLower      = "àáâãäåāăąçćĉċčðďđèéêëēĕėęěĝğġģĥħìíîïĩīĭįıĵķĸĺļľŀłñńņňŉŋòóôõöøōŏőŕŗřśŝşšſţťŧùúûüũūŭůűųŵýÿŷźżž";
    public static final String unaccentuatedLower    = "aaaaaaaaacccccdddeeeeeeeeegggghhiiiiiiiiijkklllllnnnnnnooooooooorrrssssstttuuuuuuuuuuwyyyzzz";

    public static final String specials     = accentuatedLower+"-\'\"\u00A0";  
    /**
     * Padding with spaces gives the four trailing specials a space as replacement, which
     * NORMALIZE_SQLLIKE's regex then removes.
     */
    public static final String normalized    = StringUtils.rightPad(unaccentuatedLower, specials.length());  

    public String unicodeDecode(String v,
            StringTransformationSettings parameter,
            Pattern unicodePattern)
            throws Exception {
        if (v.contains("\\u")) {
            Matcher m = unicodePattern.matcher(v);
            StringBuilder sb = new StringBuilder();

            int prevStart = 0;
            while (m.find()) {
                sb.append(v.substring(prevStart, m.start()));
                String mv = m.group(1);
                if (mv.length() > 0) {
                    int lv = Integer.valueOf(mv,16);
                    sb.appendCodePoint(lv);
                }
                prevStart = m.end();
            }
            sb.append(v.substring(prevStart,v.length()));
            return sb.toString();
        } else
            return v;
    }

}
