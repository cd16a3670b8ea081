/*
 * Binds the activity_welcome_image layout, a FrameLayout root with one required ImageView. inflate
 * builds the tree and calls bind, which looks up the image by id and creates the binding or throws
 * naming the missing id.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvatec.live.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for layout 'activity_welcome_image'.
 */
public final class ActivityWelcomeImageBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    /**
     * Never null in a built instance, because the constructor runs only after the lookup succeeds.
     */
    @NonNull
    public final ImageView ivWelcome;

    private ActivityWelcomeImageBinding(@NonNull FrameLayout rootView,
                                        @NonNull ImageView ivWelcome) {
        this.rootView = rootView;
        this.ivWelcome = ivWelcome;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWelcomeImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWelcomeImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. The root is added by hand afterwards when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_welcome_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWelcomeImageBinding bind(@NonNull View rootView) {
        int id;
        // With a single lookup, the only id this block can leave behind on a break is iv_welcome.
        missingId: {
            id = R.id.iv_welcome;
            ImageView ivWelcome = ViewBindings.findChildViewById(rootView, id);
            if (ivWelcome == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a FrameLayout.
            return new ActivityWelcomeImageBinding((FrameLayout) rootView, ivWelcome);
        }
        // Turns the id into its resource name so the NullPointerException message names the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
