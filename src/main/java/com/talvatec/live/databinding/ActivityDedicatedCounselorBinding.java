/*
 * Binds the activity_dedicated_counselor layout: a LinearLayout root with a Material toolbar, a
 * text view for counselor information and a button for contacting online. inflate builds the view
 * tree and passes its root to bind, which finds the three children in order and fails fast if any
 * is absent. The fields are therefore set once and are never null afterwards.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Binding for layout 'activity_dedicated_counselor'.
 */
public final class ActivityDedicatedCounselorBinding implements ViewBinding {

    /**
     * Returned by getRoot; the other fields are all views found under this root.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnContactOnline;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView tvCounselorInfo;

    private ActivityDedicatedCounselorBinding(@NonNull LinearLayout rootView,
                                             @NonNull Button btnContactOnline,
                                             @NonNull MaterialToolbar toolbar,
                                             @NonNull TextView tvCounselorInfo) {
        this.rootView = rootView;
        this.btnContactOnline = btnContactOnline;
        this.toolbar = toolbar;
        this.tvCounselorInfo = tvCounselorInfo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDedicatedCounselorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDedicatedCounselorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. parent only provides layout params, and attachment,
        // when requested, happens through the explicit addView that follows, so bind always
        // receives the inflated root.
        View root = inflater.inflate(R.layout.activity_dedicated_counselor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDedicatedCounselorBinding bind(@NonNull View rootView) {
        // Tracks the last id tried so the failure path can report it. The lookups run button, then
        // toolbar, then info text, so only the first absent view is reported even if several are
        // missing.
        int id;
        missingId: {
            id = R.id.btn_contact_online;
            Button btnContactOnline = ViewBindings.findChildViewById(rootView, id);
            if (btnContactOnline == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // The lookup searches under rootView, so this generic toolbar id is resolved within
            // this layout's tree.
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_counselor_info;
            TextView tvCounselorInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvCounselorInfo == null) {
                break missingId;
            }

            // The cast relies on the layout root being a LinearLayout.
            return new ActivityDedicatedCounselorBinding((LinearLayout) rootView, btnContactOnline, toolbar, tvCounselorInfo);
        }
        // Converts the failing id to its resource name for the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
