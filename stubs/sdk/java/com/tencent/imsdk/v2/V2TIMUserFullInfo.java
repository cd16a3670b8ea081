// Stand-in for Tencent's IM SDK (V2TIM, not served by any registry here): a user's full profile; the SDK fills its fields.
package com.tencent.imsdk.v2;

import java.util.HashMap;

public class V2TIMUserFullInfo {
    /**
     * These fields are public and set directly here, while the SDK's class has setters such as
     * setNickname instead.
     */
    public String userID = "";
    public String nickName = "";
    public String faceUrl = "";
    public String selfSignature = "";
    public int gender;
    public int role;
    public int level;
    public long birthday;
    public int allowType;
    public HashMap<String, byte[]> customInfo = new HashMap<>();

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public int getGender() {
        return gender;
    }

    public int getRole() {
        return role;
    }

    public int getLevel() {
        return level;
    }

    public long getBirthday() {
        return birthday;
    }

    public int getAllowType() {
        return allowType;
    }

    public HashMap<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
