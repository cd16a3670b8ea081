/*
 * Exercises HtmlContentActivity's WebView handling by calling its chrome client directly, as the
 * page would: once to open a new window and once to request protected media. The first test checks
 * that a popup WebView takes the page's place in the layout and that back removes and destroys it.
 * The second checks that the permission waits for the user's answer in a dialog.
 */
package com.talvatec.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HtmlContentActivityTest {
    @Test
    public void aNewWindowThePageOpensShowsInItsPlaceUntilBackClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlContentActivity.class).putExtra("extra_url", "https://h5.service.example/notice");
        HtmlContentActivity activity = Robolectric.buildActivity(HtmlContentActivity.class, intent).setup().get();
        WebView page = activity.getBinding().webviewContent;
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());

        // The transport travels in the Message as WebView passes it; the client answers true and
        // places the popup it created in the transport, which is how the test gets hold of it.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = transport;
        assertTrue(shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, message));
        WebView popup = transport.getWebView();
        assertSame(activity.getBinding().getRoot(), popup.getParent());
        assertEquals(View.GONE, page.getVisibility());

        // Back, through the dispatcher, closes the popup first: it is detached and destroyed, and
        // the page is shown again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertNull(popup.getParent());
        assertTrue(shadowOf(popup).wasDestroyCalled());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void thePageGetsProtectedMediaOnlyWhenTheUserAllowsIt() {
        // Built without a URL extra; only the chrome client is used.
        HtmlContentActivity activity = Robolectric.setupActivity(HtmlContentActivity.class);
        String[] answer = new String[1];
        PermissionRequest request = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://h5.service.example/"); }
            @Override public String[] getResources() { return new String[] {PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID}; }
            @Override public void grant(String[] resources) { answer[0] = "granted"; }
            @Override public void deny() { answer[0] = "denied"; }
        };
        shadowOf(activity.getBinding().webviewContent).getWebChromeClient().onPermissionRequest(request);
        // Nothing is granted or denied until the dialog is answered; the negative button leads to
        // deny once the looper runs.
        assertNull(answer[0]);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("denied", answer[0]);
    }
}
