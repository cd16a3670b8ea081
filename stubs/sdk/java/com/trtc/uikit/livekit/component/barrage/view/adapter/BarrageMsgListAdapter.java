// Stand-in for Tencent's TUILiveKit UI kit (not served by any registry here): the barrage list, its rows
// made by the item adapter of each row's kind.
package com.trtc.uikit.livekit.component.barrage.view.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.trtc.uikit.livekit.component.barrage.store.model.Barrage;

import java.util.List;

public class BarrageMsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Barrage> list;
    private final SparseArray<BarrageItemAdapter> itemAdapters = new SparseArray<>();
    private BarrageItemTypeDelegate typeDelegate = (position, barrage) -> 0;

    public BarrageMsgListAdapter(List<Barrage> list) {
        this.list = list;
    }

    public void setItemAdapter(int itemType, BarrageItemAdapter adapter) {
        itemAdapters.put(itemType, adapter);
    }

    public void setItemTypeDelegate(BarrageItemTypeDelegate delegate) {
        typeDelegate = delegate;
    }

    @Override
    public int getItemViewType(int position) {
        return typeDelegate.getItemType(position, list.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return itemAdapters.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        itemAdapters.get(getItemViewType(position)).onBindViewHolder(holder, position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
