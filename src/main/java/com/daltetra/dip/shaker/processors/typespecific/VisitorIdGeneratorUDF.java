/*
 * Wraps the input array as a fixed-size list view and returns VisitorIdGeneratorAlgorithm's
 * hexadecimal id for it, creating a new generator on every call.
 */
package com.daltetra.dip.shaker.processors.typespecific;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;

import java.util.Arrays;

public class VisitorIdGeneratorUDF extends SnowflakeUDF {
    public String process(String[] input) {
        VisitorIdGeneratorAlgorithm visitorIdGenerator = new VisitorIdGeneratorAlgorithm();
        return visitorIdGenerator.generateId(Arrays.asList(input));
    }
}
