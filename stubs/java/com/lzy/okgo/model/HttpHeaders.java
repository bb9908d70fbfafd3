// Stand-in for OkGo 3.x HttpHeaders: ordered headers, null keys and values skipped.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HttpHeaders {

    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            mHeaders.put(key, value);
        }
    }

    public Set<Map.Entry<String, String>> entries() {
        return mHeaders.entrySet();
    }
}
