/*
 * Gson fills the fields, and every String getter passes its value through orEmpty, so null reads
 * as "". Setters let code change id, username, mobile and avatar in place. nickname, userSign,
 * shopID, instructorMobile and lastCheckinDate have no setters, so they change only when a new
 * instance is parsed.
 */
package com.talvatec.live.model;

import org.jetbrains.annotations.NotNull;

/**
 * Gson model of the signed-in user (User/Info). Java, because Kotlin reads it both as getX() and
 * as .x; the String getters never return null, as Kotlin calls String methods on them.
 */
public class UserInfo {
    private int id;
    private String username;
    private String mobile;
    private String avatar;
    private String nickname;
    private String userSign;
    private int shopID;
    private String instructorMobile;
    /** yyyy-MM-dd of the user's last check-in, "" if none. */
    private String lastCheckinDate;

    /**
     * The getters apply this on every read instead of fixing values at parse time, so the stored
     * fields themselves may still be null.
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @NotNull
    public String getUsername() {
        return orEmpty(username);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @NotNull
    public String getMobile() {
        return orEmpty(mobile);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @NotNull
    public String getAvatar() {
        return orEmpty(avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @NotNull
    public String getNickname() {
        return orEmpty(nickname);
    }

    @NotNull
    public String getUserSign() {
        return orEmpty(userSign);
    }

    public int getShopID() {
        return shopID;
    }

    @NotNull
    public String getInstructorMobile() {
        return orEmpty(instructorMobile);
    }

    @NotNull
    public String getLastCheckinDate() {
        return orEmpty(lastCheckinDate);
    }
}
