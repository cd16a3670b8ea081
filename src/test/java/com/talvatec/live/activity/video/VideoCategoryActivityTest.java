/*
 * Tests the video category screen signed in as user 1. The first test opens the health category
 * and waits for the two category tabs and the video list to load. It then checks the title and
 * list, taps the second tab and waits for a new adapter with one video. Tapping that video must
 * start VideoActivity with its id, URL and title. The second test sets a token the server refuses
 * and expects one failure toast for the categories and one for the videos.
 */
package com.talvatec.live.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.talvatec.live.TestServer;
import com.talvatec.live.cache.AppCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoCategoryActivityTest {
    @Before
    public void setUp() {
        TestServer.signIn(1);
    }

    @Test
    public void aCategoryListsItsVideosAndTabsAndAVideoOpensTheQuiz() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCategoryActivity.class)
                .putExtra("type_key", "health").putExtra("type_name", "健康养生");
        VideoCategoryActivity activity = Robolectric.buildActivity(VideoCategoryActivity.class, intent).setup().get();
        // Both conditions are awaited because the tabs and the list arrive from separate requests
        // that may finish in either order.
        TestServer.await(() -> activity.getBinding().rgCategories.getChildCount() == 2
                && activity.getBinding().lvVideos.getAdapter() != null);

        assertEquals("健康养生", activity.getSupportActionBar().getTitle());
        assertEquals(2, activity.getBinding().lvVideos.getAdapter().getCount());
        RadioButton exercise = (RadioButton) activity.getBinding().rgCategories.getChildAt(1);
        assertEquals("运动康复", exercise.getText().toString());

        // Kept to detect the reload: the tab click brings a new adapter, so waiting for a
        // different instance means the filtered list has arrived.
        ListAdapter all = activity.getBinding().lvVideos.getAdapter();
        exercise.performClick();
        TestServer.await(() -> activity.getBinding().lvVideos.getAdapter() != all);
        assertEquals(1, activity.getBinding().lvVideos.getAdapter().getCount());
        // performItemClick with a null view calls the list's item listener for position 0, the
        // only video left after filtering.
        activity.getBinding().lvVideos.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("v102", started.getStringExtra("videoID"));
        assertEquals("https://video.service.example/play/v102.html", started.getStringExtra("video_url"));
        assertEquals("膝关节运动康复", started.getStringExtra("title"));
    }

    @Test
    public void aRefusedRequestIsShown() {
        AppCacheManager.getInstance(RuntimeEnvironment.getApplication()).setToken("not-a-token");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCategoryActivity.class).putExtra("type_key", "health");
        Robolectric.buildActivity(VideoCategoryActivity.class, intent).setup();
        // Waits for exactly two toasts, one per refused request, before checking their texts.
        TestServer.await(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("获取视频分类失败"));
        assertTrue(ShadowToast.showedToast("获取视频列表失败"));
    }
}
