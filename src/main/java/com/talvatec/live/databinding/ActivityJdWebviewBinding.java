/*
 * Binds the activity_jd_webview layout: a LinearLayout root with a title text, an exit control, a
 * LoadingView and a WebView. bind looks up the four children in the order exit, loading view,
 * title, WebView, and constructs the binding only when all are present. The fields are therefore
 * final and non-null for the binding's lifetime. inflate produces the root and delegates to bind,
 * and a root inflated elsewhere can be passed straight to bind.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatec.live.R;
import com.talvatec.live.widgets.LoadingView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for layout 'activity_jd_webview'.
 */
public final class ActivityJdWebviewBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed TextView despite the btn prefix, so only TextView methods are available without a
     * cast.
     */
    @NonNull
    public final TextView btnExit;

    /**
     * Held by its own widget type so its methods need no cast.
     */
    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final WebView webviewVideo;

    private ActivityJdWebviewBinding(@NonNull LinearLayout rootView,
                                     @NonNull TextView btnExit,
                                     @NonNull LoadingView loadingView,
                                     @NonNull TextView tvTitle,
                                     @NonNull WebView webviewVideo) {
        this.rootView = rootView;
        this.btnExit = btnExit;
        this.loadingView = loadingView;
        this.tvTitle = tvTitle;
        this.webviewVideo = webviewVideo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityJdWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityJdWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches by itself. The boolean only controls the explicit addView
        // below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_jd_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityJdWebviewBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so after a break it names the first view that was not found.
        int id;
        missingId: {
            id = R.id.btn_exit;
            TextView btnExit = ViewBindings.findChildViewById(rootView, id);
            if (btnExit == null) {
                break missingId;
            }

            id = R.id.loading_view;
            // findChildViewById is generic, so assigning to LoadingView casts the result. A view
            // with this id but of another type would throw ClassCastException instead of taking
            // the missing-id path.
            LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.webview_video;
            WebView webviewVideo = ViewBindings.findChildViewById(rootView, id);
            if (webviewVideo == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout.
            return new ActivityJdWebviewBinding((LinearLayout) rootView, btnExit, loadingView, tvTitle, webviewVideo);
        }
        // Gives the message the resource name. For example, a layout missing the WebView reports
        // the name for webview_video.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
