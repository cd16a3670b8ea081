/*
 * Binds the activity_html_content layout, a LinearLayout root holding an included common toolbar
 * and a WebView for content. The included toolbar is located by the include's id and then wrapped
 * by IncludeCommonToolbarBinding.bind, so the nested binding is built before the WebView lookup.
 * The outer binding keeps that nested binding as a field instead of the raw toolbar view.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.talvatec.live.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for layout 'activity_html_content'.
 */
public final class ActivityHtmlContentBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Nested binding for the included layout rather than a plain View; access to the toolbar's
     * children goes through it.
     */
    @NonNull
    public final IncludeCommonToolbarBinding includedToolbar;

    @NonNull
    public final WebView webviewContent;

    private ActivityHtmlContentBinding(@NonNull LinearLayout rootView,
                                       @NonNull IncludeCommonToolbarBinding includedToolbar,
                                       @NonNull WebView webviewContent) {
        this.rootView = rootView;
        this.includedToolbar = includedToolbar;
        this.webviewContent = webviewContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHtmlContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHtmlContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attached manually below when requested, so the root returned by the inflater is what
        // bind receives.
        View root = inflater.inflate(R.layout.activity_html_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHtmlContentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.included_toolbar;
            // Typed as a plain View because only the include's root is needed here; its typed
            // children are resolved by the nested bind.
            View includedToolbarView = ViewBindings.findChildViewById(rootView, id);
            if (includedToolbarView == null) {
                break missingId;
            }
            // Runs before the WebView check, so any exception from this nested bind is thrown
            // before webview_content is ever looked up.
            IncludeCommonToolbarBinding includedToolbar = IncludeCommonToolbarBinding.bind(includedToolbarView);

            id = R.id.webview_content;
            WebView webviewContent = ViewBindings.findChildViewById(rootView, id);
            if (webviewContent == null) {
                break missingId;
            }

            return new ActivityHtmlContentBinding((LinearLayout) rootView, includedToolbar, webviewContent);
        }
        // Names only ids checked by this method; failures inside the nested bind propagate
        // directly and never reach this line.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
