/*
 * Holds a private copy of today's videos and binds each one to a row with its title, status text
 * and a reissue button. The button shows only for status code 2, STATUS_CLAIMABLE. Taps on the row
 * and on the button both go to OnItemClickListener with the bound video. submitList replaces the
 * whole list.
 */
package com.talvatec.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;
import com.talvatec.live.model.TodayVideo;

import java.util.ArrayList;
import java.util.List;

/** Today's videos on the home page: a tap opens the video, the reissue button claims its red packet again. */
public class NewVideoAdapter extends RecyclerView.Adapter<NewVideoAdapter.ViewHolder> {

    /** Status code of a video whose red packet can still be claimed. */
    private static final int STATUS_CLAIMABLE = 2;

    public interface OnItemClickListener {
        void onItemClick(TodayVideo item);

        void onReissueClick(TodayVideo item);
    }

    private final OnItemClickListener listener;
    private final List<TodayVideo> items = new ArrayList<>();

    public NewVideoAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the list in, with null giving an empty list, and redraws every row.
     */
    public void submitList(List<TodayVideo> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TodayVideo item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.status.setText(item.getStatus());
        // For example, status code 2 shows the button. Any other code, such as 0 or 1, hides it
        // with GONE, so the row leaves no space for it.
        holder.reissue.setVisibility(item.getStatusCode() == STATUS_CLAIMABLE ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
        // The listener is set on every bind even when the button is hidden. A GONE button cannot
        // be tapped, so reissue only fires from rows with code 2.
        holder.reissue.setOnClickListener(v -> listener.onReissueClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView status;
        final Button reissue;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            status = view.findViewById(R.id.tv_status);
            reissue = view.findViewById(R.id.btn_reissue);
        }
    }
}
