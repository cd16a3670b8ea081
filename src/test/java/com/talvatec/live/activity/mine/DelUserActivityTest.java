/*
 * Tests for the account-deletion screen. The first signs in a user of its own and checks that the
 * WebView loads the server's delete page with the token in the kk parameter. It then calls the
 * JavaScript bridge with deleteSuccess and expects: the login screen in a fresh task, an empty
 * cached token and the activity finishing. The second test feeds the WebViewClient a host-lookup
 * error and expects the failure text to be loaded as data.
 */
package com.talvatec.live.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvatec.live.R;
import com.talvatec.live.TestServer;
import com.talvatec.live.cache.AppCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelUserActivityTest {
    @Test
    public void loadsTheDeletePageWithTheTokenAndAfterTheDeletionOpensLogin() {
        // A user created by NewUser, so this sign-out and deletion flow leaves user 1, whom other
        // tests sign in as, unchanged.
        String token = TestServer.signIn(NewUser.create());
        DelUserActivity activity = Robolectric.setupActivity(DelUserActivity.class);
        WebView webView = activity.getBinding().webviewDeluser;
        TestServer.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // The expected URL is the server base, then the h5/DeleteAccount path, then the exact
        // token returned by signIn.
        assertEquals(TestServer.start().base + "h5/DeleteAccount?kk=" + token, shadowOf(webView).getLastLoadedUrl());
        // the page with the token loads nothing over plain HTTP
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // the page, once the server has deleted the account
        activity.new JsAndroidBridge().handleJSBridgeMessage("deleteSuccess", "{}");
        // Runs whatever the bridge call queued on the main looper, so the login intent has been
        // started before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertEquals("", AppCacheManager.getInstance(activity).getToken());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoadErrorShowsTheErrorPage() {
        TestServer.signIn(1);
        DelUserActivity activity = Robolectric.setupActivity(DelUserActivity.class);
        WebView webView = activity.getBinding().webviewDeluser;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Calls the client directly: the error first, then the page finish, as a real failed load
        // would report them. The error page is checked only after both.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://h5.invalid/");
        client.onPageFinished(webView, "http://h5.invalid/");

        assertTrue(shadowOf(webView).getLastLoadData().data.contains(activity.getString(R.string.h5_load_failed)));
    }
}
