/*
 * Binds the activity_del_user layout, whose LinearLayout root contains a Material toolbar and a
 * WebView. Callers obtain it from inflate, which inflates the layout and hands the root to bind,
 * or call bind on an existing root. bind checks the toolbar first and the WebView second, and
 * throws naming whichever is absent.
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
 * Binding for layout 'activity_del_user'.
 */
public final class ActivityDelUserBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * The WebView is exposed as found; no settings or page loading happen in this class.
     */
    @NonNull
    public final WebView webviewDeluser;

    private ActivityDelUserBinding(@NonNull LinearLayout rootView,
                                  @NonNull MaterialToolbar toolbar,
                                  @NonNull WebView webviewDeluser) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.webviewDeluser = webviewDeluser;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDelUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDelUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so the returned view is the layout root; with attachToParent true it
        // is added to parent right after.
        View root = inflater.inflate(R.layout.activity_del_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDelUserBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when the toolbar was found. id is reassigned first so that a missing
            // WebView is the one named in the error.
            id = R.id.webview_deluser;
            WebView webviewDeluser = ViewBindings.findChildViewById(rootView, id);
            if (webviewDeluser == null) {
                break missingId;
            }

            return new ActivityDelUserBinding((LinearLayout) rootView, toolbar, webviewDeluser);
        }
        // Builds the error text from the resource name of id. For example, a layout without the
        // WebView gives a message ending in the name of webview_deluser.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
