// Stands in for OkGo's HttpHeaders: named header values.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders(String key, String value) {
        if (key != null && value != null) headersMap.put(key, value);
    }
}
