/*
 * Tests the token manager singleton against a local test backend that issues and refreshes real
 * tokens. The instance is shared, so setUp clears any stored token first. Refresh results arrive
 * asynchronously on the callback, so the tests wait for the result list to grow before checking.
 */
package com.talvatec.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvatec.live.TestServer;
import com.talvatec.live.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {
    private Backend backend;
    private TokenManager tokens;
    private final List<String> results = new ArrayList<>();
    private final TokenManager.TokenRefreshCallback callback = new TokenManager.TokenRefreshCallback() {
        @Override public void onSuccess(String newToken) { results.add(newToken); }
        @Override public void onFailure(String errorMessage) { results.add("failed: " + errorMessage); }
    };

    @Before
    public void setUp() {
        backend = TestServer.start();
        tokens = TokenManager.Companion.getInstance(RuntimeEnvironment.getApplication());
        tokens.clearToken();
    }

    @Test
    public void keepsTheTokenAndJudgesItsExpiry() {
        // Without a token nothing is valid, and it counts as expiring soon.
        assertFalse(tokens.hasValidToken());
        assertTrue(tokens.isTokenExpiringSoon());
        String token = backend.issueToken(1);
        tokens.saveTokenWithJwtParsing(token);
        assertEquals(token, tokens.getToken());
        assertTrue(tokens.hasValidToken());
        assertFalse(tokens.isTokenExpiringSoon());
        // the stored expiry alone can end a token the JWT still allows
        tokens.saveToken(token, -60);
        assertTrue(tokens.isTokenExpired());
        // Saving a JSON wrapper stores only the accessToken inside it.
        tokens.saveToken("{\"accessToken\":\"" + token + "\"}");
        assertEquals(token, tokens.getToken());
        // User type is -1 until one is saved; the saved text is parsed to an int.
        assertEquals(-1, tokens.getUserType());
        tokens.saveUserType("2");
        assertEquals(2, tokens.getUserType());
        tokens.clearToken();
        assertEquals("", tokens.getToken());
    }

    @Test
    public void refreshesThroughTheServerAndDropsARefusedToken() {
        tokens.refreshToken(callback);
        assertEquals("failed: 当前Token为空，无法刷新", results.get(0));

        tokens.saveToken(backend.issueToken(1));
        tokens.refreshToken(callback);
        TestServer.await(() -> results.size() == 2);
        String fresh = results.get(1);
        assertEquals(fresh, tokens.getToken());
        assertEquals("1", JwtUtils.getUserIdFromToken(fresh));
        assertTrue(tokens.hasValidToken());

        // Replacing the last two characters alters the signature, so the server answers 401 and
        // the manager drops the stored token.
        tokens.saveToken(fresh.substring(0, fresh.length() - 2) + "xx");
        tokens.refreshToken(callback);
        TestServer.await(() -> results.size() == 3);
        assertTrue(results.get(2), results.get(2).contains("响应码: 401"));
        assertEquals("", tokens.getToken());
    }
}
