/*
 * Keeps LoginManager's selfProfile in step with the IM SDK: each self-info update replaces the
 * profile with a new UserProfile built from the update's fields.
 */
package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import io.trtc.tuikit.atomicxcore.api.AllowType;
import io.trtc.tuikit.atomicxcore.api.Gender;
import io.trtc.tuikit.atomicxcore.api.UserProfile;

public final class SelfInfoListener extends V2TIMSDKListener {
    public final LoginManager loginManager;

    public SelfInfoListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public final void onSelfInfoUpdated(V2TIMUserFullInfo v2TIMUserFullInfo) {
        // A null update is ignored, leaving the last profile in place.
        if (v2TIMUserFullInfo == null) {
            return;
        }

        // Gender and allow type arrive as raw values and are converted through their Companion
        // parse methods; all other fields are copied as given.
        loginManager.selfProfile.setValue(new UserProfile(
                v2TIMUserFullInfo.getUserID(),
                v2TIMUserFullInfo.getNickName(),
                v2TIMUserFullInfo.getFaceUrl(),
                v2TIMUserFullInfo.getSelfSignature(),
                Gender.Companion.parse(v2TIMUserFullInfo.getGender()),
                v2TIMUserFullInfo.getRole(),
                v2TIMUserFullInfo.getLevel(),
                v2TIMUserFullInfo.getBirthday(),
                AllowType.Companion.parse(v2TIMUserFullInfo.getAllowType()),
                v2TIMUserFullInfo.getCustomInfo()
        ));
    }
}
