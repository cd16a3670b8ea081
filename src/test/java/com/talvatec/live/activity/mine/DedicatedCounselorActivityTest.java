/*
 * Tests for the dedicated-counselor screen, built on a helper that signs in a user and waits for
 * the cache to hold that user. It then opens the activity and waits until the info text no longer
 * starts with the loading prefix. One test uses user 1, who has an instructor, and expects the
 * name and number and a dial intent with that number. The other uses a freshly created user and
 * expects the no-counselor message and an empty tel: URI.
 */
package com.talvatec.live.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvatec.live.TestServer;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.databinding.ActivityDedicatedCounselorBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DedicatedCounselorActivityTest {
    /**
     * Returns only after both waits have passed, so callers can assert on the final text without
     * polling themselves.
     */
    private DedicatedCounselorActivity open(int userId) {
        TestServer.signIn(userId);
        AppCacheManager cache = AppCacheManager.getInstance(RuntimeEnvironment.getApplication());
        cache.fetchUser(1);
        // The cached user must match the signed-in id before the activity opens; otherwise the
        // screen could show the previous test's user.
        TestServer.await(() -> cache.getUser().getId() == userId);
        DedicatedCounselorActivity activity = Robolectric.setupActivity(DedicatedCounselorActivity.class);
        TestServer.await(() -> !activity.getBinding().tvCounselorInfo.getText().toString().startsWith("正在加载"));
        return activity;
    }

    @Test
    public void showsTheInstructorAndDialsTheInstructorsNumber() {
        DedicatedCounselorActivity activity = open(1);
        ActivityDedicatedCounselorBinding binding = activity.getBinding();
        assertEquals("专属辅导员：李老师\n联系电话：139-0000-0002", binding.tvCounselorInfo.getText().toString());

        binding.btnContactOnline.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:139-0000-0002", dial.getDataString());
    }

    @Test
    public void aUserWithoutInstructorIsToldSoAndTheDialerOpensEmpty() {
        DedicatedCounselorActivity activity = open(NewUser.create());
        assertEquals("您还没有专属辅导员", activity.getBinding().tvCounselorInfo.getText().toString());

        activity.getBinding().btnContactOnline.performClick();
        assertEquals("tel:", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
