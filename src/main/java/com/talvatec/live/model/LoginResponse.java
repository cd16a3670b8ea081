/*
 * Like ApiResponse with data fixed to a String, which stays null whenever the JSON omits it.
 */
package com.talvatec.live.model;

/** Gson model of the sign-in answers (Login/*): code 0 is success, data is then the user's token. */
public class LoginResponse {
    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
