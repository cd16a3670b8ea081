// Stand-in for Tencent's TUILiveKit UI kit (not served by any registry here): shows a room's barrage messages
// as they come.
package com.trtc.uikit.livekit.component.barrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trtc.uikit.livekit.R;
import com.trtc.uikit.livekit.component.barrage.store.BarrageState;
import com.trtc.uikit.livekit.component.barrage.store.BarrageStore;
import com.trtc.uikit.livekit.component.barrage.store.model.Barrage;
import com.trtc.uikit.livekit.component.barrage.view.adapter.BarrageItemDefaultAdapter;
import com.trtc.uikit.livekit.component.barrage.view.adapter.BarrageMsgListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BarrageStreamView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final List<Barrage> shown = new ArrayList<>();
    private BarrageState state;
    private final Observer<List<Barrage>> observer = this::show;

    public BarrageStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.livekit_barrage_view_display, this, true);
        recyclerView = findViewById(R.id.rv_msg);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public void init(String roomId, String ownerId) {
        BarrageMsgListAdapter adapter = new BarrageMsgListAdapter(shown);
        adapter.setItemAdapter(0, new BarrageItemDefaultAdapter(getContext(), ownerId));
        recyclerView.setAdapter(adapter);
        state = BarrageStore.sharedInstance().getBarrageState(roomId);
        state.mOwnerId = ownerId;
        state.mBarrageCacheList.observeForever(observer);
    }

    private void show(List<Barrage> list) {
        shown.clear();
        shown.addAll(list);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scrollToPosition(Math.max(0, shown.size() - 1));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (state != null) {
            state.mBarrageCacheList.removeObserver(observer);
        }
    }
}
