package com.daltetra.dip.shaker.types;

public class URL extends AbstractAnumMeaning {

    @Override
    public double detects(String v) {
        if (v == null) {
            return 0.0;
        }
        if (v.startsWith("http://")) {
            return 0.7;
        } else if (v.startsWith("https://")) {
            return 0.7;
        } else if (v.startsWith("www.")) {
            return 0.2;
        } else if (v.startsWith("ftp://")) {
            return 0.7;
        } else if (v.startsWith("sftp://")) {
            return 0.7;
        } else {
            return 0.0;
        }
    }
}
