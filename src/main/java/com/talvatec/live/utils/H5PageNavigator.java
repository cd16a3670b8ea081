/*
 * Opens a fixed set of web pages in HtmlContentActivity and maps their URLs back to titles. open
 * takes the trimmed token cached by AppCacheManager and, if one exists, requests the API config.
 * In the config callback, openWithConfig builds the URL with buildUrl and starts the activity.
 * buildUrl joins the base URL without trailing slashes, the config's path for the page, and the
 * token as the kk query parameter. titleForUrl works the other way, from a URL's last path segment
 * to a title string.
 */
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

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.text.StringsKt;

import java.util.Locale;

import androidx.annotation.StringRes;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class H5PageNavigator {

    @NotNull
    private static final String TAG = "H5PageNavigator";

    @NotNull
    public static final H5PageNavigator INSTANCE = new H5PageNavigator();

    /**
     * path is passed to ApiConfig.getH5PagePath, and titleRes becomes the activity title.
     * titleForUrl matches the lowercased paths by hand, so a new entry also needs a case there.
     */
    public enum Page {
        CHECKIN("Checkin", R.string.h5_title_checkin),
        POINTS("Points", R.string.h5_title_points),
        USER_INFO("UserInfo", R.string.h5_title_user_info),
        DELETE_ACCOUNT("DeleteAccount", R.string.h5_title_delete_account);

        /**
         * Built once from values() and returned by getEntries.
         */
        private static final EnumEntries<Page> $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        private final String path;

        private final int titleRes;

        Page(String path, @StringRes int titleRes) {
            this.path = path;
            this.titleRes = titleRes;
        }

        @NotNull
        public static EnumEntries<Page> getEntries() {
            return $ENTRIES;
        }

        @NotNull
        public final String getPath() {
            return this.path;
        }

        public final int getTitleRes() {
            return this.titleRes;
        }
    }

    private H5PageNavigator() {
    }

    @NotNull
    public final String buildUrl(@NotNull ApiConfig config, @NotNull Page page, @NotNull String token) {
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(token, "token");
        // trimEnd removes every trailing '/' from the base URL. The token is trimmed and then
        // URI-encoded, so " ab c " becomes "ab%20c".
        return StringsKt.trimEnd(config.getBaseUrl(), '/') + config.getH5PagePath(page.getPath()) + "?kk=" + Uri.encode(StringsKt.trim(token).toString());
    }

    public final boolean open(@NotNull final Context context, @NotNull final Page page) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(page, "page");
        AppCacheManager appCacheManager = AppCacheManager.Companion.getInstance(context);
        // When the token is empty after StringsKt.trim, the user gets a login prompt and the method
        // returns false.
        final String token = StringsKt.trim(appCacheManager.getToken()).toString();
        if (token.length() == 0) {
            ToastUtil.Companion.info(context, context.getString(R.string.h5_login_required));
            return false;
        }
        // The callback may run after this method has already returned. true only means the config
        // request was issued, not that the page opened.
        appCacheManager.fetchApiConfig("", config -> openWithConfig(context, page, token, config));
        return true;
    }

    /**
     * Static so the lambda in open can call it. The captured token is already trimmed and
     * non-empty.
     */
    private static final void openWithConfig(Context context, Page page, String token, ApiConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        String buildUrl = INSTANCE.buildUrl(config, page, token);
        // The URL's kk query parameter is the session token: it stays out of the log.
        Log.d(TAG, "open " + page.name() + ": baseUrl=" + config.getBaseUrl() + " h5Url=" + config.getH5Url() + " url=" + buildUrl.substring(0, buildUrl.indexOf('?')));
        Intent intent = new Intent(context, HtmlContentActivity.class);
        intent.putExtra("extra_title", context.getString(page.getTitleRes()));
        intent.putExtra("extra_url", buildUrl);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Thin wrappers over open. DELETE_ACCOUNT has no wrapper of its own.
     */
    public final boolean openCheckIn(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return open(context, Page.CHECKIN);
    }

    public final boolean openPoints(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return open(context, Page.POINTS);
    }

    public final boolean openUserInfo(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return open(context, Page.USER_INFO);
    }

    /**
     * Matches a lowercased segment taken from the URL against the lowercase page paths. A null
     * URL, one rejected by StringsKt.isBlank, or an unknown segment gives null.
     */
    @Nullable
    public final String titleForUrl(@NotNull Context context, @Nullable String url) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (url == null || StringsKt.isBlank(url)) {
            return null;
        }
        // Example: a URL ending in "/UserInfo?kk=t" gives the path ending "/UserInfo", then the
        // segment "userinfo", then the USER_INFO title. A trailing slash leaves an empty segment,
        // which gives null.
        String path = StringsKt.substringBefore(url, '?', url);
        // Locale.ROOT keeps the lowercasing the same whatever the device locale is.
        String lastSegment = StringsKt.substringAfterLast(path, '/', path).toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lastSegment, "toLowerCase(...)");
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
