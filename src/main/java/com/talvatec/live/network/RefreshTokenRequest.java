/*
 * Immutable body whose token and mobile are fixed at construction; with no getters, only
 * reflection reads them.
 */
package com.talvatec.live.network;

/** Gson JSON body of Login/Refresh. */
public final class RefreshTokenRequest {
    private final String token;
    private final String mobile;

    public RefreshTokenRequest(String token, String mobile) {
        this.token = token;
        this.mobile = mobile;
    }
}
