/*
 * Tests the video web screen; ShadowWeChatApi catches WeChat requests. setUp signs in user 1 and
 * opens the screen on the v102 play URL, and pageSays calls the page's JavaScript bridge by
 * reflection. The tests check that the bridge sets the title, shows toasts and closes the screen.
 * Transfer and close messages must do nothing while another page is loaded. A merchant transfer
 * for a real answer record succeeds once and not twice. A fullscreen-controls helper shared with
 * VideoActivityTest is defined here.
 */
package com.talvatec.live.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvatec.live.ShadowWeChatApi;
import com.talvatec.live.TestServer;
import com.talvatec.live.backend.VideoArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWeChatApi.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class VideoWebviewActivityTest {
    private static final String URL = "https://video.service.example/play/v102.html";
    private String token;
    private VideoWebviewActivity activity;

    @Before
    public void setUp() {
        ShadowWeChatApi.SENT.clear();
        // Kept because rightAnswerTransfer calls the server directly with the same token.
        token = TestServer.signIn(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoWebviewActivity.class)
                .putExtra("title", "膝关节运动康复").putExtra("video_url2", URL);
        activity = Robolectric.buildActivity(VideoWebviewActivity.class, intent).setup().get();
    }

    @Test
    public void thePageLoadsAndItsBridgeSetsTheTitleShowsAToastAndClosesThePage() throws Exception {
        assertEquals(URL, shadowOf(activity.getBinding().webviewVideo).getLastLoadedUrl());
        // plain-HTTP scripts in the secure page are refused
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, activity.getBinding().webviewVideo.getSettings().getMixedContentMode());
        pageSays("updateTitle", "{\"title\":\"第二节\"}");
        assertEquals("第二节", activity.getBinding().title.getText().toString());
        pageSays("showToast", "{\"message\":\"请看完视频\"}");
        assertEquals("请看完视频", ShadowToast.getTextOfLatestToast());
        // a page the user followed a link to gets no transfer and can't close the screen
        activity.getBinding().webviewVideo.loadUrl("https://pages.elsewhere.example/offer.html");
        pageSays("merchantTransfer", "{\"videoId\":\"v102\",\"mchId\":\"1\",\"appid\":\"wx1\",\"package\":\"p\"}");
        pageSays("closePage", "{}");
        assertTrue(ShadowWeChatApi.SENT.isEmpty());
        assertFalse(activity.isFinishing());
        // Back on the play URL, the same closePage message now finishes the screen.
        activity.getBinding().webviewVideo.loadUrl(URL);
        pageSays("closePage", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapOnTheFullscreenVideoShowsOrHidesItsControls() {
        assertATapTogglesTheFullscreenControls(activity, activity.getBinding().webviewVideo, activity.getBinding().fullscreenControls);
    }

    /** The page's video goes fullscreen; each tap on it hides, then shows, the controls. */
    static void assertATapTogglesTheFullscreenControls(Activity activity, WebView page, View controls) {
        // Passed to onShowCustomView as the fullscreen view; the hide callback is empty because
        // nothing here leaves fullscreen.
        View video = new View(activity);
        video.setClickable(true); // the player takes the taps
        shadowOf(page).getWebChromeClient().onShowCustomView(video, () -> { });
        // 100 ms of main-looper time lets the fullscreen show finish, so the controls start out
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, controls.getVisibility());
        tap(activity, video);
        assertEquals(View.GONE, controls.getVisibility());
        tap(activity, video);
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    /** A tap on the middle of the view, through the activity's touch dispatch; then 200 ms pass. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: for example, a 100x40 view at (10, 20) gives (60, 40).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at one point, 50 ms apart, dispatched through the activity, so its own touch
        // handling runs as it would for a real finger.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets delayed tap handling run before the caller checks visibility.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void theTransferThePageAsksForIsRequestedAndItsWatchRecordKeptOnce() throws Exception {
        // Taken from the server's answer endpoint, so it carries a watchRecordId the server
        // already knows.
        JsonObject transfer = rightAnswerTransfer();
        pageSays("merchantTransfer", transfer.toString());
        TestServer.await(() -> "权益已经发放".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowWeChatApi.SENT.size());
        assertTrue(VideoArea.RECORDS.get(transfer.get("watchRecordId").getAsString()).get("watched").getAsBoolean());

        // Toasts and logs are cleared, so the second request's outcome is judged on its own.
        ShadowToast.reset();
        ShadowLog.clear();
        pageSays("merchantTransfer", transfer.toString());
        // Waits until two lines are logged under watchVideo for the repeat request, then checks
        // that it did not report success again.
        TestServer.await(() -> ShadowLog.getLogsForTag("watchVideo").size() == 2);
        assertNotEquals("权益已经发放", ShadowToast.getTextOfLatestToast());
    }

    /** What the page gets from the server for a right answer to v102's quiz. */
    private JsonObject rightAnswerTransfer() throws Exception {
        // The request body is a JSON array holding one answer, A.
        JsonArray answers = new Gson().fromJson("[{\"answer\":\"A\"}]", JsonArray.class);
        // Posted straight to the answer endpoint with the signed-in token as a bearer header,
        // outside the app's own client.
        HttpRequest request = HttpRequest.newBuilder(URI.create(TestServer.start().base + "Lesson/Video/Answer?videoID=v102"))
                .header("Authorization", "Bearer " + token).POST(HttpRequest.BodyPublishers.ofString(answers.toString())).build();
        String body = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
        // Only the response's data object is returned; it is what the test passes to
        // merchantTransfer as the page's message.
        return new Gson().fromJson(body, JsonObject.class).getAsJsonObject("data");
    }

    private void pageSays(String handler, String data) throws Exception {
        // Same reflective bridge call as in VideoActivityTest, so the test does not depend on the
        // bridge class being accessible.
        Object bridge = shadowOf(activity.getBinding().webviewVideo).getJavascriptInterface("JSAndroidBridge");
        Method method = bridge.getClass().getMethod("handleJSBridgeMessage", String.class, String.class);
        method.setAccessible(true);
        method.invoke(bridge, handler, data);
    }
}
