/*
 * Shows a list of live rooms in one or two columns, chosen from the options menu, and opens
 * AudienceActivity with the tapped room's id in the "roomId" extra. Picking a layout stores it in
 * currentStyle and calls recreate(), so onCreate builds a new list view with that style. The style
 * survives recreation because onSaveInstanceState writes it to the bundle and onCreate reads it
 * back before it builds the view. A third menu item opens StartLiveActivity, and the static
 * startActivity delegates to Companion to launch this screen.
 */
package com.talvatec.live.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.talvatec.live.R;
import com.trtc.uikit.livekit.features.livelist.LiveListView;
import com.trtc.uikit.livekit.features.livelist.LiveListViewDefine;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiveListActivity extends AppCompatActivity {
    @NotNull
    public static final Companion Companion = new Companion();

    // Keeps the chosen list style across recreate()
    private static final String KEY_STYLE = "currentStyle";
    
    /**
     * Defaults to DOUBLE_COLUMN in the constructor and is read only when a list view is built, so
     * a new value takes effect only after recreate().
     */
    @NotNull
    private LiveListViewDefine.Style currentStyle;
    
    public LiveListActivity() {
        super();
        currentStyle = LiveListViewDefine.Style.DOUBLE_COLUMN;
    }
    
    private LiveListView createLiveListView(final Context context) {
        final LiveListView liveListView = new LiveListView(context);
        // Only this activity and the style are passed; the other two arguments are left null.
        liveListView.init(this, currentStyle, null, null);
        // The click opens the audience screen from the context given here, which is this activity,
        // passing the room id from the tapped item.
        liveListView.setOnItemClickListener((view, liveInfo) -> {
            Intent intent = new Intent(context, AudienceActivity.class);
            intent.putExtra("roomId", liveInfo.roomInfo.roomId);
            context.startActivity(intent);
        });
        return liveListView;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first launch the bundle is null, so the constructor's default style stays.
        if (savedInstanceState != null) {
            Object savedStyle = savedInstanceState.getSerializable(KEY_STYLE);
            // The instanceof check also rejects the null returned for a missing key, which keeps
            // the default.
            if (savedStyle instanceof LiveListViewDefine.Style) {
                currentStyle = (LiveListViewDefine.Style) savedStyle;
            }
        }
        // This must come after the style is restored, because the list view reads currentStyle
        // when it is created.
        setContentView(createLiveListView(this));
    }

    @Override
    protected void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The style is stored under KEY_STYLE so that the recreated instance's onCreate can read
        // it back.
        outState.putSerializable(KEY_STYLE, currentStyle);
    }
    
    @Override
    public boolean onCreateOptionsMenu(@NotNull Menu menu) {
        getMenuInflater().inflate(R.menu.menu_live_list, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        int id = item.getItemId();
        // Choosing the style already in use still recreates the activity.
        if (id == R.id.action_single_column) {
            currentStyle = LiveListViewDefine.Style.SINGLE_COLUMN;
            recreate();
            return true;
        }
        if (id == R.id.action_double_column) {
            currentStyle = LiveListViewDefine.Style.DOUBLE_COLUMN;
            recreate();
            return true;
        }
        if (id == R.id.action_start_live) {
            StartLiveActivity.startActivity(this);
            return true;
        }
        // Unknown item ids fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @JvmStatic
    public static final void startActivity(@NotNull Context context) {
        Companion.startActivity(context);
    }
    
    public static final class Companion {
        private Companion() {}
        
        @JvmStatic
        public final void startActivity(@NotNull Context context) {
            Intent intent = new Intent(context, LiveListActivity.class);
            context.startActivity(intent);
        }
    }
}
