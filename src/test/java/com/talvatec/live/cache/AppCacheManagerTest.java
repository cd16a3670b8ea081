/*
 * Tests the app-wide cache singleton against the test server. Fetches of config, user and the
 * shopping URL start asynchronously, and each test blocks on TestServer.await until a callback or
 * a getter shows the result. It then reads the kept values back through the getters. Callbacks
 * assert they run on the main looper, so delivery is checked as well as content. Clearing and the
 * pending-video set are checked through their own save/get and add/remove calls.
 */
package com.talvatec.live.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.talvatec.live.TestServer;
import com.talvatec.live.backend.Backend;
import com.talvatec.live.model.ApiConfig;
import com.talvatec.live.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppCacheManagerTest {
    private Backend backend;
    private AppCacheManager cache;

    @Before
    public void setUp() {
        // backend.base is the address the config test expects the splash and page URLs to start
        // with.
        backend = TestServer.start();
        cache = AppCacheManager.Companion.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fetchApiConfigBringsTheMarketsConfigOnTheMainThreadAndKeepsIt() {
        List<ApiConfig> got = new ArrayList<>();
        // An empty market string is passed. The callback asserts it runs on the main looper before
        // recording the config.
        cache.fetchApiConfig("", config -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            got.add(config);
        });
        // got doubles as a completion flag, because a lambda can add to an effectively final list
        // but cannot reassign a local.
        TestServer.await(() -> !got.isEmpty());

        ApiConfig kept = cache.getApiConfig();
        assertEquals("ICP备00000000号", kept.getIcp());
        assertEquals(Boolean.TRUE, kept.getMustBinded());
        assertEquals(backend.base + "files/splash.png", kept.getSplashUrl());
        // The base URL plus the page path without its first character must equal backend.base +
        // "h5/Checkin", so the path returned by getH5PagePath starts with one extra leading
        // character.
        assertEquals(backend.base + "h5/Checkin", kept.getBaseUrl() + kept.getH5PagePath("Checkin").substring(1));
    }

    @Test
    public void fetchUserKeepsTheSignedInUserWithItsInstructor() {
        // User 1 is signed in before fetchUser(1). The wait ends once getUserID is non-null, which
        // it is not before any fetch.
        TestServer.signIn(1);
        cache.fetchUser(1);
        TestServer.await(() -> cache.getUserID() != null);

        UserInfo user = cache.getUser();
        assertEquals(1, user.getId());
        assertEquals("王小明", user.getNickname());
        // The instructor's mobile arrives with the user record, so one fetch fills both.
        assertEquals("139-0000-0002", user.getInstructorMobile());
        assertFalse(user.getUserSign().isEmpty());
    }

    @Test
    public void fetchJDUrlHandsTheMarketsUrlToTheMainThreadAndKeepsIt() {
        List<String> got = new ArrayList<>();
        cache.fetchJDUrl(new AppCacheManager.FetchJDUrlCallback() {
            @Override
            public void onSuccess(String url) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                got.add(url);
            }

            @Override
            public void onError(String error) {
                got.add("error " + error);
            }
        });
        TestServer.await(() -> !got.isEmpty());

        assertEquals("https://m.jd.com/", got.get(0));
        assertEquals("https://m.jd.com/", cache.getJDUri());
    }

    @Test
    public void beforeAnyFetchTheCacheGivesEmptyValuesNotNull() {
        // Every getter has a default before any fetch: empty strings, false, and an empty news
        // list. Only the user ID and the privacy value come back null, so callers must null-check
        // just those two.
        assertEquals("", cache.getToken());
        assertFalse(cache.isLogin());
        assertEquals("", cache.getApiConfig().getSplashUrl());
        assertEquals("", cache.getUser().getInstructorMobile());
        assertNull(cache.getUserID());
        assertNull(cache.getPrivacy());
        assertTrue(cache.getNews().isEmpty());
        assertEquals("", cache.getJDUri());
    }

    @Test
    public void clearAllCacheSignsOutAndForgetsTheUser() {
        TestServer.signIn(1);
        cache.fetchUser(1);
        TestServer.await(() -> cache.getUserID() != null);
        // A Long saved as STRING reads back as the string "1", so save stores the value as text.
        cache.save("wechat_transfer_done", 1L, AppCacheManager.CacheType.STRING);
        assertEquals("1", cache.get("wechat_transfer_done", AppCacheManager.CacheType.STRING, String.class));

        // clearAllCache drops both the login state and arbitrary keys written through save.
        cache.clearAllCache();
        assertFalse(cache.isLogin());
        assertNull(cache.getUserID());
        assertNull(cache.get("wechat_transfer_done", AppCacheManager.CacheType.STRING, String.class));
    }

    @Test
    public void pendingClaimVideosAreASet() {
        // Adding v1 twice and removing it once leaves no v1, which holds only if duplicates
        // collapse into one entry.
        cache.addPendingClaimVideo("v1");
        cache.addPendingClaimVideo("v1");
        cache.addPendingClaimVideo("v2");
        cache.removePendingClaimVideo("v1");
        assertEquals(java.util.Collections.singleton("v2"), cache.getPendingClaimVideos());
        cache.clearPendingClaimVideos();
        // After clearing, the getter returns null rather than an empty set.
        assertNull(cache.getPendingClaimVideos());
    }
}
