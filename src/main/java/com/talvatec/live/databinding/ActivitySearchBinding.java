/*
 * Binds the activity_search layout, which has a search button, an edit field, a results list and a
 * toolbar under a LinearLayout root. Both inflate overloads end in bind. bind resolves the four
 * children by id and throws on the first one that is absent, naming it in the message.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

/**
 * Binding for layout 'activity_search'.
 */
public final class ActivitySearchBinding implements ViewBinding {

    /**
     * The same object that the caller gets from getRoot, cast from the inflated view in bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnSearch;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final ListView lvResults;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so instances come only from bind, after all four views have been found.
     */
    private ActivitySearchBinding(@NonNull LinearLayout rootView,
                                  @NonNull Button btnSearch,
                                  @NonNull EditText etSearch,
                                  @NonNull ListView lvResults,
                                  @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.btnSearch = btnSearch;
        this.etSearch = etSearch;
        this.lvResults = lvResults;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false gives the root the parent's layout params
        // but leaves attaching to the next step. That addView needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySearchBinding bind(@NonNull View rootView) {
        int id;
        // Lookups stop at the first null and id keeps that value. For example, if both et_search
        // and lv_results are missing, only et_search is reported.
        missingId: {
            id = R.id.btn_search;
            Button btnSearch = ViewBindings.findChildViewById(rootView, id);
            if (btnSearch == null) {
                break missingId;
            }

            id = R.id.et_search;
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.lv_results;
            ListView lvResults = ViewBindings.findChildViewById(rootView, id);
            if (lvResults == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new ActivitySearchBinding((LinearLayout) rootView, btnSearch, etSearch, lvResults, toolbar);
        }
        // The NullPointerException carries the resource name of the failed id rather than the bare
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
