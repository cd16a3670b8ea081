/*
 * Keeps the signed-in user's id, username, mobile and avatar in a private SharedPreferences file
 * named "user_info", through one process-wide instance. saveUserInfo writes all four fields,
 * getUserInfo rebuilds a UserInfo from them with defaults for missing keys, hasUserInfo checks for
 * a non-zero id, and clearUserInfo empties the file.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.talvatec.live.model.UserInfo;

/**
 * 用户信息管理器，用于存储和管理用户信息
 */
public final class UserInfoManager {
    /**
     * This is a separate file from TokenManager's "user_prefs". Here user_id is stored as an int.
     */
    private static final String PREF_NAME = "user_info";

    /**
     * Static entry point so callers can write UserInfoManager.Companion.getInstance(context); it
     * forwards to the static getInstance, so both paths share one instance.
     */
    public static final Companion Companion = new Companion();
    
    private final SharedPreferences sharedPreferences;
    /**
     * Set once inside the synchronized getInstance and never reset, so every later call returns
     * the same object.
     */
    private static volatile UserInfoManager instance;
    
    /**
     * 获取UserInfoManager单例实例
     * @param context 上下文
     * @return UserInfoManager实例
     */
    public static synchronized UserInfoManager getInstance(@NonNull Context context) {
        if (instance == null) {
            // Stores the application context rather than the caller's, so the long-lived singleton
            // keeps no Activity alive.
            instance = new UserInfoManager(context.getApplicationContext());
        }
        return instance;
    }
    
    private UserInfoManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * 保存用户信息
     * @param userInfo 用户信息
     */
    public void saveUserInfo(@NonNull UserInfo userInfo) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The id is written with putInt and must be read with getInt; reading this key as another
        // type makes SharedPreferences throw ClassCastException.
        editor.putInt("user_id", userInfo.getId());
        editor.putString("username", userInfo.getUsername());
        editor.putString("mobile", userInfo.getMobile());
        editor.putString("avatar", userInfo.getAvatar());
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getUserInfo call right after this sees the new fields.
        editor.apply();
    }
    
    /**
     * 获取用户信息
     * @return 用户信息
     */
    @NonNull
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        // Missing keys fall back to 0 and empty strings, so after clearUserInfo this still returns
        // a non-null UserInfo, with id 0.
        userInfo.setId(sharedPreferences.getInt("user_id", 0));
        userInfo.setUsername(sharedPreferences.getString("username", ""));
        userInfo.setMobile(sharedPreferences.getString("mobile", ""));
        userInfo.setAvatar(sharedPreferences.getString("avatar", ""));
        return userInfo;
    }
    
    /**
     * 检查是否有用户信息
     * @return 是否有用户信息
     */
    public boolean hasUserInfo() {
        // An id of 0 counts as no user, which matches the default getUserInfo returns for a
        // missing id.
        return sharedPreferences.contains("user_id") && sharedPreferences.getInt("user_id", 0) != 0;
    }
    
    /**
     * 清除用户信息
     */
    public void clearUserInfo() {
        // Removes every key in the "user_info" file, not just the four fields written above.
        sharedPreferences.edit().clear().apply();
    }

    public static final class Companion {
        private Companion() {}

        public synchronized UserInfoManager getInstance(@NonNull Context context) {
            return UserInfoManager.getInstance(context);
        }
    }
}
