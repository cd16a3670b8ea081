/*
 * Binds an inflated activity_settings layout. bind looks up three views by id (the btn_deluser
 * text view, the btn_logout button and the toolbar) and stores them with the LinearLayout root in
 * final public fields. It throws if any of them is absent. The one-argument inflate delegates to
 * the three-argument one, which inflates the layout and then calls bind, so every path checks the
 * same three ids.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatec.live.R;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for layout 'activity_settings'.
 */
public final class ActivitySettingsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnDeluser;

    @NonNull
    public final Button btnLogout;

    @NonNull
    public final MaterialToolbar toolbar;

    private ActivitySettingsBinding(@NonNull LinearLayout rootView,
                                      @NonNull TextView btnDeluser,
                                      @NonNull Button btnLogout,
                                      @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.btnDeluser = btnDeluser;
        this.btnLogout = btnLogout;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens through addView below,
        // which needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        // On a missing child view, breaks out with its id left in 'id'.
        int id;
        missingId: {
            // Ids are checked in this fixed order and only the first absent one is reported; if
            // btn_logout and toolbar were both absent, the message would name btn_logout.
            id = R.id.btn_deluser;
            TextView btnDeluser = ViewBindings.findChildViewById(rootView, id);
            if (btnDeluser == null) {
                break missingId;
            }

            id = R.id.btn_logout;
            Button btnLogout = ViewBindings.findChildViewById(rootView, id);
            if (btnLogout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all three lookups returned non-null; the cast throws
            // ClassCastException if the root is not a LinearLayout.
            return new ActivitySettingsBinding((LinearLayout) rootView, btnDeluser, btnLogout,
                    toolbar);
        }
        // getResourceName turns the numeric id into its full package:type/entry name, so the
        // message names the view as written in the layout rather than as a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
