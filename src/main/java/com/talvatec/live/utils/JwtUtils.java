/*
 * Reads claims from the payload part of a JWT. Each public method accepts either a raw token or a
 * JSON object string whose accessToken field holds the token. The token is split on dots, must
 * have exactly three parts, and its middle part is Base64-decoded with the URL_SAFE flag and
 * parsed as JSON. getExpirationTime converts the "exp" claim from seconds to milliseconds and
 * returns 0 on any failure. isTokenExpired and isTokenExpiringSoon both treat that 0 as not
 * expired.
 */
package com.talvatec.live.utils;

import android.util.Base64;
import android.util.Log;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JwtUtils {

    @NotNull
    private static final String TAG = "JwtUtils";

    @NotNull
    public static final JwtUtils INSTANCE = new JwtUtils();

    private JwtUtils() {
    }

    @JvmStatic
    public static final long getExpirationTime(@Nullable String token) {
        try {
            if (token == null || token.length() == 0) {
                Log.d(TAG, "Token is null or empty");
                return 0L;
            }
            Log.d(TAG, "Parsing token for expiration time");
            // The JSON form is recognised only when the token's first character is '{' and its
            // last is '}'.
            if (StringsKt.startsWith(token, "{", false) && StringsKt.endsWith(token, "}", false)) {
                try {
                    JSONObject json = new JSONObject(token);
                    token = json.getString("accessToken");
                    Log.d(TAG, "Extracted accessToken from JSON");
                } catch (JSONException e) {
                    Log.e(TAG, "Error parsing token as JSON: " + e.getMessage(), e);
                    return 0L;
                }
            }
            Intrinsics.checkNotNull(token);
            // A limit of 0 means no limit, and empty parts are kept. So "a.b." splits into three
            // parts and passes the count check.
            List parts = StringsKt.split(token, new String[]{"."}, false, 0);
            if (parts.size() != 3) {
                Log.w(TAG, "Invalid JWT token format");
                return 0L;
            }
            String payload = (String) parts.get(1);
            Log.d(TAG, "Payload: " + payload);
            Charset charset = Charsets.UTF_8;
            // Flag 8 is Base64.URL_SAFE, which matches JWT's URL-safe alphabet.
            String decodedString = new String(Base64.decode(payload, 8), charset);
            Log.d(TAG, "Decoded payload: " + decodedString);
            JSONObject jsonObject = new JSONObject(decodedString);
            // getLong throws when exp is missing or not numeric. The outer catch then returns 0.
            long exp = jsonObject.getLong("exp");
            Log.d(TAG, "Expiration time (seconds): " + exp);
            // Example: exp=1000 seconds becomes 1,000,000 milliseconds, matching
            // System.currentTimeMillis units.
            long expirationTime = exp * 1000;
            Log.d(TAG, "Expiration time (milliseconds): " + expirationTime);
            return expirationTime;
        } catch (Exception e) {
            Log.e(TAG, "Error parsing JWT token: " + e.getMessage(), e);
            return 0L;
        }
    }

    @JvmStatic
    @Nullable
    public static final String getUserIdFromToken(@Nullable String token) {
        try {
            if (token == null || token.length() == 0) {
                return null;
            }
            if (StringsKt.startsWith(token, "{", false) && StringsKt.endsWith(token, "}", false)) {
                try {
                    token = new JSONObject(token).getString("accessToken");
                } catch (JSONException e) {
                    Log.e(TAG, "Error parsing token as JSON: " + e.getMessage(), e);
                    return null;
                }
            }
            Intrinsics.checkNotNull(token);
            List parts = StringsKt.split(token, new String[]{"."}, false, 0);
            if (parts.size() != 3) {
                Log.w(TAG, "Invalid JWT token format");
                return null;
            }
            Charset charset = Charsets.UTF_8;
            JSONObject jsonObject = new JSONObject(new String(Base64.decode((String) parts.get(1), 8), charset));
            // Claim names are tried in the order ID, id, userId, UserID, and the first one present
            // wins. getInt accepts a numeric string, but a non-numeric value throws and yields
            // null.
            if (jsonObject.has("ID")) {
                return String.valueOf(jsonObject.getInt("ID"));
            }
            if (jsonObject.has("id")) {
                return String.valueOf(jsonObject.getInt("id"));
            }
            if (jsonObject.has("userId")) {
                return String.valueOf(jsonObject.getInt("userId"));
            }
            if (jsonObject.has("UserID")) {
                return String.valueOf(jsonObject.getInt("UserID"));
            }
            Log.w(TAG, "No user ID field found in JWT token");
            return null;
        } catch (Exception e) {
            Log.e(TAG, "Error parsing user ID from JWT token: " + e.getMessage(), e);
            return null;
        }
    }

    @JvmStatic
    public static final boolean isTokenExpired(@Nullable String token) {
        long expirationTime = getExpirationTime(token);
        Log.d(TAG, "Token expiration time: " + new Date(expirationTime));
        // A 0 from getExpirationTime covers null, malformed and exp-less tokens alike, and all of
        // them count as not expired.
        if (expirationTime == 0) {
            Log.d(TAG, "Expiration time is 0, considering token not expired");
            return false;
        }
        long currentTime = System.currentTimeMillis();
        Log.d(TAG, "Current time: " + new Date(currentTime));
        // The comparison is strict, so at the exact expiry millisecond the token is not yet
        // expired.
        boolean expired = currentTime > expirationTime;
        Log.d(TAG, "Token expired: " + expired);
        return expired;
    }

    @JvmStatic
    public static final boolean isTokenExpiringSoon(@Nullable String token) {
        long expirationTime = getExpirationTime(token);
        if (expirationTime == 0) {
            return false;
        }
        long timeLeft = expirationTime - System.currentTimeMillis();
        // 300000 ms is five minutes. A token expiring in four minutes leaves 240000, which gives
        // true. An already-expired token leaves a negative value, which also gives true.
        return timeLeft < 300000;
    }
}
