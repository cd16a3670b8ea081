/*
 * Binds the activity_video_category layout: a video list, a category radio group and a toolbar
 * under a LinearLayout root. inflate builds the tree and calls bind. bind checks the three
 * children in order and returns a binding only when all exist; otherwise it throws naming the
 * first missing id.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

/**
 * Binding for layout 'activity_video_category'.
 */
public final class ActivityVideoCategoryBinding implements ViewBinding {

    /**
     * Returned by getRoot as a LinearLayout, which relies on the cast made in bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView lvVideos;

    @NonNull
    public final RadioGroup rgCategories;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so bind is the only way to create an instance, and every argument has already been
     * found non-null.
     */
    private ActivityVideoCategoryBinding(@NonNull LinearLayout rootView,
                                         @NonNull ListView lvVideos,
                                         @NonNull RadioGroup rgCategories,
                                         @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.lvVideos = lvVideos;
        this.rgCategories = rgCategories;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout root itself. When attachToParent
        // is true, the root is added to the parent afterwards, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_video_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoCategoryBinding bind(@NonNull View rootView) {
        int id;
        // Assigning id before each lookup lets the code after this block report exactly which
        // lookup failed. The return inside the block skips that code on success.
        missingId: {
            id = R.id.lv_videos;
            ListView lvVideos = ViewBindings.findChildViewById(rootView, id);
            if (lvVideos == null) {
                break missingId;
            }

            // Reached only if lv_videos was found, so a layout missing both lv_videos and
            // rg_categories reports lv_videos.
            id = R.id.rg_categories;
            RadioGroup rgCategories = ViewBindings.findChildViewById(rootView, id);
            if (rgCategories == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new ActivityVideoCategoryBinding((LinearLayout) rootView, lvVideos, rgCategories, toolbar);
        }
        // Turns the numeric id into its resource name so the NullPointerException message
        // identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
