/*
 * Applies the StringTransformation named by mode to v; null and empty values come back unchanged,
 * but an unknown mode still throws.
 */
package com.daltetra.dip.shaker.processors.transform;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;

public class StringTransformerUDF extends SnowflakeUDF {

    public String process(String v, String mode) throws Exception {
        StringTransformation transformation = StringTransformation.valueOf(mode);
        if (v == null || v.isEmpty()) return v;
        return transformation.transform(v, null);
    }
    
}
