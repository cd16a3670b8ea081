package com.talvatec.live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.talvatec.live.R;
import com.talvatec.live.activity.home.HtmlContentActivity;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.ApiConfig;
import com.talvatec.live.util.ToastUtil;

import fr.a_2;
import fr.c_2;

import fs.q0_2;

import java.util.Locale;

import k.h1_2;

import rr.l0_2;

/**
 * Opens in-app web pages for account features, passing the stored token in the kk query parameter.
 */
public final class H5PageNavigator {

    @eu.l_2
    private static final String TAG = "H5PageNavigator";

    @eu.l_2
    public static final H5PageNavigator INSTANCE = new H5PageNavigator();

    /**
     * path is handed to ApiConfig.getH5PagePath. titleForUrl matches the lowercase form of these
     * paths.
     */
    public enum Page {
        CHECKIN("Checkin", R.string.h5_title_checkin),
        POINTS("Points", R.string.h5_title_points),
        USER_INFO("UserInfo", R.string.h5_title_user_info),
        DELETE_ACCOUNT("DeleteAccount", R.string.h5_title_delete_account);

        private static final a_2<Page> $ENTRIES = c_2.c(values());

        @eu.l_2
        private final String path;

        private final int titleRes;

        Page(String str, @h1_2 int i2) {
            this.path = str;
            this.titleRes = i2;
        }

        @eu.l_2
        public static a_2<Page> getEntries() {
            return $ENTRIES;
        }

        @eu.l_2
        public final String getPath() {
            return this.path;
        }

        public final int getTitleRes() {
            return this.titleRes;
        }
    }

    private H5PageNavigator() {
    }

    @eu.l_2
    public final String buildUrl(@eu.l_2 ApiConfig config, @eu.l_2 Page page, @eu.l_2 String token) {
        l0_2.p(config, "config");
        l0_2.p(page, "page");
        l0_2.p(token, "token");
        // The token is escaped with Uri.encode so it can sit in the query string.
        return q0_2.e6(config.getBaseUrl(), '/') + config.getH5PagePath(page.getPath()) + "?kk=" + Uri.encode(q0_2.T5(token).toString());
    }

    public final boolean open(@eu.l_2 final Context context, @eu.l_2 final Page page) {
        l0_2.p(context, "context");
        l0_2.p(page, "page");
        AppCacheManager appCacheManager = AppCacheManager.Companion.getInstance(context);
        // When the token is empty after q0_2.T5, the user gets a login prompt and the method
        // returns false.
        final String string = q0_2.T5(appCacheManager.getToken()).toString();
        if (string.length() == 0) {
            ToastUtil.Companion.info(context, context.getString(R.string.h5_login_required));
            return false;
        }
        // Returning true only means the config fetch has started. The page opens later, in the
        // callback.
        appCacheManager.fetchApiConfig("", config -> open$lambda$1(context, page, string, config));
        return true;
    }

    private static final void open$lambda$1(Context context, Page page, String token, ApiConfig config) {
        l0_2.p(config, "config");
        String buildUrl = INSTANCE.buildUrl(config, page, token);
        Log.d(TAG, "open " + page.name() + ": baseUrl=" + config.getBaseUrl() + " h5Url=" + config.getH5Url() + " url=" + buildUrl);
        Intent intent = new Intent(context, HtmlContentActivity.class);
        intent.putExtra("extra_title", context.getString(page.getTitleRes()));
        intent.putExtra("extra_url", buildUrl);
        if (!(context instanceof Activity)) {
            // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK
            // (0x10000000).
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }

    public final boolean openCheckIn(@eu.l_2 Context context) {
        l0_2.p(context, "context");
        return open(context, Page.CHECKIN);
    }

    public final boolean openPoints(@eu.l_2 Context context) {
        l0_2.p(context, "context");
        return open(context, Page.POINTS);
    }

    public final boolean openUserInfo(@eu.l_2 Context context) {
        l0_2.p(context, "context");
        return open(context, Page.USER_INFO);
    }

    /**
     * Matches a lowercased segment taken from the URL against the lowercase page paths. A null
     * URL, one rejected by q0_2.G3, or an unknown segment gives null.
     */
    @eu.m_2
    public final String titleForUrl(@eu.l_2 Context context, @eu.m_2 String url) {
        l0_2.p(context, "context");
        if (url == null || q0_2.G3(url)) {
            return null;
        }
        String lastSegment = q0_2.H5(q0_2.L5(url, '?', (String) null, 2, (Object) null), '/', (String) null, 2, (Object) null).toLowerCase(Locale.ROOT);
        l0_2.o(lastSegment, "toLowerCase(...)");
        // DELETE_ACCOUNT has no open helper here, but its title is still resolved.
        switch (lastSegment) {
            case "checkin":
                return context.getString(Page.CHECKIN.getTitleRes());
            case "points":
                return context.getString(Page.POINTS.getTitleRes());
            case "userinfo":
                return context.getString(Page.USER_INFO.getTitleRes());
            case "deleteaccount":
                return context.getString(Page.DELETE_ACCOUNT.getTitleRes());
            default:
                return null;
        }
    }
}
