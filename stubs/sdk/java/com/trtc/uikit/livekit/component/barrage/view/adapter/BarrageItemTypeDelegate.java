// Stand-in for Tencent's TUILiveKit UI kit (not served by any registry here): picks a barrage row's kind.
package com.trtc.uikit.livekit.component.barrage.view.adapter;

import com.trtc.uikit.livekit.component.barrage.store.model.Barrage;

public interface BarrageItemTypeDelegate {
    int getItemType(int position, Barrage barrage);
}
