/*
 * Exposes timestamp parsing as a Snowflake UDF and passes each call unchanged to the shared
 * algorithm.
 */
package com.daltetra.dip.shaker.processors.time;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;

public class UNIXTimestampParserUDF extends SnowflakeUDF {
    public String process(String value, boolean milliseconds) {
        return UNIXTimestampParserAlgorithm.parseString(value, milliseconds);
    }
}
