/*
 * Binds the activity_main layout: a LinearLayout root holding a bottom navigation view, a
 * FrameLayout container, a LinearLayout named llMine and four text views. bind resolves these
 * seven children in declaration order inside a labeled block and constructs the binding only when
 * all exist; otherwise it throws naming the first missing id. inflate builds the tree and
 * delegates to bind, so both entry points enforce the same checks.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Binding for layout 'activity_main'.
 */
public final class ActivityMainBinding implements ViewBinding {

    /**
     * Root of the layout, returned by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BottomNavigationView bottomNav;

    /**
     * Container view; the binding only exposes it, and nothing is placed into it here.
     */
    @NonNull
    public final FrameLayout fragmentContainer;

    /**
     * A LinearLayout nested under the root, distinct from rootView although of the same type.
     */
    @NonNull
    public final LinearLayout llMine;

    @NonNull
    public final TextView tvAboutUs;

    @NonNull
    public final TextView tvCounselor;

    @NonNull
    public final TextView tvSettings;

    @NonNull
    public final TextView tvStore;

    /**
     * Reached only from bind once every lookup has succeeded, so no field is ever null.
     */
    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull BottomNavigationView bottomNav, @NonNull FrameLayout fragmentContainer, @NonNull LinearLayout llMine, @NonNull TextView tvAboutUs, @NonNull TextView tvCounselor, @NonNull TextView tvSettings, @NonNull TextView tvStore) {
        this.rootView = rootView;
        this.bottomNav = bottomNav;
        this.fragmentContainer = fragmentContainer;
        this.llMine = llMine;
        this.tvAboutUs = tvAboutUs;
        this.tvCounselor = tvCounselor;
        this.tvSettings = tvSettings;
        this.tvStore = tvStore;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Standalone inflation; placing getRoot() in a window or container is left to the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached and attaches manually when asked, so the view passed to bind is
        // the layout root, not parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // The last id attempted, read only on the failure path after the block.
        int id;
        missingId: {
            id = R.id.bottom_nav;
            BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
            if (bottomNav == null) {
                break missingId;
            }

            id = R.id.fragment_container;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.ll_mine;
            // If ll_mine is absent, lookup stops here and the four text views are never searched.
            LinearLayout llMine = ViewBindings.findChildViewById(rootView, id);
            if (llMine == null) {
                break missingId;
            }

            id = R.id.tv_about_us;
            TextView tvAboutUs = ViewBindings.findChildViewById(rootView, id);
            if (tvAboutUs == null) {
                break missingId;
            }

            id = R.id.tv_counselor;
            TextView tvCounselor = ViewBindings.findChildViewById(rootView, id);
            if (tvCounselor == null) {
                break missingId;
            }

            id = R.id.tv_settings;
            TextView tvSettings = ViewBindings.findChildViewById(rootView, id);
            if (tvSettings == null) {
                break missingId;
            }

            id = R.id.tv_store;
            TextView tvStore = ViewBindings.findChildViewById(rootView, id);
            if (tvStore == null) {
                break missingId;
            }

            // Argument order must match the private constructor's parameters. Four of them share
            // the TextView type, so a swap would still compile but bind the wrong views.
            return new ActivityMainBinding((LinearLayout) rootView, bottomNav, fragmentContainer, llMine, tvAboutUs, tvCounselor, tvSettings, tvStore);
        }
        // Resolves the failing id's resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
