/*
 * Keeps one points balance and a rolling log of point changes in a private SharedPreferences file.
 * addPoints and consumePoints each write the new balance and then append a history entry. Each
 * entry holds the amount, reason, direction label, resulting balance and a formatted timestamp,
 * and the log holds at most 100 entries. Membership labels and the gap to the next tier come from
 * the balance alone.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class PointsManager {

    @NotNull
    private static final String KEY_POINTS_HISTORY = "points_history";

    @NotNull
    private static final String KEY_USER_POINTS = "user_points";

    @NotNull
    private static final String PREF_NAME = "points_preferences";

    @NotNull
    private static final String TAG = "PointsManager";

    /**
     * Default-locale pattern used only to stamp history entries.
     */
    @NotNull
    private final SimpleDateFormat dateFormat;

    private final SharedPreferences preferences;

    @NotNull
    public static final Companion Companion = new Companion(null);

    public PointsManager(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public final int getUserPoints() {
        return this.preferences.getInt(KEY_USER_POINTS, 0);
    }

    /**
     * Grants 100 points whenever the balance reads 0, which also happens after resetPoints or
     * after spending down to exactly zero, not only on first use.
     */
    public final void addInitialPoints() {
        if (getUserPoints() == 0) {
            addPoints(100, "新用户注册奖励");
        }
    }

    /**
     * There is no range check, so a negative amount lowers the balance. apply() persists in the
     * background, while later reads in this process already see the new value.
     */
    public final void addPoints(int points, @NotNull String reason) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        int userPoints = getUserPoints() + points;
        this.preferences.edit().putInt(KEY_USER_POINTS, userPoints).apply();
        recordPointsHistory(points, reason, "获得", userPoints);
        Log.d(TAG, "Added " + points + " points. New balance: " + userPoints);
    }

    public final boolean consumePoints(int points, @NotNull String reason) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        int userPoints = getUserPoints();
        // A request equal to the balance is allowed: with a balance of 120, asking for 150 returns
        // false with nothing written, and asking for 120 leaves 0.
        if (userPoints < points) {
            Log.w(TAG, "Insufficient points. Current: " + userPoints + ", Required: " + points);
            return false;
        }
        int newBalance = userPoints - points;
        this.preferences.edit().putInt(KEY_USER_POINTS, newBalance).apply();
        // The stored amount stays positive; the type label is what tells spending apart from
        // gains.
        recordPointsHistory(points, reason, "消费", newBalance);
        Log.d(TAG, "Consumed " + points + " points. New balance: " + newBalance);
        return true;
    }

    public final boolean hasEnoughPoints(int points) {
        return getUserPoints() >= points;
    }

    /**
     * A missing key reads as an empty log; unparsable stored text also yields an empty array,
     * which the next record then overwrites.
     */
    private final JSONArray getPointsHistory() {
        try {
            String history = this.preferences.getString(KEY_POINTS_HISTORY, "[]");
            return new JSONArray(history != null ? history : "[]");
        } catch (JSONException unused) {
            return new JSONArray();
        }
    }

    private final void recordPointsHistory(int points, String reason, String type, int balance) {
        try {
            JSONArray pointsHistory = getPointsHistory();
            JSONObject entry = new JSONObject();
            entry.put("points", points);
            entry.put("reason", reason);
            entry.put("type", type);
            entry.put("balance", balance);
            entry.put("timestamp", this.dateFormat.format(new Date()));
            pointsHistory.put(entry);
            // Keep only the latest 100 entries
            if (pointsHistory.length() > 100) {
                JSONArray trimmed = new JSONArray();
                // With 101 entries after the append, start is 1, so indices 1 to 100 are copied
                // and only the oldest entry is dropped.
                int start = pointsHistory.length() - 100;
                int end = pointsHistory.length();
                for (int index = start; index < end; index++) {
                    trimmed.put(pointsHistory.get(index));
                }
                pointsHistory = trimmed;
            }
            this.preferences.edit().putString(KEY_POINTS_HISTORY, pointsHistory.toString()).apply();
        } catch (JSONException e) {
            Log.e(TAG, "Error recording points history", e);
        }
    }

    @NotNull
    public final String getPointsLevel() {
        int userPoints = getUserPoints();
        // Tiers start at 1000, 500, 200 and 50 points; anything below 50, including a negative
        // balance, gets the lowest label.
        return userPoints >= 1000 ? "钻石会员" : userPoints >= 500 ? "黄金会员" : userPoints >= 200 ? "白银会员" : userPoints >= 50 ? "青铜会员" : "新手";
    }

    /**
     * Distance to the next tier threshold, and 0 at the top tier; for example, 730 gives 270, 30
     * gives 20 and -10 gives 60.
     */
    public final int getPointsToNextLevel() {
        int userPoints = getUserPoints();
        if (userPoints >= 1000) {
            return 0;
        }
        if (userPoints >= 500) {
            return 1000 - userPoints;
        }
        if (userPoints >= 200) {
            return 500 - userPoints;
        }
        return userPoints >= 50 ? 200 - userPoints : 50 - userPoints;
    }

    public final void resetPoints() {
        // Balance and history are cleared through one editor, so both changes are applied
        // together.
        this.preferences.edit().putInt(KEY_USER_POINTS, 0).putString(KEY_POINTS_HISTORY, "[]").apply();
        Log.d(TAG, "Points reset to 0");
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
