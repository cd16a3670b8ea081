/*
 * Binds the activity_feedback layout: a LinearLayout root with a toolbar, a spinner for the
 * feedback type, fields for contents and contact, and a submit button. Both inflate overloads end
 * in bind, which resolves the five views in a fixed order inside a labeled block and constructs
 * the binding only once all are present. A missing view ends binding with a NullPointerException
 * naming it, so a layout edit that drops or renames an id surfaces at the first inflation rather
 * than later at first use.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

/**
 * Binding for layout 'activity_feedback'.
 */
public final class ActivityFeedbackBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final EditText etContact;

    @NonNull
    public final EditText etContents;

    /**
     * Bound as found; no adapter or entries are set here.
     */
    @NonNull
    public final Spinner spType;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Receives only views that bind has already checked are non-null.
     */
    private ActivityFeedbackBinding(@NonNull LinearLayout rootView,
                                    @NonNull Button btnSubmit,
                                    @NonNull EditText etContact,
                                    @NonNull EditText etContents,
                                    @NonNull Spinner spType,
                                    @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.btnSubmit = btnSubmit;
        this.etContact = etContact;
        this.etContents = etContents;
        this.spType = spType;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_feedback, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View rootView) {
        // id is the only state carried out of the block; the local view variables go out of scope
        // at the break.
        int id;
        missingId: {
            id = R.id.btn_submit;
            Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmit == null) {
                break missingId;
            }

            id = R.id.et_contact;
            EditText etContact = ViewBindings.findChildViewById(rootView, id);
            if (etContact == null) {
                break missingId;
            }

            id = R.id.et_contents;
            EditText etContents = ViewBindings.findChildViewById(rootView, id);
            if (etContents == null) {
                break missingId;
            }

            id = R.id.sp_type;
            Spinner spType = ViewBindings.findChildViewById(rootView, id);
            if (spType == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded; the root cast requires a LinearLayout
            // root.
            return new ActivityFeedbackBinding((LinearLayout) rootView, btnSubmit, etContact, etContents, spType, toolbar);
        }
        // Resolves the resource name of the id that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
