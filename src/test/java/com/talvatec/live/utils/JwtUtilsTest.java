/*
 * Exercises the JWT helper on tokens built here from a fixed header, a chosen JSON payload and a
 * dummy signature, so only the payload matters. Expiry comes back in milliseconds, and the user id
 * comes from the first claim present. A JSON wrapper holding accessToken is unwrapped, and
 * unparseable input yields 0, false or null instead of an exception.
 */
package com.talvatec.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class JwtUtilsTest {

    /** A token in the JWT layout: header.payload.signature, base64url without padding. */
    static String jwt(String payloadJson) {
        // The URL-safe alphabet with no padding and no line breaks gives the compact base64url
        // form that each JWT segment uses.
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString("{\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(payloadJson.getBytes(StandardCharsets.UTF_8), flags) + ".c2ln";
    }

    @Test
    public void readsExpiryAndUserIdFromPayload() {
        // Claims hold seconds, so this is one hour ahead; the helper's result must equal it times
        // 1000.
        long exp = System.currentTimeMillis() / 1000 + 3600;
        String token = jwt("{\"exp\":" + exp + ",\"ID\":42}");
        assertEquals(exp * 1000, JwtUtils.getExpirationTime(token));
        assertEquals("42", JwtUtils.getUserIdFromToken(token));
        assertFalse(JwtUtils.isTokenExpired(token));
        assertFalse(JwtUtils.isTokenExpiringSoon(token));
        // a JSON wrapper is unwrapped to its accessToken; later claim names are tried in turn
        String wrapped = "{\"accessToken\":\"" + jwt("{\"exp\":" + exp + ",\"userId\":7}") + "\"}";
        assertEquals(exp * 1000, JwtUtils.getExpirationTime(wrapped));
        assertEquals("7", JwtUtils.getUserIdFromToken(wrapped));
    }

    @Test
    public void judgesExpiredAndExpiringTokens() {
        long now = System.currentTimeMillis() / 1000;
        String expired = jwt("{\"exp\":" + (now - 10) + "}");
        assertTrue(JwtUtils.isTokenExpired(expired));
        assertTrue(JwtUtils.isTokenExpiringSoon(expired));
        // Two minutes ahead is not yet expired but already counts as expiring soon; this payload
        // has no id claim, so the id is null.
        String soon = jwt("{\"exp\":" + (now + 120) + "}");
        assertFalse(JwtUtils.isTokenExpired(soon));
        assertTrue(JwtUtils.isTokenExpiringSoon(soon));
        assertNull(JwtUtils.getUserIdFromToken(soon));
    }

    @Test
    public void unreadableTokensHaveNoExpiry() {
        assertEquals(0L, JwtUtils.getExpirationTime(null));
        assertEquals(0L, JwtUtils.getExpirationTime("not.a-jwt"));
        assertEquals(0L, JwtUtils.getExpirationTime("{broken json}"));
        assertFalse(JwtUtils.isTokenExpired("only-one-part"));
        assertNull(JwtUtils.getUserIdFromToken("a.b"));
    }
}
