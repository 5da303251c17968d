package com.daltetra.dip.shaker.types;

/**
 * Low-score fallback for any non-null value, the empty string included.
 */
public class Text extends AbstractAnumMeaning {
    // Meaning that would be lost during "unmeaning"

    /**
     * If this text column was a single column with a deleted meaning, save the original meaning name here.
     */
    public String deletedMeaningName;
    
    @Override
    public double detects(String val) {
        if (val != null) {
            // Text is a fallback situation: it's a major failure of meaning detection as
            // we expect meaning detection to of course give a chance of detecting most
            // available information with "custom" dictionnary type meanings.
            // We set a low detect score to mostly use Text for untagged columns or
            // columns whose meaning was yielded.
            return 0.01;
        } else {
            // No way to know
            return 0;
        }
    }

    public Text() {
        
    }
    
    /**
     * Keeps the name of the meaning the column had before it was removed; the no-argument
     * constructor leaves it null.
     */
    public Text(String originalMeaningName) {
        deletedMeaningName = originalMeaningName;
    }

}
