/*
 * Tests of the search screen. A keyword passed in the "search_keyword" extra is searched when the
 * screen starts, and a result tap opens the video page with its URL and title. A query of spaces
 * alone is refused with a toast, and no list is ever filled.
 */
package com.talvatec.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvatec.live.TestServer;
import com.talvatec.live.activity.video.VideoWebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Before
    public void setUp() {
        TestServer.signIn(1);
    }

    @Test
    public void theHomeKeywordIsSearchedAndAResultOpensTheVideoPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_keyword", "康复");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // The adapter is attached only once the results arrive, so null means the search is still
        // pending.
        TestServer.await(() -> activity.getBinding().lvResults.getAdapter() != null);

        assertEquals(1, activity.getBinding().lvResults.getAdapter().getCount());
        assertEquals("膝关节运动康复", activity.getBinding().lvResults.getAdapter().getItem(0));
        // A null view and position 0 call the list's item listener just as a tap on the first row
        // would.
        activity.getBinding().lvResults.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoWebviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://video.service.example/play/v102.html", started.getStringExtra("video_url"));
        assertEquals("膝关节运动康复", started.getStringExtra("title"));
    }

    @Test
    public void anEmptySearchIsRefused() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Spaces alone must count as empty input.
        activity.getBinding().etSearch.setText("  ");
        activity.getBinding().btnSearch.performClick();

        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // No adapter was ever attached, which shows that no search ran.
        assertNull(activity.getBinding().lvResults.getAdapter());
    }
}
