// Stand-in for Tencent's TUICore login (not served by any registry here): signs the user in to the IM
// stand-in with the UserSig the app's server issued; the IM stand-in checks it.
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public final class TUILogin {
    private TUILogin() {
    }

    public static boolean isUserLogined() {
        return V2TIMManager.getInstance().getLoginUser() != null;
    }

    /** The result comes on the main thread, as the SDK's does. */
    public static void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        // The context is ignored here, while TUICore's login uses it to init the IM SDK first.
        V2TIMManager.getInstance().login(sdkAppId, userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }
}
