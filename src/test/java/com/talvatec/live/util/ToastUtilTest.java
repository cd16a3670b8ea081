/*
 * Checks, through Robolectric's toast shadow, that the companion helpers pick the duration by
 * kind: info shows a short toast and warning shows a long one carrying the given text.
 */
package com.talvatec.live.util;

import static org.junit.Assert.assertEquals;

import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {
    @Test
    public void infoIsShortAndWarningLong() {
        ToastUtil.Companion.info(RuntimeEnvironment.getApplication(), "已保存");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        // Each call replaces the latest toast, so the text and duration checked next belong to the
        // warning alone.
        ToastUtil.Companion.warning(RuntimeEnvironment.getApplication(), "请先登录");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
