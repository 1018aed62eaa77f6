package com.sp.sdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, sent as the query of a GET or the form of a POST.
 */
public class OkHttpParams {
    /**
     * Putting a key again replaces its value but keeps the key's first position.
     */
    final Map<String, String> params = new LinkedHashMap<>();

    /**
     * Null values are skipped.
     */
    public void put(String key, Object value) {
        if (value != null) {
            // Numbers and booleans are sent as their String.valueOf text.
            params.put(key, String.valueOf(value));
        }
    }
}
