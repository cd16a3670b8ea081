/*
 * Generic reply envelope that Gson fills from the server's code, data and message fields by name.
 * data stays an untyped Object, so callers cast or re-parse it.
 */
package com.talvatec.live.network;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class apiJModel {
    private int code;
    @Nullable
    private Object data;
    @Nullable
    private String message;

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    @Nullable
    public final Object getData() {
        return this.data;
    }

    public final void setData(@Nullable Object data) {
        this.data = data;
    }

    /**
     * Never returns null: a missing message reads as an empty string.
     */
    @NotNull
    public final String getMessage() {
        String message = this.message;
        return message == null ? "" : message;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }
}
