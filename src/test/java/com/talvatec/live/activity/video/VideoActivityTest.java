/*
 * Tests the video quiz screen; ShadowWeChatApi catches WeChat requests into its SENT list. setUp
 * signs in user 1, opens v101 with its play URL and title, and waits until the question container
 * holds the submit button and two questions. Tests use pageSays to send page messages through the
 * WebView's JavaScript bridge and choose to tick options. They check that submit unlocks only on
 * the play page's videoEnded, that right answers give one transfer and one watch record, and that
 * missing or wrong answers are refused.
 */
package com.talvatec.live.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talvatec.live.ShadowWeChatApi;
import com.talvatec.live.TestServer;
import com.talvatec.live.backend.VideoArea;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWeChatApi.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class VideoActivityTest {
    private static final String URL = "https://video.service.example/play/v101.html";
    private VideoActivity activity;
    private LinearLayout questions;

    @Before
    public void setUp() {
        // SENT is static and kept across tests, so it is cleared before each one.
        ShadowWeChatApi.SENT.clear();
        TestServer.signIn(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("videoID", "v101").putExtra("video_url", URL).putExtra("title", "春季饮食调理");
        activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        questions = activity.getBinding().questionContainer;
        // Three children: the submit button at index 0 and the two questions after it, which is
        // why choose counts questions from 1.
        TestServer.await(() -> questions.getChildCount() == 3);
    }

    @Test
    public void rightAnswersAfterTheVideoEndsAreRewarded() throws Exception {
        assertEquals(URL, shadowOf(activity.getBinding().webviewVideo).getLastLoadedUrl());
        Button submit = (Button) questions.getChildAt(0);
        assertFalse(submit.isEnabled());
        // While another page is loaded, videoEnded must leave submit disabled; only once the play
        // URL is back does the message unlock it.
        activity.getBinding().webviewVideo.loadUrl("https://pages.elsewhere.example/offer.html");
        pageSays("videoEnded", "{}"); // from a page the user followed a link to
        assertFalse(submit.isEnabled());
        activity.getBinding().webviewVideo.loadUrl(URL);
        pageSays("videoEnded", "{}");
        assertTrue(submit.isEnabled());

        choose(1, 0);
        choose(2, 0);
        choose(2, 2);
        submit.performClick();
        TestServer.await(() -> "权益已经发放".equals(ShadowToast.getTextOfLatestToast()));

        WXOpenBusinessView.Req transfer = (WXOpenBusinessView.Req) ShadowWeChatApi.SENT.get(0);
        assertEquals("requestMerchantTransfer", transfer.businessType);
        // The query ends with package=transfer_ followed by the record id; stripping everything up
        // to that marker leaves the id used to look up the record.
        String recordId = transfer.query.replaceAll(".*package=transfer_", "");
        assertTrue(VideoArea.RECORDS.get(recordId).get("watched").getAsBoolean());

        submit.performClick(); // the same quiz again pays nothing
        TestServer.await(() -> "该视频已答题，请勿重复领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowWeChatApi.SENT.size());
        // Exactly one record for user 1 and v101 after two submits, so the repeat created no
        // second record.
        assertEquals(1, VideoArea.RECORDS.values().stream().filter(r -> r.get("userID").getAsInt() == 1 && r.get("videoId").getAsString().equals("v101")).count());
    }

    @Test
    public void missingAndWrongAnswersAreRefused() throws Exception {
        pageSays("JSBridge", "{\"code\":0}");
        Button submit = (Button) questions.getChildAt(0);
        choose(1, 0);
        // Asserted without waiting, so the missing-answer refusal is shown before any server
        // request.
        submit.performClick();
        assertEquals("请先回答问题！", ShadowToast.getTextOfLatestToast());

        choose(2, 1);
        submit.performClick();
        // A wrong answer needs a round trip to the server, so this toast is awaited; no WeChat
        // request may follow it.
        TestServer.await(() -> "回答错误，请重新作答".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowWeChatApi.SENT.isEmpty());
    }

    @Test
    public void aTapOnTheFullscreenVideoShowsOrHidesItsControls() {
        // Shares the fullscreen check with VideoWebviewActivityTest, since both screens show their
        // video in the same kind of WebView.
        VideoWebviewActivityTest.assertATapTogglesTheFullscreenControls(activity, activity.getBinding().webviewVideo, activity.getBinding().fullscreenControls);
    }

    /** Checks option {@code option} of question {@code index} (1-based: the submit button comes first). */
    private void choose(int index, int option) {
        // Each question is a LinearLayout whose child at index 1 holds the options: a RadioGroup
        // for single choice, otherwise a LinearLayout of CheckBoxes.
        LinearLayout question = (LinearLayout) questions.getChildAt(index);
        Object options = question.getChildAt(1);
        if (options instanceof RadioGroup) {
            ((RadioButton) ((RadioGroup) options).getChildAt(option)).setChecked(true);
        } else {
            ((CheckBox) ((LinearLayout) options).getChildAt(option)).setChecked(true);
        }
    }

    private void pageSays(String handler, String data) throws Exception {
        // Gets the object registered as JSAndroidBridge and calls handleJSBridgeMessage by name,
        // as the page's script would. setAccessible allows the call even when the bridge class is
        // not public.
        Object bridge = shadowOf(activity.getBinding().webviewVideo).getJavascriptInterface("JSAndroidBridge");
        java.lang.reflect.Method method = bridge.getClass().getMethod("handleJSBridgeMessage", String.class, String.class);
        method.setAccessible(true);
        method.invoke(bridge, handler, data);
    }
}
