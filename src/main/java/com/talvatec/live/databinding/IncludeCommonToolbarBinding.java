/*
 * Binds include_common_toolbar, whose root view is the MaterialToolbar itself, so rootView and
 * toolbar always refer to the same object. Unlike bindings that search for children, bind does no
 * id lookup. It only casts the given view, so any view that is not a MaterialToolbar throws
 * ClassCastException.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.MaterialToolbar;
import com.talvatec.live.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for layout 'include_common_toolbar': the root is the toolbar itself.
 */
public final class IncludeCommonToolbarBinding implements ViewBinding {

    @NonNull
    private final MaterialToolbar rootView;

    @NonNull
    public final MaterialToolbar toolbar;

    private IncludeCommonToolbarBinding(@NonNull MaterialToolbar rootView, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public MaterialToolbar getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeCommonToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeCommonToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.include_common_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeCommonToolbarBinding bind(@NonNull View rootView) {
        // This check is made explicitly because casting null succeeds and would leave both fields
        // null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        MaterialToolbar toolbar = (MaterialToolbar) rootView;
        // The same toolbar fills both constructor arguments, which is why getRoot and the toolbar
        // field return a single instance.
        return new IncludeCommonToolbarBinding(toolbar, toolbar);
    }
}
