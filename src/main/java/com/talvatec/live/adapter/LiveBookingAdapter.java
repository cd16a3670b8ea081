/*
 * Keeps its own copy of the rooms and binds each room to a row showing title, start time and a
 * book button whose label follows the room's booked flag. The screen feeds rooms in through
 * submitList and hears row taps and button taps through OnItemClickListener. After a booking call,
 * the screen reports the result through updateAppointmentStatus, which flips the flag on the held
 * item and redraws only that row.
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
import com.talvatec.live.model.LiveRoomItem;

import java.util.ArrayList;
import java.util.List;

/** Live rooms the user can book on the home page; the button books, a row tap asks first. */
public class LiveBookingAdapter extends RecyclerView.Adapter<LiveBookingAdapter.ViewHolder> {

    /**
     * Both callbacks receive the bound item object itself. A listener that changes it changes what
     * the next bind draws.
     */
    public interface OnItemClickListener {
        void onItemClick(LiveRoomItem item);

        void onAppointmentClick(LiveRoomItem item);
    }

    private final OnItemClickListener listener;
    private final List<LiveRoomItem> items = new ArrayList<>();

    public LiveBookingAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given rooms into the adapter's own list, so later adds or removes on the caller's
     * list are not seen. A null list shows an empty list, and every row is redrawn.
     */
    public void submitList(List<LiveRoomItem> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    /** Marks the room booked (or not) and redraws its row. */
    public void updateAppointmentStatus(String roomId, boolean isAppointed) {
        // Every row with a matching room id is updated, not only the first. When no room matches,
        // nothing changes and nothing is redrawn.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getRoomId().equals(roomId)) {
                items.get(i).setAppointed(isAppointed);
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_booking, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveRoomItem item = items.get(position);
        holder.title.setText(item.getRoomTitle());
        holder.startTime.setText(item.getStartTime());
        // The label is recomputed from the flag on each bind, so a recycled row never keeps the
        // previous room's label.
        holder.appointment.setText(item.isAppointed() ? R.string.home_booked : R.string.home_book);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
        holder.appointment.setOnClickListener(v -> listener.onAppointmentClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView startTime;
        final Button appointment;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            startTime = view.findViewById(R.id.tv_start_time);
            appointment = view.findViewById(R.id.btn_appointment);
        }
    }
}
