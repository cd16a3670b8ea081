/*
 * The same envelope as ApiResponse without a data payload; code reads as 0 whenever the JSON omits
 * it.
 */
package com.talvatec.live.model;

import org.jetbrains.annotations.NotNull;

/** Gson envelope {code, message}; code 0 is success. */
public class AppResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    /** Never null: Kotlin callbacks take the message as a non-null String. */
    @NotNull
    public String getMessage() {
        return message == null ? "" : message;
    }
}
