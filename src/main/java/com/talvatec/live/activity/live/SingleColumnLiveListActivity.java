/*
 * Shows the same live-room list as LiveListActivity, fixed to one column, with no options menu and
 * no saved state. Tapping a room opens AudienceActivity with the room's id in the "roomId" extra,
 * and the static startActivity delegates to Companion to launch the screen.
 */
package com.talvatec.live.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.trtc.uikit.livekit.features.livelist.LiveListView;
import com.trtc.uikit.livekit.features.livelist.LiveListViewDefine;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SingleColumnLiveListActivity extends AppCompatActivity {
    @NotNull
    public static final Companion Companion = new Companion();
    
    private LiveListView createLiveListView(final Context context) {
        LiveListView liveListView = new LiveListView(context);
        // The style is fixed at SINGLE_COLUMN, so there is nothing to keep across recreation, and
        // the other two init arguments are null.
        liveListView.init(this, LiveListViewDefine.Style.SINGLE_COLUMN, null, null);
        liveListView.setOnItemClickListener((view, liveInfo) -> {
            Intent intent = new Intent(context, AudienceActivity.class);
            intent.putExtra("roomId", liveInfo.roomInfo.roomId);
            // The context is this activity, so the audience screen opens on top of the list.
            context.startActivity(intent);
        });
        return liveListView;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new list view is built on every onCreate, including after a configuration change.
        setContentView(createLiveListView(this));
    }

    @JvmStatic
    public static final void startActivity(@NotNull Context context) {
        Companion.startActivity(context);
    }
    
    public static final class Companion {
        private Companion() {}
        
        @JvmStatic
        public final void startActivity(@NotNull Context context) {
            Intent intent = new Intent(context, SingleColumnLiveListActivity.class);
            context.startActivity(intent);
        }
    }
}
