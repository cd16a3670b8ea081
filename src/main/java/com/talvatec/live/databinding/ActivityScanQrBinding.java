/*
 * Wraps an inflated activity_scan_qr layout and exposes only its FrameLayout root. Both inflate
 * overloads end in bind, which also accepts a view that is already inflated.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvatec.live.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for layout 'activity_scan_qr'.
 */
public final class ActivityScanQrBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private ActivityScanQrBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityScanQrBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityScanQrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params while attachToRoot is false, so the addView below is
        // the only attach step; attachToParent true with a null parent throws there.
        View root = inflater.inflate(R.layout.activity_scan_qr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityScanQrBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // No child views are looked up here, so a root that is not a FrameLayout throws
        // ClassCastException at this cast.
        return new ActivityScanQrBinding((FrameLayout) rootView);
    }
}
