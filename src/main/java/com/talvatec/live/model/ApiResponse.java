/*
 * Read-only envelope whose T comes from the type handed to Gson; data stays null when the JSON
 * omits it.
 */
package com.talvatec.live.model;

/** Gson envelope {code, message, data}; code 0 is success. */
public class ApiResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
