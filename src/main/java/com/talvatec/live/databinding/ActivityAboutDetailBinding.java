/*
 * Holds the views of the about-detail layout: a LinearLayout root with a toolbar and a web view.
 * inflate builds the layout and hands it to bind. bind, which BaseActivity also calls, looks up
 * each view by id and throws if any is missing, so a binding that is returned always has all its
 * views.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Binding for layout 'activity_about_detail'.
 */
public final class ActivityAboutDetailBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final WebView webView;

    private ActivityAboutDetailBinding(@NonNull LinearLayout rootView,
                                      @NonNull MaterialToolbar toolbar,
                                      @NonNull WebView webView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAboutDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added by hand afterwards. When attachToParent is
        // true, parent must not be null.
        View root = inflater.inflate(R.layout.activity_about_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAboutDetailBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of the labelled block with id still holding the id it looked
        // for. For example, a missing web_view leaves id equal to R.id.web_view. The lines after
        // the block turn that id into its resource name for the exception.
        missingId: {
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            return new ActivityAboutDetailBinding((LinearLayout) rootView, toolbar, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
