/*
 * Changes the gap between icon and label in each BottomNavigationView item by setting margins. The
 * main path reads the private fields "menuView", "buttons", "icon" and "label" through reflection.
 * If that throws, it falls back to walking the view hierarchy for BottomNavigationItemView
 * children and picking the ImageView and TextView by type. There are two entry points: one splits
 * a single spacing evenly, and one sets the icon-bottom and label-top margins separately, using
 * the view's tag to skip repeated values. Every error is logged and swallowed, so callers never
 * see an exception.
 */
package com.talvatec.live.utils

import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.lang.reflect.Field

/**
 * 底部导航栏间距辅助类
 * 使用反射来调整 BottomNavigationView 中图标和文字之间的间距
 */
object BottomNavSpacingHelper {

    private const val TAG = "BottomNavSpacingHelper"

    /**
     * 缩小图标和文字之间的间距
     *
     * @param bottomNavigationView 底部导航栏视图
     * @param spacingDp 间距（dp）
     */
    @JvmStatic
    fun adjustIconTextSpacing(bottomNavigationView: BottomNavigationView, spacingDp: Int) {
        try {
            // 获取 BottomNavigationMenuView
            val menuViewField = BottomNavigationView::class.java.getDeclaredField("menuView")
            menuViewField.isAccessible = true
            val menuView = menuViewField.get(bottomNavigationView)

            // 遍历所有菜单项
            val buttonsField = menuView.javaClass.getDeclaredField("buttons")
            buttonsField.isAccessible = true
            val buttons = buttonsField.get(menuView) as Array<BottomNavigationItemView>

            for (itemView in buttons) {
                // Each item catches its own errors, so one failing item does not stop the others.
                adjustItemSpacing(itemView, spacingDp)
            }
        } catch (e: Exception) {
            Log.e(TAG, "adjustIconTextSpacing error: ${e.message}")
            // 备用方案：直接遍历子视图
            adjustSpacingFallback(bottomNavigationView, spacingDp)
        }
    }

    /**
     * 调整单个菜单项的间距
     */
    private fun adjustItemSpacing(itemView: BottomNavigationItemView, spacingDp: Int) {
        try {
            // 获取图标和文字视图
            val iconField = getDeclaredField(itemView.javaClass, "icon")
            val labelField = getDeclaredField(itemView.javaClass, "label")

            if (iconField != null && labelField != null) {
                iconField.isAccessible = true
                labelField.isAccessible = true

                // The safe cast yields null on a type mismatch; in that case this item is left
                // unchanged, with no fallback.
                val icon = iconField.get(itemView) as? ImageView
                val label = labelField.get(itemView) as? TextView

                if (icon != null && label != null) {
                    // The spacing is split evenly between the two margins. Example: 6dp at density
                    // 3 gives 18px, so 9px each; an odd 7px gives 3 + 3, losing one pixel.
                    val spacingPx = dpToPx(spacingDp)

                    // 调整图标底部间距和文字顶部间距
                    val iconParams = icon.layoutParams as ViewGroup.MarginLayoutParams
                    iconParams.bottomMargin = spacingPx / 2

                    val labelParams = label.layoutParams as ViewGroup.MarginLayoutParams
                    labelParams.topMargin = spacingPx / 2

                    // Reassigning the params makes each view pick up the changed margins.
                    icon.layoutParams = iconParams
                    label.layoutParams = labelParams

                    // 强制刷新布局
                    itemView.requestLayout()
                }
            } else {
                // 如果找不到字段，使用备用方案
                adjustItemSpacingFallback(itemView, spacingDp)
            }
        } catch (e: Exception) {
            Log.e(TAG, "adjustItemSpacing error: ${e.message}")
            adjustItemSpacingFallback(itemView, spacingDp)
        }
    }

    /**
     * 缩小图标和文字之间的间距（增强版，支持分别设置上下间距）
     *
     * @param bottomNavigationView 底部导航栏视图
     * @param iconBottomMarginDp 图标底部间距（dp）
     * @param labelTopMarginDp 文字顶部间距（dp）
     */
    @JvmStatic
    fun adjustIconTextSpacingEnhanced(
        bottomNavigationView: BottomNavigationView,
        iconBottomMarginDp: Int,
        labelTopMarginDp: Int
    ) {
        try {
            // 避免重复调整
            val currentTag = bottomNavigationView.tag
            // The tag holds "iconDp_labelDp", for example "4_2"; a call with the same pair returns
            // before touching any view. The tag replaces whatever the view held and is set before
            // the reflection runs, so a pair whose reflection failed is also skipped on the next
            // call.
            val newTag = "${iconBottomMarginDp}_${labelTopMarginDp}"
            if (currentTag != null && newTag == currentTag.toString()) {
                return
            }
            bottomNavigationView.tag = newTag

            // 获取 BottomNavigationMenuView
            val menuViewField = BottomNavigationView::class.java.getDeclaredField("menuView")
            menuViewField.isAccessible = true
            val menuView = menuViewField.get(bottomNavigationView)

            // 遍历所有菜单项
            val buttonsField = menuView.javaClass.getDeclaredField("buttons")
            buttonsField.isAccessible = true
            val buttons = buttonsField.get(menuView) as Array<BottomNavigationItemView>

            for (itemView in buttons) {
                adjustItemSpacingEnhanced(itemView, iconBottomMarginDp, labelTopMarginDp)
            }
        } catch (e: Exception) {
            Log.e(TAG, "adjustIconTextSpacingEnhanced error: ${e.message}")
            // 备用方案
            adjustSpacingFallback(bottomNavigationView, maxOf(iconBottomMarginDp, labelTopMarginDp))
        }
    }

    /**
     * 调整单个菜单项的间距（增强版）
     */
    private fun adjustItemSpacingEnhanced(
        itemView: BottomNavigationItemView,
        iconBottomMarginDp: Int,
        labelTopMarginDp: Int
    ) {
        try {
            // 获取图标和文字视图
            val iconField = getDeclaredField(itemView.javaClass, "icon")
            val labelField = getDeclaredField(itemView.javaClass, "label")

            if (iconField != null && labelField != null) {
                iconField.isAccessible = true
                labelField.isAccessible = true

                val icon = iconField.get(itemView) as? ImageView
                val label = labelField.get(itemView) as? TextView

                // Unlike adjustItemSpacing, a missing field or view leaves the item unchanged
                // here, and errors are only logged.
                if (icon != null && label != null) {
                    // 调整图标底部间距
                    val iconParams = icon.layoutParams as ViewGroup.MarginLayoutParams
                    // Each margin is converted on its own, so the values are not halved as in the
                    // single-spacing path.
                    iconParams.bottomMargin = dpToPx(iconBottomMarginDp)

                    // 调整文字顶部间距
                    val labelParams = label.layoutParams as ViewGroup.MarginLayoutParams
                    labelParams.topMargin = dpToPx(labelTopMarginDp)

                    icon.layoutParams = iconParams
                    label.layoutParams = labelParams

                    // 强制刷新布局
                    itemView.requestLayout()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "adjustItemSpacingEnhanced error: ${e.message}")
        }
    }

    /**
     * 备用方案：直接调整子视图间距
     */
    private fun adjustItemSpacingFallback(itemView: BottomNavigationItemView, spacingDp: Int) {
        try {
            var icon: ImageView? = null
            var label: TextView? = null

            // 遍历子视图找到图标和文字
            for (i in 0 until itemView.childCount) {
                val child = itemView.getChildAt(i)
                when (child) {
                    is ImageView -> icon = child
                    is TextView -> label = child
                }
            }

            if (icon != null && label != null) {
                val spacingPx = dpToPx(spacingDp)

                val iconParams = icon.layoutParams as ViewGroup.MarginLayoutParams
                iconParams.bottomMargin = spacingPx / 2

                val labelParams = label.layoutParams as ViewGroup.MarginLayoutParams
                labelParams.topMargin = spacingPx / 2

                icon.layoutParams = iconParams
                label.layoutParams = labelParams

                itemView.requestLayout()
            }
        } catch (e: Exception) {
            Log.e(TAG, "adjustItemSpacingFallback error: ${e.message}")
        }
    }

    /**
     * 最终备用方案：遍历所有子视图
     */
    private fun adjustSpacingFallback(view: BottomNavigationView, spacingDp: Int) {
        try {
            // Starts from direct ViewGroup children; adjustChildSpacing then recurses to find item
            // views at any depth, but it does not descend into an item view itself.
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (child is ViewGroup) {
                    adjustChildSpacing(child, spacingDp)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "adjustSpacingFallback error: ${e.message}")
        }
    }

    private fun adjustChildSpacing(parent: ViewGroup, spacingDp: Int) {
        try {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (child is BottomNavigationItemView) {
                    adjustItemSpacingFallback(child, spacingDp)
                } else if (child is ViewGroup) {
                    adjustChildSpacing(child, spacingDp)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "adjustChildSpacing error: ${e.message}")
        }
    }

    /**
     * dp 转 px
     */
    private fun dpToPx(dp: Int): Int {
        // Uses the system display density rather than the view's resources; adding 0.5 rounds to
        // the nearest pixel. Example: 5dp at 2.625 gives 13.125 + 0.5, which becomes 13.
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 获取声明的字段（包括父类）
     */
    private fun getDeclaredField(clazz: Class<*>?, fieldName: String): Field? {
        var currentClass = clazz
        // Walks up the class chain until a class declares the name; superclass becomes null after
        // Object, so the method returns null when no class declares it.
        while (currentClass != null) {
            try {
                return currentClass.getDeclaredField(fieldName)
            } catch (e: NoSuchFieldException) {
                currentClass = currentClass.superclass
            }
        }
        return null
    }
}
