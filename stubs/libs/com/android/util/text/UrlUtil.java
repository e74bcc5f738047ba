// Stand-in for the maker's utility library com.android.util (not served): URL query parsing.
package com.android.util.text;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {
    /** The query of the url as a map of URL-decoded values. */
    public static Map<String, String> getParm(String url) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        int q = url.indexOf('?');
        if (q < 0) return map;
        for (String pair : url.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
