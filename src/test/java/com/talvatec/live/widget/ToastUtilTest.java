/*
 * Checks that the widget toast helper's longToast and shortToast show the given text with long and
 * short durations, read back from Robolectric's latest toast.
 */
package com.talvatec.live.widget;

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
    public void showsLongAndShortToasts() {
        ToastUtil.longToast(RuntimeEnvironment.getApplication(), "已开始直播");
        assertEquals("已开始直播", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // The second toast replaces the first as the latest one, so each pair of checks sees only
        // its own call.
        ToastUtil.shortToast(RuntimeEnvironment.getApplication(), "已关闭");
        assertEquals("已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
