/*
 * Loads a splash image through Glide, either straight into an ImageView or as a background preload
 * that only fills Glide's caches. preload records the trimmed URL in cachedUrl, clears isPreloaded
 * and submits a request with no view. When the request for the current URL succeeds or fails,
 * notifyPreloaded sets the flag and runs every callback that whenPreloaded queued. Those two
 * methods are synchronized on this object, so a callback is either queued before the run or
 * executed at once. An empty URL counts as preloaded immediately.
 */
package com.talvatec.live.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.concurrent.CopyOnWriteArrayList

object SplashImageHelper {

    /**
     * Volatile so readers on other threads see the value set in notifyPreloaded or preload; only
     * this object can write it.
     */
    @Volatile
    var isPreloaded: Boolean = false
        private set

    /**
     * Trimmed URL of the latest preload call, or "" after an empty one; listeners compare against
     * it to ignore superseded requests.
     */
    @Volatile
    var cachedUrl: String = ""
        private set

    /**
     * Copy-on-write, so the loop in notifyPreloaded iterates a snapshot of the list.
     */
    private val preloadCallbacks = CopyOnWriteArrayList<() -> Unit>()

    /**
     * 直接把图片加载进 ImageView。
     * 磁盘有缓存时为本地读取；无缓存时走网络并写入磁盘。
     */
    fun loadInto(
        imageView: ImageView,
        url: String,
        onReady: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null
    ) {
        val u = url.trim()
        // A blank URL calls onFailed synchronously and starts no Glide request.
        if (u.isEmpty()) {
            onFailed?.invoke()
            return
        }
        // DiskCacheStrategy.ALL keeps both the source data and the decoded result, so a URL
        // already fetched by preload is read from disk here.
        Glide.with(imageView)
            .load(u)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    onFailed?.invoke()
                    // Returning false lets Glide carry on with its normal failure handling for the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    onReady?.invoke()
                    // False means Glide still sets the drawable on the view, so onReady runs just
                    // before the image is shown.
                    return false
                }
            })
            .into(imageView)
    }

    fun preload(
        context: Context,
        url: String,
        onComplete: (() -> Unit)? = null
    ) {
        val u = url.trim()
        if (u.isEmpty()) {
            // No image to fetch, so waiters are released at once and a splash without an image is
            // not held back.
            cachedUrl = ""
            notifyPreloaded()
            onComplete?.invoke()
            return
        }

        // Only a finished preload of the same URL short-circuits; the same URL still in flight
        // starts another request.
        if (u == cachedUrl && isPreloaded) {
            onComplete?.invoke()
            return
        }

        cachedUrl = u
        // Reset before submitting, so whenPreloaded queues callbacks until this new request
        // finishes.
        isPreloaded = false

        // The application context keeps the request independent of any Activity lifecycle;
        // submit() loads into the cache without a view.
        Glide.with(context.applicationContext)
            .load(cachedUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failure also marks the preload done, so waiters are never left pending; a
                    // request for an earlier URL leaves the current one pending.
                    if (u == cachedUrl) notifyPreloaded()
                    // onComplete runs for every request, including superseded ones, unlike the
                    // waiters.
                    onComplete?.invoke()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Example: preload("a") then preload("b") before "a" finishes; "a" succeeding
                    // runs its onComplete but leaves the "b" waiters pending.
                    if (u == cachedUrl) notifyPreloaded()
                    onComplete?.invoke()
                    return false
                }
            })
            .submit()
    }

    // Synchronized with notifyPreloaded (Glide's thread): a callback is either queued before the
    // loop takes it or, once the flag is set, run at once.
    @Synchronized
    fun whenPreloaded(callback: () -> Unit) {
        // When already preloaded, the callback runs synchronously on the caller's thread;
        // otherwise it runs on the thread that calls notifyPreloaded.
        if (isPreloaded) callback() else preloadCallbacks.add(callback)
    }

    @Synchronized
    private fun notifyPreloaded() {
        // The flag is set before the loop, so a callback that calls whenPreloaded is run directly
        // rather than queued; clearing afterwards makes each queued callback run once.
        isPreloaded = true
        for (cb in preloadCallbacks) cb.invoke()
        preloadCallbacks.clear()
    }
}
