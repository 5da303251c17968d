/*
 * Scores how likely a string is XML; null scores 0.
 */
package com.daltetra.dip.shaker.types;

public class XML extends AbstractAnumMeaning{

    @Override
    public double detects(String v) {
        if(v == null) {
            return 0;
        }
        // Only the outer characters are checked, so "<>" also scores 0.9.
        if(v.startsWith("<") && v.endsWith(">")) {
            return 0.9;
        }
        return 0;
    }

}
