/*
 * Binds an inflated dialog_select_store layout whose root is a ScrollView, resolving eight child
 * views. These are the btn_confirm button, the btn_sccn image view, three LinearLayout containers
 * named for province, city and district, and three text views. bind looks each one up by id in a
 * fixed order and stops at the first missing one, throwing with that id's resource name; it builds
 * the instance only when all eight are found. Both inflate overloads finish in bind, so a freshly
 * inflated view and a view passed in directly get the same checks.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvatec.live.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for layout 'dialog_select_store'.
 */
public final class DialogSelectStoreBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final ImageView btnSccn;

    @NonNull
    public final LinearLayout llCityContainer;

    @NonNull
    public final LinearLayout llDistrictContainer;

    @NonNull
    public final LinearLayout llProvinceContainer;

    @NonNull
    public final TextView tvCityTitle;

    @NonNull
    public final TextView tvDistrictTitle;

    @NonNull
    public final TextView tvSelectionResult;

    /**
     * Stores the views exactly as bind passes them and does no lookups or null checks of its own,
     * which is why it is private and reached only from bind.
     */
    private DialogSelectStoreBinding(@NonNull ScrollView rootView,
                                      @NonNull Button btnConfirm,
                                      @NonNull ImageView btnSccn,
                                      @NonNull LinearLayout llCityContainer,
                                      @NonNull LinearLayout llDistrictContainer,
                                      @NonNull LinearLayout llProvinceContainer,
                                      @NonNull TextView tvCityTitle,
                                      @NonNull TextView tvDistrictTitle,
                                      @NonNull TextView tvSelectionResult) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.btnSccn = btnSccn;
        this.llCityContainer = llCityContainer;
        this.llDistrictContainer = llDistrictContainer;
        this.llProvinceContainer = llProvinceContainer;
        this.tvCityTitle = tvCityTitle;
        this.tvDistrictTitle = tvDistrictTitle;
        this.tvSelectionResult = tvSelectionResult;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSelectStoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSelectStoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params and never attaches here; attaching happens
        // only through the addView below when attachToParent is true, and that requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.dialog_select_store, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSelectStoreBinding bind(@NonNull View rootView) {
        // On a missing child view, breaks out with its id left in 'id'.
        int id;
        missingId: {
            // btn_confirm is checked first, so a layout lacking every child reports btn_confirm,
            // while one lacking only tv_district_title and tv_selection_result reports
            // tv_district_title.
            id = R.id.btn_confirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.btn_sccn;
            ImageView btnSccn = ViewBindings.findChildViewById(rootView, id);
            if (btnSccn == null) {
                break missingId;
            }

            id = R.id.ll_city_container;
            LinearLayout llCityContainer = ViewBindings.findChildViewById(rootView, id);
            if (llCityContainer == null) {
                break missingId;
            }

            id = R.id.ll_district_container;
            LinearLayout llDistrictContainer = ViewBindings.findChildViewById(rootView, id);
            if (llDistrictContainer == null) {
                break missingId;
            }

            id = R.id.ll_province_container;
            LinearLayout llProvinceContainer = ViewBindings.findChildViewById(rootView, id);
            if (llProvinceContainer == null) {
                break missingId;
            }

            id = R.id.tv_city_title;
            TextView tvCityTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCityTitle == null) {
                break missingId;
            }

            id = R.id.tv_district_title;
            TextView tvDistrictTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDistrictTitle == null) {
                break missingId;
            }

            id = R.id.tv_selection_result;
            TextView tvSelectionResult = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectionResult == null) {
                break missingId;
            }

            // All eight references are non-null here; the ScrollView cast throws
            // ClassCastException for any other root type, and it runs only after every child
            // lookup has succeeded.
            return new DialogSelectStoreBinding((ScrollView) rootView, btnConfirm, btnSccn,
                    llCityContainer, llDistrictContainer, llProvinceContainer, tvCityTitle,
                    tvDistrictTitle, tvSelectionResult);
        }
        // Resolves the id of the failed lookup to its resource name, so a layout without
        // ll_city_container yields "Missing required view with ID: " followed by the package, type
        // and entry name of ll_city_container.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
