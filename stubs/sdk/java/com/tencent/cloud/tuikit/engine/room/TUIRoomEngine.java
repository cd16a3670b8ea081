// Stand-in for Tencent's room engine (TUIRoomEngine, not served by any registry here): one in-process
// engine that holds the signed-in user, the TRTC cloud and the live battle manager.
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;
import com.tencent.trtc.TRTCCloud;

public class TUIRoomEngine {
    private static TUIRoomEngine instance;
    private static final TUIRoomDefine.LoginUserInfo selfInfo = new TUIRoomDefine.LoginUserInfo();

    private final TRTCCloud trtcCloud = new TRTCCloud();
    private final TUILiveBattleManager liveBattleManager = new TUILiveBattleManager();

    public static synchronized TUIRoomEngine sharedInstance() {
        if (instance == null) {
            instance = new TUIRoomEngine();
        }
        return instance;
    }

    public static TUIRoomDefine.LoginUserInfo getSelfInfo() {
        return selfInfo;
    }

    public TRTCCloud getTRTCCloud() {
        return trtcCloud;
    }

    public TUILiveBattleManager getLiveBattleManager() {
        return liveBattleManager;
    }
}
