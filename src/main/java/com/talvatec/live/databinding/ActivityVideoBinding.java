/*
 * Holds the views of the activity_video layout under a CoordinatorLayout root. These are an app
 * bar, a toolbar, title and time texts, a play/pause button, a seek bar, a WebView, a question
 * container, and fullscreen controls with their video container. inflate creates the view tree and
 * passes its root to bind. bind looks up the eleven children in alphabetical id order, stops at
 * the first missing one and throws an exception naming it; otherwise it creates the binding. All
 * fields are final, so the references stay fixed for the life of the binding.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Binding for layout 'activity_video'.
 */
public final class ActivityVideoBinding implements ViewBinding {

    /**
     * Typed as CoordinatorLayout, so getRoot returns this subtype and callers need no cast.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final Button btnExitFullscreen;

    @NonNull
    public final ImageButton btnPlayPause;

    @NonNull
    public final LinearLayout fullscreenControls;

    @NonNull
    public final FrameLayout fullscreenVideoContainer;

    @NonNull
    public final LinearLayout questionContainer;

    @NonNull
    public final TextView title;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final SeekBar videoProgress;

    @NonNull
    public final WebView webviewVideo;

    /**
     * Private, so instances come only from bind, after every argument has been checked for null.
     */
    private ActivityVideoBinding(@NonNull CoordinatorLayout rootView,
                                 @NonNull AppBarLayout appBarLayout,
                                 @NonNull Button btnExitFullscreen,
                                 @NonNull ImageButton btnPlayPause,
                                 @NonNull LinearLayout fullscreenControls,
                                 @NonNull FrameLayout fullscreenVideoContainer,
                                 @NonNull LinearLayout questionContainer,
                                 @NonNull TextView title,
                                 @NonNull Toolbar toolbar,
                                 @NonNull TextView tvTime,
                                 @NonNull SeekBar videoProgress,
                                 @NonNull WebView webviewVideo) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.btnExitFullscreen = btnExitFullscreen;
        this.btnPlayPause = btnPlayPause;
        this.fullscreenControls = fullscreenControls;
        this.fullscreenVideoContainer = fullscreenVideoContainer;
        this.questionContainer = questionContainer;
        this.title = title;
        this.toolbar = toolbar;
        this.tvTime = tvTime;
        this.videoProgress = videoProgress;
        this.webviewVideo = webviewVideo;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root has no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the returned view is this layout's root. When
        // attachToParent is true the root is added by hand, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup assigns id first, so a break leaves id at the view that failed. For example,
        // if only tv_time is missing, the eight lookups before it succeed and id ends as
        // R.id.tv_time.
        missingId: {
            id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.btn_exit_fullscreen;
            Button btnExitFullscreen = ViewBindings.findChildViewById(rootView, id);
            if (btnExitFullscreen == null) {
                break missingId;
            }

            id = R.id.btn_play_pause;
            ImageButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
            if (btnPlayPause == null) {
                break missingId;
            }

            id = R.id.fullscreen_controls;
            LinearLayout fullscreenControls = ViewBindings.findChildViewById(rootView, id);
            if (fullscreenControls == null) {
                break missingId;
            }

            // fullscreen_controls and fullscreen_video_container are separate required ids, so a
            // layout that provides only one of them still fails here.
            id = R.id.fullscreen_video_container;
            FrameLayout fullscreenVideoContainer = ViewBindings.findChildViewById(rootView, id);
            if (fullscreenVideoContainer == null) {
                break missingId;
            }

            // question_container is required, so any layout bound through this class must define
            // it.
            id = R.id.question_container;
            LinearLayout questionContainer = ViewBindings.findChildViewById(rootView, id);
            if (questionContainer == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.video_progress;
            SeekBar videoProgress = ViewBindings.findChildViewById(rootView, id);
            if (videoProgress == null) {
                break missingId;
            }

            id = R.id.webview_video;
            WebView webviewVideo = ViewBindings.findChildViewById(rootView, id);
            if (webviewVideo == null) {
                break missingId;
            }

            // Runs only when all eleven lookups returned non-null. The cast throws
            // ClassCastException if the root is not a CoordinatorLayout.
            return new ActivityVideoBinding((CoordinatorLayout) rootView, appBarLayout, btnExitFullscreen, btnPlayPause, fullscreenControls, fullscreenVideoContainer, questionContainer, title, toolbar, tvTime, videoProgress, webviewVideo);
        }
        // getResourceName converts the failed id into a readable resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
