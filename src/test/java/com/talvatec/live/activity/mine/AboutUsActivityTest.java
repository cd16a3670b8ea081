/*
 * Robolectric tests for the about-us screens, each signed in as user 1 and run against the test
 * server. The first test fills the app config cache before the activity starts. It then checks
 * that the footer texts match that config and that the two items start the intro and privacy
 * activities. The other two tests start the intro or privacy activity directly, wait until its
 * WebView has received HTML as data, and check for content the server supplied.
 */
package com.talvatec.live.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.talvatec.live.TestServer;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.databinding.ActivityAboutUsBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @Before
    public void setUp() {
        TestServer.signIn(1);
    }

    @Test
    public void showsTheConfigsFooterAndOpensIntroductionAndPrivacyPolicy() {
        // A one-element array lets the callback lambda set a flag that the test then polls; a
        // plain local boolean can't be assigned inside the lambda.
        boolean[] fetched = {false};
        AppCacheManager.getInstance(RuntimeEnvironment.getApplication()).fetchApiConfig("", config -> fetched[0] = true);
        TestServer.await(() -> fetched[0]);

        // Set up only after the config fetch has finished, so the cached config is already there
        // when the activity is created and fills its footer.
        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
        ActivityAboutUsBinding binding = activity.getBinding();
        assertEquals("ICP备00000000号", binding.tvFooterIcp.getText().toString());
        assertEquals("泰瓦直播 版权所有", binding.tvFooterSecurity.getText().toString());

        binding.itemIntro.performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the privacy
        // click sees only the intent that click started.
        assertEquals(AboutUsIntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        binding.itemPrivacy.performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void introductionShowsTheUsersShopFromTheServer() {
        WebView webView = Robolectric.setupActivity(AboutUsIntroActivity.class).getBinding().webView;
        // The HTML reaches the WebView after a server round trip, so the test polls until
        // loadDataWithBaseURL has been called before reading the page.
        TestServer.await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);

        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertTrue(page.data, page.data.contains("泰瓦一店"));
        assertEquals("text/html", page.mimeType);
    }

    @Test
    public void privacyPolicyShowsTheServersPolicy() {
        WebView webView = Robolectric.setupActivity(PrivacyPolicyActivity.class).getBinding().webView;
        TestServer.await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);

        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("注销账号"));
    }
}
