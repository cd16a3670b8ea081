package com.tencent.qcloud.tuikit.deskcommon.classicui.widget.message;

import android.content.res.Resources;
import android.util.TypedValue;

/** Stand-in for the AI Desk UI kit's SelectTextHelper (not served): only the dp-to-px helper the app uses. */
public final class SelectTextHelper {
    private SelectTextHelper() {
    }

    public static int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
