/*
 * Tests of the first-launch flow. The splash waits for the server's config, then shows a privacy
 * consent dialog until an answer is stored in the cache. Agreeing stores 1, goes on through the
 * welcome image to login, and makes later launches skip the dialog. Disagreeing stores -1,
 * finishes the splash and kills the process. The link test taps the dialog's two agreement spans
 * in text order and checks that each opens HtmlContentActivity on the matching config URL.
 */
package com.talvatec.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.talvatec.live.R;
import com.talvatec.live.TestServer;
import com.talvatec.live.activity.mine.LoginActivity;
import com.talvatec.live.cache.AppCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppCacheManager cache;

    @Before
    public void setUp() {
        TestServer.start();
        cache = AppCacheManager.getInstance(app);
    }

    /** Launches the splash, lets the server's config arrive and the splash's second pass; the consent dialog, if any. */
    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The config arrives asynchronously. A non-empty splash URL in the cache shows it has been
        // stored.
        TestServer.await(() -> !cache.getApiConfig().getSplashUrl().isEmpty());
        // Advances the main looper's clock by one second so that posts delayed up to then run.
        idle(1000);
        return splash;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the class name of the next activity started, read through the application's shadow,
     * or null when none is queued.
     */
    private static String started(Context context) {
        Intent next = shadowOf(app(context)).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static Application app(Context context) {
        return (Application) context.getApplicationContext();
    }

    @Test
    public void firstLaunchAsksConsent_agreeIsRememberedAndGoesOnThroughTheSplashImageToLogin() {
        SplashActivity splash = launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree_continue).performClick();
        assertEquals(Integer.valueOf(1), cache.getPrivacy());
        // The config names a splash image: the welcome screen comes first, then sign-in.
        idle(3000);
        // The splash leaves for the welcome screen within three seconds of simulated time after
        // consent.
        assertEquals(WelcomeImageActivity.class.getName(), started(splash));
        WelcomeImageActivity welcome = Robolectric.buildActivity(WelcomeImageActivity.class).setup().get();
        idle(3000);
        assertEquals(LoginActivity.class.getName(), started(welcome));

        // The dialog record is cleared so that a null latest dialog proves the second launch
        // showed none.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeIsRememberedAndCloses() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        assertEquals(Integer.valueOf(-1), cache.getPrivacy());
        assertTrue(splash.isFinishing());
        // ShadowProcess records the kill without ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void eachAgreementLinkOpensItsPage_anEmptyUrlShowsItsToast() {
        SplashActivity splash = launch();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans does not promise text order. Sorting by start position lines the spans up with
        // urls: the user agreement first, then the privacy policy.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        String[] urls = {cache.getApiConfig().getUserAgreement(), cache.getApiConfig().getPrivacyPolicy()};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(message);
            Intent page = shadowOf(app).getNextStartedActivity();
            HtmlContentActivity html = Robolectric.buildActivity(HtmlContentActivity.class, page).setup().get();
            assertEquals(urls[i], shadowOf(html.getBinding().webviewContent).getLastLoadedUrl());
            // the app's theme: the toolbar takes its primary colour
            MaterialShapeDrawable bar = (MaterialShapeDrawable) html.getBinding().includedToolbar.toolbar.getBackground();
            assertEquals(0xFFD32F2F, bar.getFillColor().getDefaultColor());
        }
        // A config without the privacy page.
        app.getSharedPreferences("app_cache", Context.MODE_PRIVATE).edit().putString("api_config", "{}").commit();
        links[1].onClick(message);
        assertEquals("隐私政策URL为空", ShadowToast.getTextOfLatestToast());
        // The empty URL starts no page.
        assertNull(started(splash));
    }
}
