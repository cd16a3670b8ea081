/*
 * Holds the views of the fragment_home layout under a FrameLayout root. Two included headers are
 * exposed as nested bindings rather than plain views. inflate builds the tree and calls bind. bind
 * looks up each required id in order: for each header it passes the found view to that header's
 * own bind, and for every other id it stores the found view directly. Construction happens only
 * after all sixteen lookups succeed, so every field of a built instance is non-null and fixed.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

/**
 * Binding for layout 'fragment_home'.
 */
public final class FragmentHomeBinding implements ViewBinding {

    /**
     * Returned by getRoot as a FrameLayout, which depends on the cast in bind.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * A nested binding built from the view found at header_bottom, not the view itself. The
     * header's own fields are reached through it.
     */
    @NonNull
    public final HeaderBottomBinding headerBottom;

    /**
     * Built the same way from the view at header_top.
     */
    @NonNull
    public final HeaderTopBinding headerTop;

    @NonNull
    public final WebView homeWebview;

    @NonNull
    public final ImageView ivCheckinIcon;

    @NonNull
    public final LinearLayout llAppointment;

    @NonNull
    public final LinearLayout llCheckin;

    @NonNull
    public final LinearLayout llCustomerService;

    @NonNull
    public final LinearLayout llHotSearchContainer;

    @NonNull
    public final LinearLayout llLiveBooking;

    @NonNull
    public final LinearLayout llNewsMore;

    @NonNull
    public final LinearLayout llPointsMall;

    @NonNull
    public final RecyclerView rvLiveBookingHome;

    @NonNull
    public final RecyclerView rvNews;

    @NonNull
    public final RecyclerView rvVideos;

    /**
     * Looked up by id beneath the root like every other child, so it is a separate view from the
     * FrameLayout root.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final TextView tvCheckinText;

    /**
     * Private, so instances come only from bind, where the header bindings are created and every
     * view has been checked for null.
     */
    private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull HeaderBottomBinding headerBottom, @NonNull HeaderTopBinding headerTop, @NonNull WebView homeWebview, @NonNull ImageView ivCheckinIcon, @NonNull LinearLayout llAppointment, @NonNull LinearLayout llCheckin, @NonNull LinearLayout llCustomerService, @NonNull LinearLayout llHotSearchContainer, @NonNull LinearLayout llLiveBooking, @NonNull LinearLayout llNewsMore, @NonNull LinearLayout llPointsMall, @NonNull RecyclerView rvLiveBookingHome, @NonNull RecyclerView rvNews, @NonNull RecyclerView rvVideos, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvCheckinText) {
        this.rootView = rootView;
        this.headerBottom = headerBottom;
        this.headerTop = headerTop;
        this.homeWebview = homeWebview;
        this.ivCheckinIcon = ivCheckinIcon;
        this.llAppointment = llAppointment;
        this.llCheckin = llCheckin;
        this.llCustomerService = llCustomerService;
        this.llHotSearchContainer = llHotSearchContainer;
        this.llLiveBooking = llLiveBooking;
        this.llNewsMore = llNewsMore;
        this.llPointsMall = llPointsMall;
        this.rvLiveBookingHome = rvLiveBookingHome;
        this.rvNews = rvNews;
        this.rvVideos = rvVideos;
        this.swipeRefresh = swipeRefresh;
        this.tvCheckinText = tvCheckinText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent with no attaching, so the root gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the fragment root. If attachToParent is true
        // it is then added by hand, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        int id;
        // Setting id before each lookup means a break leaves id at the failed view. For example,
        // if rv_news is missing, the twelve lookups before it succeed and the exception names
        // rv_news.
        missingId: {
            id = R.id.header_bottom;
            // Kept as a plain View because it is only handed to HeaderBottomBinding.bind. Only a
            // null result from this lookup breaks out here.
            View headerBottom = ViewBindings.findChildViewById(rootView, id);
            if (headerBottom == null) {
                break missingId;
            }
            // Anything HeaderBottomBinding.bind throws propagates straight out of this method, and
            // none of the later lookups run.
            HeaderBottomBinding binding_headerBottom = HeaderBottomBinding.bind(headerBottom);

            id = R.id.header_top;
            View headerTop = ViewBindings.findChildViewById(rootView, id);
            if (headerTop == null) {
                break missingId;
            }
            // As with the bottom header, an exception from HeaderTopBinding.bind ends binding
            // before home_webview is looked up.
            HeaderTopBinding binding_headerTop = HeaderTopBinding.bind(headerTop);

            id = R.id.home_webview;
            WebView homeWebview = ViewBindings.findChildViewById(rootView, id);
            if (homeWebview == null) {
                break missingId;
            }

            id = R.id.iv_checkin_icon;
            ImageView ivCheckinIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivCheckinIcon == null) {
                break missingId;
            }

            id = R.id.ll_appointment;
            LinearLayout llAppointment = ViewBindings.findChildViewById(rootView, id);
            if (llAppointment == null) {
                break missingId;
            }

            id = R.id.ll_checkin;
            LinearLayout llCheckin = ViewBindings.findChildViewById(rootView, id);
            if (llCheckin == null) {
                break missingId;
            }

            id = R.id.ll_customer_service;
            LinearLayout llCustomerService = ViewBindings.findChildViewById(rootView, id);
            if (llCustomerService == null) {
                break missingId;
            }

            id = R.id.ll_hot_search_container;
            LinearLayout llHotSearchContainer = ViewBindings.findChildViewById(rootView, id);
            if (llHotSearchContainer == null) {
                break missingId;
            }

            id = R.id.ll_live_booking;
            LinearLayout llLiveBooking = ViewBindings.findChildViewById(rootView, id);
            if (llLiveBooking == null) {
                break missingId;
            }

            id = R.id.ll_news_more;
            LinearLayout llNewsMore = ViewBindings.findChildViewById(rootView, id);
            if (llNewsMore == null) {
                break missingId;
            }

            id = R.id.ll_points_mall;
            LinearLayout llPointsMall = ViewBindings.findChildViewById(rootView, id);
            if (llPointsMall == null) {
                break missingId;
            }

            id = R.id.rv_live_booking_home;
            RecyclerView rvLiveBookingHome = ViewBindings.findChildViewById(rootView, id);
            if (rvLiveBookingHome == null) {
                break missingId;
            }

            id = R.id.rv_news;
            RecyclerView rvNews = ViewBindings.findChildViewById(rootView, id);
            if (rvNews == null) {
                break missingId;
            }

            id = R.id.rv_videos;
            RecyclerView rvVideos = ViewBindings.findChildViewById(rootView, id);
            if (rvVideos == null) {
                break missingId;
            }

            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.tv_checkin_text;
            TextView tvCheckinText = ViewBindings.findChildViewById(rootView, id);
            if (tvCheckinText == null) {
                break missingId;
            }

            // Runs only when every lookup is non-null. The header fields receive the nested
            // bindings, not the raw header views. The cast throws ClassCastException if the root
            // is not a FrameLayout.
            return new FragmentHomeBinding((FrameLayout) rootView, binding_headerBottom, binding_headerTop, homeWebview, ivCheckinIcon, llAppointment, llCheckin, llCustomerService, llHotSearchContainer, llLiveBooking, llNewsMore, llPointsMall, rvLiveBookingHome, rvNews, rvVideos, swipeRefresh, tvCheckinText);
        }
        // Reached only through a break. The header binds throw their own exceptions and never
        // arrive here, so this message names an id looked up in this method.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
