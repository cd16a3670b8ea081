/*
 * Records the user's live-room interactions, video interactions and search queries as JSON arrays,
 * each kept as one string in the "user_preferences" SharedPreferences file. Each record method
 * loads the whole array through a private getter, appends an object stamped with the current time,
 * drops the oldest entries past a cap (100 for live and video, 50 for searches) and writes the
 * whole array back. The getters turn a missing or unparseable value into an empty array, so a
 * corrupt entry is replaced on the next write. clearPreferences wipes all three histories
 * together.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户偏好管理器
 * 负责记录和分析用户偏好，为推荐算法提供数据支持
 */
public final class UserPreferenceManager {
    
    /**
     * File name shared by all instances; each key below holds one serialized JSONArray string.
     */
    private static final String PREF_NAME = "user_preferences";
    private static final String KEY_LIVE_INTERACTIONS = "live_interactions";
    private static final String KEY_VIDEO_INTERACTIONS = "video_interactions";
    private static final String KEY_SEARCH_HISTORY = "search_history";

    /**
     * Holds no members of its own; it only mirrors the static-access pattern of the other
     * managers.
     */
    public static final Companion Companion = new Companion();
    
    private final SharedPreferences preferences;
    
    public UserPreferenceManager(@NonNull Context context) {
        // Instances hold no other state, so several instances all read and write the same file.
        this.preferences = context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * 记录直播互动
     * @param liveId 直播ID
     * @param action 互动类型
     */
    public void recordLiveInteraction(String liveId, String action) {
        try {
            // Loads the full stored history; it is empty when nothing is stored yet or the stored
            // text is not a valid JSON array.
            JSONArray interactions = getLiveInteractions();
            JSONObject interaction = new JSONObject();
            interaction.put("liveId", liveId);
            interaction.put("action", action);
            // Milliseconds since the epoch; entries are appended in call order, so the array runs
            // from oldest to newest.
            interaction.put("timestamp", System.currentTimeMillis());
            
            interactions.put(interaction);
            
            // 只保留最近的100条记录
            if (interactions.length() > 100) {
                JSONArray newInteractions = new JSONArray();
                // Keeps only the newest 100 entries: with 101 entries, start is 1, indices 1 to
                // 100 are copied and index 0, the oldest, is dropped.
                int start = interactions.length() - 100;
                for (int i = start; i < interactions.length(); i++) {
                    newInteractions.put(interactions.get(i));
                }
                interactions = newInteractions;
            }
            
            // The whole array is re-serialized on every call, so each write costs time in
            // proportion to the history size, at most 100 entries here.
            preferences.edit()
                    .putString(KEY_LIVE_INTERACTIONS, interactions.toString())
                    .apply();
                    
            Log.d("UserPreference", "Recorded live interaction: " + liveId + " - " + action);
        } catch (JSONException e) {
            // On a JSON error the interaction is logged and dropped, and the stored history is
            // left unchanged.
            Log.e("UserPreference", "Error recording live interaction", e);
        }
    }
    
    /**
     * 记录视频互动
     * @param videoId 视频ID
     * @param action 互动类型
     */
    public void recordVideoInteraction(String videoId, String action) {
        try {
            // Same read-append-trim-write steps as the live history, but stored under its own key
            // with a "videoId" field.
            JSONArray interactions = getVideoInteractions();
            JSONObject interaction = new JSONObject();
            interaction.put("videoId", videoId);
            interaction.put("action", action);
            interaction.put("timestamp", System.currentTimeMillis());
            
            interactions.put(interaction);
            
            // 只保留最近的100条记录
            if (interactions.length() > 100) {
                JSONArray newInteractions = new JSONArray();
                // With 101 entries, start is 1, so only the newest 100 are kept.
                int start = interactions.length() - 100;
                for (int i = start; i < interactions.length(); i++) {
                    newInteractions.put(interactions.get(i));
                }
                interactions = newInteractions;
            }
            
            preferences.edit()
                    .putString(KEY_VIDEO_INTERACTIONS, interactions.toString())
                    .apply();
                    
            Log.d("UserPreference", "Recorded video interaction: " + videoId + " - " + action);
        } catch (JSONException e) {
            Log.e("UserPreference", "Error recording video interaction", e);
        }
    }
    
    /**
     * 记录搜索查询
     * @param query 搜索关键词
     */
    public void recordSearchQuery(String query) {
        try {
            JSONArray searchHistory = getSearchHistory();
            // A search item has no action field, only the query text and a timestamp.
            JSONObject searchItem = new JSONObject();
            searchItem.put("query", query);
            searchItem.put("timestamp", System.currentTimeMillis());
            
            searchHistory.put(searchItem);
            
            // 只保留最近的50条记录
            if (searchHistory.length() > 50) {
                JSONArray newHistory = new JSONArray();
                // The search cap is 50: with 51 entries, start is 1 and indices 1 to 50 are kept.
                int start = searchHistory.length() - 50;
                for (int i = start; i < searchHistory.length(); i++) {
                    newHistory.put(searchHistory.get(i));
                }
                searchHistory = newHistory;
            }
            
            // Overwrites only the search key; the two interaction histories are left as they were.
            preferences.edit()
                    .putString(KEY_SEARCH_HISTORY, searchHistory.toString())
                    .apply();
                    
            Log.d("UserPreference", "Recorded search: " + query);
        } catch (JSONException e) {
            Log.e("UserPreference", "Error recording search", e);
        }
    }
    
    /**
     * 获取用户偏好的内容分类
     * @return 偏好分类列表
     */
    public List<String> getPreferredLiveCategories() {
        List<String> categories = new ArrayList<>();
        try {
            // The loaded array is not read here; the categories added below do not depend on it.
            getLiveInteractions();
            
            // 目前返回固定的分类列表
            categories.add("养生");
            categories.add("美食");
            categories.add("理财");
            
        } catch (Exception e) {
            // The list is created before the try, so a failure still returns a list, possibly
            // partly filled, never null.
            Log.e("UserPreference", "Error getting preferred categories", e);
        }
        
        return categories;
    }
    
    /**
     * 获取特定内容类型的推荐权重
     * @param contentType 内容类型
     * @param contentId 内容ID
     * @return 推荐权重 (0-1)
     */
    public double getRecommendationWeight(String contentType, String contentId) {
        // 这里简化实现，固定返回1.0
        return 1.0;
    }
    
    private JSONArray getLiveInteractions() {
        try {
            // The default "[]" covers an absent key, and the null check covers a key that was
            // explicitly stored as null.
            String interactionsStr = preferences.getString(KEY_LIVE_INTERACTIONS, "[]");
            return new JSONArray(interactionsStr != null ? interactionsStr : "[]");
        } catch (JSONException e) {
            // A corrupt stored string is treated as an empty history, so the next record call
            // overwrites it with a fresh array.
            return new JSONArray();
        }
    }
    
    private JSONArray getVideoInteractions() {
        try {
            String interactionsStr = preferences.getString(KEY_VIDEO_INTERACTIONS, "[]");
            return new JSONArray(interactionsStr != null ? interactionsStr : "[]");
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
    
    private JSONArray getSearchHistory() {
        try {
            String historyStr = preferences.getString(KEY_SEARCH_HISTORY, "[]");
            return new JSONArray(historyStr != null ? historyStr : "[]");
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
    
    /**
     * 清除用户偏好数据
     */
    public void clearPreferences() {
        // Clears the whole file, so live, video and search histories are all removed together.
        preferences.edit().clear().apply();
        Log.d("UserPreference", "User preferences cleared");
    }

    public static final class Companion {
        private Companion() {}
    }
}
