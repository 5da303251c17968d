package com.daltetra.dip.shaker.processors.typespecific;

import java.net.MalformedURLException;
import java.net.URL;

public class URLSplitterAlgorithm {
    
    public static class URLSplitterResult {
        public final String anchor;
        public final String queryString;
        public final String path;
        public final int port;
        public final String host;
        public final String protocol;
        
        public URLSplitterResult(URL url, boolean fakeProtocol) {
            anchor = url.getRef();
            queryString = url.getQuery();
            path = url.getPath();
            // getPort gives -1 when the string names no port.
            port = url.getPort();
            host = url.getHost();
            // A protocol that only the retry supplied is reported as null, so "host/a?b#c" yields
            // host "host", path "/a", query "b", anchor "c" and protocol null.
            protocol = fakeProtocol ? null : url.getProtocol();
        }
    }


    public static URLSplitterResult process(String v) {
        if (v != null && !v.isEmpty()) {
            try {
                boolean fakeProtocol = false; 
                URL u;
                try {
                    u = new URL(v);
                } catch(MalformedURLException eb) {
                    u = new URL("http://" + v);
                    fakeProtocol = true;
                }

                return new URLSplitterResult(u, fakeProtocol);
            } catch(MalformedURLException e) {
                // not a valid URL, even with a default protocol
            }
        }
        return null;
    }
}
