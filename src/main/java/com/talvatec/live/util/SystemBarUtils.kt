/*
 * Supports edge-to-edge windows. One method lets the window draw behind transparent system bars.
 * The others react to the window's layout so that a view is padded below the status bar, or hidden
 * while the soft keyboard is showing. The keyboard is detected in two ways: through IME inset
 * visibility, or through a global layout listener that measures the visible display frame.
 */
package com.talvatec.live.util

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updatePadding

/**
 * 沉浸式布局：内容可延伸到系统栏下方（背景全屏），交互控件通过 insets 避让。
 */
object SystemBarUtils {

    /**
     * 为视图应用状态栏顶部内边距。
     * @param extraTopDp 额外间距（dp）
     */
    fun applyStatusBarPadding(view: View, extraTopDp: Int = 0) {
        val density = view.resources.displayMetrics.density
        val extraPx = (extraTopDp * density).toInt()
        // The original padding is captured once, outside the listener, so repeated inset
        // dispatches do not accumulate. Example: base 8px, status bar 63px, extraTopDp 4 at
        // density 2.75 gives 11px, so top = 82px.
        val basePadding = view.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.updatePadding(top = basePadding + statusBars.top + extraPx)
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
        // Triggers an inset dispatch so the padding is applied without waiting for the next layout
        // change.
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * 沉浸式窗口：允许内容延伸到系统栏后方。
     */
    fun configureFullscreenWindow(activity: AppCompatActivity) {
        val window = activity.window
        // With this false, the content lays out behind the status and navigation bars, and views
        // must apply insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.show(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    fun setupHideWhenImeVisible(anchor: View, target: View = anchor) {
        // Setting this listener replaces any other inset listener on anchor, such as one set by
        // applyStatusBarPadding on the same view.
        ViewCompat.setOnApplyWindowInsetsListener(anchor) { _, insets ->
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            target.visibility = if (imeVisible) View.GONE else View.VISIBLE
            insets
        }
        ViewCompat.requestApplyInsets(anchor)
    }

    fun setupHideWhenKeyboardVisible(
        rootView: View,
        target: View
    ): ViewTreeObserver.OnGlobalLayoutListener {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val screenHeight = rootView.rootView.height
            // The gap between the root view's height and the bottom of the visible frame. Example:
            // height 2400, rect.bottom 1500 gives 900 > 360, so the target is GONE; a 120px
            // navigation bar stays below the 15% threshold.
            val keypadHeight = screenHeight - rect.bottom
            target.visibility = if (keypadHeight > screenHeight * 0.15) View.GONE else View.VISIBLE
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // The listener stays registered until the caller passes this return value to
        // removeOnGlobalLayoutListener.
        return listener
    }

    fun configureAppWindow(activity: AppCompatActivity) {
        // 空实现
    }
}
