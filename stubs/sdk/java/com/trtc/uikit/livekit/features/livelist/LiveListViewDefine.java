// Stand-in for Tencent's TUILiveKit UI kit (not served by any registry here): the live list's style, item
// click, item views and data source.
package com.trtc.uikit.livekit.features.livelist;

import android.view.View;

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;

public class LiveListViewDefine {

    public enum Style {
        SINGLE_COLUMN,
        DOUBLE_COLUMN
    }

    public interface OnItemClickListener {
        void onItemClick(View view, TUILiveListManager.LiveInfo liveInfo);
    }

    /** Makes and fills the view of one room. */
    public interface LiveListViewAdapter {
        View createLiveInfoView(TUILiveListManager.LiveInfo liveInfo);

        void updateLiveInfoView(View view, TUILiveListManager.LiveInfo liveInfo);
    }

    /** Where the rooms come from. */
    public interface LiveListDataSource {
        void fetchLiveList(String cursor, TUILiveListManager.LiveInfoListCallback callback);
    }
}
