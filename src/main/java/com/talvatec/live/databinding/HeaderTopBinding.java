/*
 * Wraps the inflated header_top layout, a LinearLayout root with three ImageViews and a search
 * EditText, and exposes each child as a final field. Both inflate overloads lead into bind. bind
 * looks the four children up in declaration order and stops at the first one that is missing, so
 * any instance it builds holds all four views.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

/**
 * Binding for layout 'header_top'.
 */
public final class HeaderTopBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnSccn;

    @NonNull
    public final ImageView btnSearch;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final ImageView ivPhone;

    private HeaderTopBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnSccn, @NonNull ImageView btnSearch, @NonNull EditText etSearch, @NonNull ImageView ivPhone) {
        this.rootView = rootView;
        this.btnSccn = btnSccn;
        this.btnSearch = btnSearch;
        this.etSearch = etSearch;
        this.ivPhone = ivPhone;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderTopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HeaderTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached so that bind receives the layout's own root rather
        // than parent. When attachToParent is true, parent must be non-null because the next step
        // dereferences it.
        View root = inflater.inflate(R.layout.header_top, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HeaderTopBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id first, so a break leaves id on the view that was not found.
        // For example, a layout without et_search ends with id = R.id.et_search, the exception
        // names that id, and iv_phone is never searched.
        missingId: {
            id = R.id.btn_sccn;
            ImageView btnSccn = ViewBindings.findChildViewById(rootView, id);
            if (btnSccn == null) {
                break missingId;
            }

            id = R.id.btn_search;
            ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
            if (btnSearch == null) {
                break missingId;
            }

            id = R.id.et_search;
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.iv_phone;
            ImageView ivPhone = ViewBindings.findChildViewById(rootView, id);
            if (ivPhone == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a root of another type fails here with
            // ClassCastException even after all four children were found.
            return new HeaderTopBinding((LinearLayout) rootView, btnSccn, btnSearch, etSearch, ivPhone);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
