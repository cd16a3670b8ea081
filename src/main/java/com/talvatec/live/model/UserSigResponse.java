/*
 * Trimmed envelope without a message; data stays null when the JSON omits it.
 */
package com.talvatec.live.model;

/** Gson envelope of Live/GetUserSig; data is the UserSig. */
public class UserSigResponse {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
