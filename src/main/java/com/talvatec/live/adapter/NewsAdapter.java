/*
 * Holds a copy of the news list and binds each item to a two-line row: the title, and a sub line
 * joining source and time. submitList replaces the list and redraws all rows. A row tap passes the
 * bound item to OnItemClickListener.
 */
package com.talvatec.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;
import com.talvatec.live.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

/** News items (title, source and time); a tap hands the item to the listener. */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(NewsItem item);
    }

    private final OnItemClickListener listener;
    private final List<NewsItem> items = new ArrayList<>();

    public NewsAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void submitList(List<NewsItem> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NewsItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // Source and time are joined with " · ". For example, source "Daily" and time "08:30" give
        // "Daily · 08:30". A null source or time shows as the text null.
        holder.sub.setText(item.getSource() + " · " + item.getTime());
        // A new listener is set on each bind, so a tap reports the item now in this row, not the
        // one the holder first showed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView sub;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            sub = view.findViewById(R.id.tv_sub);
        }
    }
}
