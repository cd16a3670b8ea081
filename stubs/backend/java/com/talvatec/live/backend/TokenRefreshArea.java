// Stand-in for the app's server (which can't be had): the TokenRefreshArea of the backend stand-in, see README.
package com.talvatec.live.backend;

import java.util.Map;

/**
 * Stand-in backend, Login/Refresh: a request with a valid token gets a fresh one, {"accessToken": jwt},
 * issued for the same user; an invalid or expired token gets 401 (the core refuses it).
 */
public final class TokenRefreshArea implements Backend.Area {
    @Override
    public void register(Backend backend) {
        backend.post("Login/Refresh", true, request -> Map.of("accessToken", backend.issueToken(request.userId())));
    }
}
