/*
 * Holds the views of the about-us layout under a LinearLayout root: toolbar, logo, app name,
 * version, the intro and privacy entries, and two footer lines. inflate builds the layout and
 * passes it to bind. bind finds each view by id in a fixed order and stops at the first missing
 * one with a NullPointerException naming it. A returned binding therefore never has a null field,
 * and callers use its views without checks.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Binding for layout 'activity_about_us'.
 */
public final class ActivityAboutUsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView itemIntro;

    @NonNull
    public final TextView itemPrivacy;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView tvAppName;

    @NonNull
    public final TextView tvFooterIcp;

    @NonNull
    public final TextView tvFooterSecurity;

    @NonNull
    public final TextView tvVersion;

    /**
     * Private, so bind is the only way to get a binding, and only after every view was found.
     */
    private ActivityAboutUsBinding(@NonNull LinearLayout rootView,
                                  @NonNull TextView itemIntro,
                                  @NonNull TextView itemPrivacy,
                                  @NonNull ImageView ivLogo,
                                  @NonNull MaterialToolbar toolbar,
                                  @NonNull TextView tvAppName,
                                  @NonNull TextView tvFooterIcp,
                                  @NonNull TextView tvFooterSecurity,
                                  @NonNull TextView tvVersion) {
        this.rootView = rootView;
        this.itemIntro = itemIntro;
        this.itemPrivacy = itemPrivacy;
        this.ivLogo = ivLogo;
        this.toolbar = toolbar;
        this.tvAppName = tvAppName;
        this.tvFooterIcp = tvFooterIcp;
        this.tvFooterSecurity = tvFooterSecurity;
        this.tvVersion = tvVersion;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is never attached during inflation; when attachToParent is true, it is added to
        // parent afterwards, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_about_us, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAboutUsBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order, so when several views are missing the error names the first.
        // For example, with item_intro and tv_version both gone, it reports item_intro.
        missingId: {
            id = R.id.item_intro;
            TextView itemIntro = ViewBindings.findChildViewById(rootView, id);
            if (itemIntro == null) {
                break missingId;
            }

            id = R.id.item_privacy;
            TextView itemPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (itemPrivacy == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_app_name;
            TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
            if (tvAppName == null) {
                break missingId;
            }

            id = R.id.tv_footer_icp;
            TextView tvFooterIcp = ViewBindings.findChildViewById(rootView, id);
            if (tvFooterIcp == null) {
                break missingId;
            }

            id = R.id.tv_footer_security;
            TextView tvFooterSecurity = ViewBindings.findChildViewById(rootView, id);
            if (tvFooterSecurity == null) {
                break missingId;
            }

            id = R.id.tv_version;
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded; every break jumps past it.
            return new ActivityAboutUsBinding((LinearLayout) rootView, itemIntro, itemPrivacy, ivLogo, toolbar, tvAppName, tvFooterIcp, tvFooterSecurity, tvVersion);
        }
        // getResourceName gives the full id name: package, type and entry, in the form
        // package:id/tv_version. The message therefore shows exactly which layout id is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
