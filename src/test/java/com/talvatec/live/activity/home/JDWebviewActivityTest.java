/*
 * Checks JDWebviewActivity's WebView against the callbacks WebView would make. The URL from its
 * extra is loaded with compatibility mixed-content mode, load errors are handled differently
 * depending on the frame, and a camera request from the page goes through a confirm dialog. The
 * error and request objects are built here as anonymous implementations, so each callback receives
 * exactly the case under test.
 */
package com.talvatec.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JDWebviewActivityTest {
    private static final String URL = "https://mall.service.example/points";
    private WebView webView;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JDWebviewActivity.class).putExtra(JDWebviewActivity.EXTRA_LOAD_URL, URL);
        // Each test gets a fresh activity on URL and keeps only its WebView.
        webView = Robolectric.buildActivity(JDWebviewActivity.class, intent).setup().get().getBinding().webviewVideo;
    }

    @Test
    public void thePageLoadsWithoutPlainHttpScripts_aTimeoutRetriesOnlyThePageItself() {
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A timeout on a sub-resource (isForMainFrame false) causes no reload, while the same
        // error on the page itself causes exactly one, as counted by the shadow's reload
        // invocations.
        client.onReceivedError(webView, request(URL + "/banner.png", false), timeout());
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        client.onReceivedError(webView, request(URL, true), timeout());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void thePageGetsTheCameraOnlyWhenTheUserAllowsIt() {
        // The app already holds CAMERA here, so the dialog is the only step between the page and
        // the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String[] granted = new String[1];
        PermissionRequest request = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://mall.service.example/"); }
            @Override public String[] getResources() { return new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { granted[0] = resources[0]; }
            @Override public void deny() { granted[0] = "denied"; }
        };
        shadowOf(webView).getWebChromeClient().onPermissionRequest(request);
        assertNull(granted[0]);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's message begins with the origin that made the request.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("https://mall.service.example/"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the positive button and a looper pass, grant receives the resource the page asked
        // for.
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted[0]);
    }

    /**
     * A minimal request in which only the URL and the main-frame flag vary; every other value is
     * fixed.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * A timeout error as the client receives it, with ERROR_TIMEOUT as its code.
     */
    private static WebResourceError timeout() {
        return new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_TIMEOUT; }
            @Override public CharSequence getDescription() { return "net::ERR_TIMED_OUT"; }
        };
    }
}
