/*
 * Read-only pair of two strings; either one is null when the JSON omits it.
 */
package com.talvatec.live.model;

/** Gson key/value pair (video types, hot searches, quiz choices). */
public class StringStringKeyValuePair {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
