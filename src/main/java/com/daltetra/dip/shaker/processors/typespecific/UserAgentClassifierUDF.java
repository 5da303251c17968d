/*
 * Classifies each input user-agent string with one classifier shared by all calls and returns its
 * findings as a seven-element array.
 */
package com.daltetra.dip.shaker.processors.typespecific;

import com.daltetra.dip.shaker.processors.SnowflakeUDF;

public class UserAgentClassifierUDF extends SnowflakeUDF {

    /**
     * Built once at class load, while results go into a fresh UserAgentMatch on each call.
     */
    static UserAgentClassifierAlgorithm userAgentClassifierAlgorithm = new UserAgentClassifierAlgorithm();

    public String[] process(String input) {
        UserAgentClassifierAlgorithm.UserAgentMatch uam = new UserAgentClassifierAlgorithm.UserAgentMatch();
        userAgentClassifierAlgorithm.detect(input, uam);

        // Order is category, type, brand, version, os, osVersion, osFlavor, with null for unset
        // fields.
        return new String[] { uam.category, uam.type, uam.brand, uam.version, uam.os, uam.osVersion, uam.osFlavor };
    }
}
