/*
 * Binds the activity_start_live layout, exposing its start and stop buttons and its LinearLayout
 * root. inflate builds the view tree and delegates to bind. bind requires both buttons to exist
 * before it creates the binding, and otherwise throws naming the first missing id.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talvatec.live.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for layout 'activity_start_live'.
 */
public final class ActivityStartLiveBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Both button fields are non-null whenever an instance exists, because the constructor runs
     * only after both lookups succeed.
     */
    @NonNull
    public final Button btnStartLive;

    @NonNull
    public final Button btnStopLive;

    private ActivityStartLiveBinding(@NonNull LinearLayout rootView, @NonNull Button btnStartLive,
            @NonNull Button btnStopLive) {
        this.rootView = rootView;
        this.btnStartLive = btnStartLive;
        this.btnStopLive = btnStopLive;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStartLiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStartLiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attaching happens by hand just below, and that
        // step needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_start_live, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStartLiveBinding bind(@NonNull View rootView) {
        int id;
        // Order decides which error is reported: btn_start_live is checked first, so if both
        // buttons are absent the message names btn_start_live.
        missingId: {
            id = R.id.btn_start_live;
            Button btnStartLive = ViewBindings.findChildViewById(rootView, id);
            if (btnStartLive == null) {
                break missingId;
            }

            id = R.id.btn_stop_live;
            Button btnStopLive = ViewBindings.findChildViewById(rootView, id);
            if (btnStopLive == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new ActivityStartLiveBinding((LinearLayout) rootView, btnStartLive, btnStopLive);
        }
        // id still holds the lookup that broke out, so its resource name identifies the missing
        // button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
