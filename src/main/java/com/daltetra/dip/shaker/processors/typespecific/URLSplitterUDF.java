/*
 * Flattens URLSplitterAlgorithm's result into six strings in the order anchor, query, path, port,
 * host, protocol, or six nulls when parsing fails.
 */
package com.daltetra.dip.shaker.processors.typespecific;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;

public class URLSplitterUDF extends SnowflakeUDF {
    public String[] process(String v) {
        URLSplitterAlgorithm.URLSplitterResult parsed = URLSplitterAlgorithm.process(v);
        if (parsed == null) {
            return new String[] { null, null, null, null, null, null };
        }

        // The port goes through string concatenation, so an absent port reads "-1" rather than
        // null.
        return new String[] { parsed.anchor, parsed.queryString, parsed.path, "" + parsed.port, parsed.host, parsed.protocol };    }
}
