/*
 * Robolectric tests of the news list and the news article screens, run against the test server
 * with user 1 signed in. The list test puts one item in the shared cache. It checks that this item
 * shows before the server answers, then waits for the server's four items to replace both the
 * adapter and the cache. It then taps the first row and checks the intent that opens the article.
 */
package com.talvatec.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talvatec.live.TestServer;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.NewsItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    /**
     * This is the same singleton the activity reads, so the item written here is what the screen
     * finds on create.
     */
    private AppCacheManager cache;

    @Before
    public void setUp() {
        TestServer.signIn(1);
        cache = AppCacheManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theCachedListShowsFirstThenTheServersAndAnItemOpensItsArticle() {
        cache.setNews(Arrays.asList(new Gson().fromJson("{\"id\":9,\"title\":\"旧新闻\"}", NewsItem.class)));
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).create().get();
        RecyclerView list = activity.getBinding().recyclerView;
        // The cached item has id 9. A count of 1 here shows that the cache is rendered before any
        // server reply.
        assertEquals(1, list.getAdapter().getItemCount());

        TestServer.await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, cache.getNews().size());
        assertEquals("视频课堂新增运动康复专题", cache.getNews().get(0).getTitle());
        // A RecyclerView makes no view holders until it is measured and laid out, so without these
        // two calls the lookup on the next line would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        // The first server item carries id 3. The default of 0 would mean the extra was missing.
        assertEquals(3, started.getIntExtra("id", 0));
    }

    @Test
    public void theArticleShowsTitlePublisherTimeAndContents() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("id", 2);
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // The title is filled only after the server answers, so an empty title means the load is
        // still pending.
        TestServer.await(() -> activity.getBinding().tvNewsTitle.length() > 0);

        assertEquals("门店开展免费体检活动", activity.getBinding().tvNewsTitle.getText().toString());
        assertEquals("门店公告", activity.getBinding().tvNewsPublisher.getText().toString());
        assertEquals("2025-03-03 10:30", activity.getBinding().tvNewsTime.getText().toString());
        assertTrue(shadowOf(activity.getBinding().wvNewsContent).getLastLoadDataWithBaseURL().data.contains("免费血压"));
    }
}
