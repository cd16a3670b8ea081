// Stand-in for Tencent's TUILiveKit UI kit (not served by any registry here): the list of open live rooms in
// one or two columns; by default the room engine's live list, each room as a tile with its name.
package com.trtc.uikit.livekit.features.livelist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

import java.util.ArrayList;
import java.util.List;

public class LiveListView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final List<TUILiveListManager.LiveInfo> rooms = new ArrayList<>();
    private LiveListViewDefine.OnItemClickListener onItemClickListener;

    public LiveListView(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A null adapter or data source takes the default: plain tiles, the room engine's live list. */
    public void init(FragmentActivity activity, LiveListViewDefine.Style style,
                     LiveListViewDefine.LiveListViewAdapter adapter, LiveListViewDefine.LiveListDataSource dataSource) {
        LiveListViewDefine.LiveListViewAdapter views = adapter != null ? adapter : new TileAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                style == LiveListViewDefine.Style.SINGLE_COLUMN ? 1 : 2));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(views.createLiveInfoView(null)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TUILiveListManager.LiveInfo info = rooms.get(position);
                views.updateLiveInfoView(holder.itemView, info);
                holder.itemView.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, info);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return rooms.size();
            }
        });
        LiveListViewDefine.LiveListDataSource source = dataSource != null ? dataSource
                : (cursor, callback) -> TUIRoomEngine.sharedInstance().getLiveListManager().fetchLiveList(cursor, 20, callback);
        source.fetchLiveList("", new TUILiveListManager.LiveInfoListCallback() {
            @Override
            public void onSuccess(String cursor, List<TUILiveListManager.LiveInfo> liveInfoList) {
                rooms.addAll(liveInfoList);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
            }
        });
    }

    public void setOnItemClickListener(LiveListViewDefine.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private final class TileAdapter implements LiveListViewDefine.LiveListViewAdapter {
        @Override
        public View createLiveInfoView(TUILiveListManager.LiveInfo liveInfo) {
            TextView tile = new TextView(getContext());
            tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
            tile.setGravity(Gravity.CENTER);
            tile.setBackgroundColor(0xFF202A44);
            tile.setTextColor(0xFFFFFFFF);
            return tile;
        }

        @Override
        public void updateLiveInfoView(View view, TUILiveListManager.LiveInfo liveInfo) {
            ((TextView) view).setText(liveInfo.roomInfo.name + "\n" + liveInfo.roomInfo.roomId);
        }
    }
}
