/*
 * Wraps the inflated activity_appointment layout, a LinearLayout root holding a toolbar, four text
 * fields and a submit button, so callers reach each view through a typed final field instead of
 * repeated lookups. Callers either inflate the layout through one of the inflate overloads, both
 * of which end in bind, or hand an already inflated root to bind directly. bind resolves every
 * child id once, in a fixed order, and only then calls the private constructor, so a constructed
 * binding never holds a null view.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

/**
 * Binding for layout 'activity_appointment'.
 */
public final class ActivityAppointmentBinding implements ViewBinding {

    /**
     * Root of the layout, returned by getRoot as the view a caller sets as content or adds to a
     * parent.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final EditText etDate;

    @NonNull
    public final EditText etMobile;

    @NonNull
    public final EditText etName;

    @NonNull
    public final EditText etRemarks;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so instances come only from bind after every view has been found.
     */
    private ActivityAppointmentBinding(@NonNull LinearLayout rootView,
                                       @NonNull Button btnSubmit,
                                       @NonNull EditText etDate,
                                       @NonNull EditText etMobile,
                                       @NonNull EditText etName,
                                       @NonNull EditText etRemarks,
                                       @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.btnSubmit = btnSubmit;
        this.etDate = etDate;
        this.etMobile = etMobile;
        this.etName = etName;
        this.etRemarks = etRemarks;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAppointmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Standalone inflation: with no parent, the root's layout params are not resolved against
        // any container and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAppointmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the call returns the layout root itself rather than
        // parent. parent still supplies layout params, and the root is added explicitly below when
        // requested.
        View root = inflater.inflate(R.layout.activity_appointment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAppointmentBinding bind(@NonNull View rootView) {
        // Holds the id being looked up. Each step assigns it before searching, so when a lookup
        // fails the block exits with id naming exactly that missing view.
        int id;
        // Any missing view breaks out of this labeled block to the throw below. Success never
        // falls through, because the block ends in a return.
        missingId: {
            id = R.id.btn_submit;
            Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmit == null) {
                break missingId;
            }

            id = R.id.et_date;
            EditText etDate = ViewBindings.findChildViewById(rootView, id);
            if (etDate == null) {
                break missingId;
            }

            id = R.id.et_mobile;
            EditText etMobile = ViewBindings.findChildViewById(rootView, id);
            if (etMobile == null) {
                break missingId;
            }

            id = R.id.et_name;
            EditText etName = ViewBindings.findChildViewById(rootView, id);
            if (etName == null) {
                break missingId;
            }

            id = R.id.et_remarks;
            EditText etRemarks = ViewBindings.findChildViewById(rootView, id);
            if (etRemarks == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout. A view of another type passed to
            // bind fails here with a ClassCastException, after all lookups have succeeded.
            return new ActivityAppointmentBinding((LinearLayout) rootView, btnSubmit, etDate, etMobile, etName, etRemarks, toolbar);
        }
        // Turns the numeric id into its resource name for the message. For example, a layout
        // without the submit button yields a message ending in the name for btn_submit.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
