/*
 * Decides by host whether a link belongs to the points mall and starts JDWebviewActivity for it. A
 * link matches when its host is jd.com, a subdomain of it, or the host of the mall URL cached in
 * AppCacheManager. The link travels to the activity as an intent extra.
 */
package com.talvatec.live.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.talvatec.live.activity.home.JDWebviewActivity
import com.talvatec.live.cache.AppCacheManager

/** Recognises links into the JD points mall and opens them in [JDWebviewActivity]. */
object JdMallUrlHelper {

    /** A JD host (jd.com and its subdomains) or the host of the mall URL the server gave. */
    fun isJdMallUrl(context: Context, url: String): Boolean {
        // A URL without a host, such as a relative path, is never a mall link.
        val host = Uri.parse(url).host?.lowercase() ?: return false
        if (host == "jd.com" || host.endsWith(".jd.com")) return true
        // The cached mall URL is parsed on every call. If it has no host, only the JD hosts match.
        val mallHost = Uri.parse(AppCacheManager.getInstance(context).getJDUri()).host?.lowercase()
        return !mallHost.isNullOrEmpty() && host == mallHost
    }

    /** Opens the mall at [url], or at the mall's own start page when it is null. */
    fun openJdMall(context: Context, url: String? = null) {
        val intent = Intent(context, JDWebviewActivity::class.java)
        // A blank url is handled like null: no extra is put.
        if (!url.isNullOrBlank()) intent.putExtra(JDWebviewActivity.EXTRA_LOAD_URL, url)
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
