/*
 * Holds typed references to the views of the activity_news_detail layout, so callers use fields
 * instead of repeated id lookups. Both inflate overloads build the view tree and pass its root to
 * bind. bind looks up six required children by id in a fixed order and creates the binding only
 * when every one is found. Each field is final and set once in the private constructor, so a
 * binding always points at the same views.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

/**
 * Binding for layout 'activity_news_detail'.
 */
public final class ActivityNewsDetailBinding implements ViewBinding {

    /**
     * Typed as LinearLayout because bind casts the root to that class, so getRoot can return it
     * without another cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvNewsPublisher;

    @NonNull
    public final TextView tvNewsTime;

    @NonNull
    public final TextView tvNewsTitle;

    @NonNull
    public final WebView wvNewsContent;

    /**
     * Private, so bind is the only way to create an instance, and every argument has already
     * passed a null check there.
     */
    private ActivityNewsDetailBinding(@NonNull LinearLayout rootView,
                                      @NonNull ProgressBar progressBar,
                                      @NonNull Toolbar toolbar,
                                      @NonNull TextView tvNewsPublisher,
                                      @NonNull TextView tvNewsTime,
                                      @NonNull TextView tvNewsTitle,
                                      @NonNull WebView wvNewsContent) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.tvNewsPublisher = tvNewsPublisher;
        this.tvNewsTime = tvNewsTime;
        this.tvNewsTitle = tvNewsTitle;
        this.wvNewsContent = wvNewsContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent layout params and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNewsDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is always false here, so inflate returns the layout's own root rather
        // than the parent, while the parent still supplies layout params. Attaching is then done
        // by hand, so passing true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_news_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNewsDetailBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before the lookup, so when a null check breaks out of this
        // block, id still holds the view that was missing. On success, the return inside the block
        // skips the throw below.
        missingId: {
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_news_publisher;
            TextView tvNewsPublisher = ViewBindings.findChildViewById(rootView, id);
            if (tvNewsPublisher == null) {
                break missingId;
            }

            id = R.id.tv_news_time;
            TextView tvNewsTime = ViewBindings.findChildViewById(rootView, id);
            if (tvNewsTime == null) {
                break missingId;
            }

            id = R.id.tv_news_title;
            TextView tvNewsTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvNewsTitle == null) {
                break missingId;
            }

            id = R.id.wv_news_content;
            WebView wvNewsContent = ViewBindings.findChildViewById(rootView, id);
            if (wvNewsContent == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a LinearLayout.
            return new ActivityNewsDetailBinding((LinearLayout) rootView, progressBar, toolbar, tvNewsPublisher, tvNewsTime, tvNewsTitle, wvNewsContent);
        }
        // Reached only through a break. getResourceName turns the numeric id into its resource
        // name, so the message names the missing view rather than showing an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
