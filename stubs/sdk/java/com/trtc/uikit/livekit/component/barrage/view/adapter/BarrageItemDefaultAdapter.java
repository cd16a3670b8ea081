// Stand-in for Tencent's TUILiveKit UI kit (not served by any registry here): the plain barrage row,
// "name: text" with the name coloured (the anchor's in its own colour).
package com.trtc.uikit.livekit.component.barrage.view.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.trtc.uikit.livekit.component.barrage.store.model.Barrage;

public class BarrageItemDefaultAdapter implements BarrageItemAdapter {
    private final Context context;
    private final String ownerId;

    public BarrageItemDefaultAdapter(Context context, String ownerId) {
        this.context = context;
        this.ownerId = ownerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView text = new TextView(context);
        text.setPadding(16, 8, 16, 8);
        text.setTextColor(0xFFFFFFFF);
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Barrage barrage) {
        SpannableString text = new SpannableString(barrage.userName + ": " + barrage.content);
        int nameColor = barrage.userId.equals(ownerId) ? 0xFFFFB300 : 0xFF80D8FF;
        text.setSpan(new ForegroundColorSpan(nameColor), 0, barrage.userName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // kept spannable, so that the host app can recolour the row
        ((TextView) holder.itemView).setText(text, TextView.BufferType.SPANNABLE);
    }
}
