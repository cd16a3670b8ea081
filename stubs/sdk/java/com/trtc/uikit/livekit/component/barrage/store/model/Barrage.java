// Stand-in for Tencent's TUILiveKit UI kit (not served by any registry here): one barrage (chat) message.
package com.trtc.uikit.livekit.component.barrage.store.model;

public class Barrage {
    public String userId = "";
    public String userName = "";
    public String content = "";
}
