// Stand-in for Tencent's TUILiveKit UI kit (not served by any registry here): one room's barrage messages.
package com.trtc.uikit.livekit.component.barrage.store;

import androidx.lifecycle.MutableLiveData;

import com.trtc.uikit.livekit.component.barrage.store.model.Barrage;

import java.util.ArrayList;
import java.util.List;

public class BarrageState {
    public String mRoomId = "";
    public String mOwnerId = "";
    public final MutableLiveData<List<Barrage>> mBarrageCacheList = new MutableLiveData<>(new ArrayList<>());
}
