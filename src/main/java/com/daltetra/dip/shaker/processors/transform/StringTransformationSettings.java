/*
 * Holds StringTransformation options; only TRUNCATE reads truncate_limit, which defaults to 0.
 */
package com.daltetra.dip.shaker.processors.transform;

import java.io.Serializable;

public class StringTransformationSettings implements Serializable {
    private static final long serialVersionUID = 1L;

    Integer truncate_limit = 0;
}
