// Stand-in for Tencent's TUILiveKit UI kit (not served by any registry here): the audience view's listener.
package com.trtc.uikit.livekit.features.audiencecontainer;

public class AudienceContainerViewDefine {

    public interface AudienceContainerViewListener {
        void onLiveEnded(String roomId, String ownerName, String ownerAvatarUrl);

        void onPictureInPictureClick();
    }
}
