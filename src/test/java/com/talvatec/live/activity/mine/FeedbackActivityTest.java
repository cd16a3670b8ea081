/*
 * Tests for the feedback screen signed in as user 1. A filled form is submitted, and the last
 * entry FeedbackArea recorded on the server must carry the chosen type, contents and contact. An
 * empty form is refused with a toast, and the screen stays open.
 */
package com.talvatec.live.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.talvatec.live.TestServer;
import com.talvatec.live.backend.FeedbackArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private FeedbackActivity activity;

    @Before
    public void setUp() {
        TestServer.signIn(1);
        // Built and set up before each test, so every test starts from an empty form.
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @Test
    public void feedbackIsSentWithItsTypeAndContact() {
        activity.getBinding().spType.setSelection(1);
        activity.getBinding().etContents.setText("视频加载慢");
        activity.getBinding().etContact.setText("13800000001");
        activity.getBinding().btnSubmit.performClick();
        // The activity finishing is taken as the sign that the request completed, so the last
        // stored entry is the one this test sent.
        TestServer.await(activity::isFinishing);

        JsonObject sent = FeedbackArea.FEEDBACK.get(FeedbackArea.FEEDBACK.size() - 1);
        assertEquals("问题反馈", sent.get("type").getAsString());
        assertEquals("视频加载慢", sent.get("contents").getAsString());
        assertEquals("13800000001", sent.get("contact").getAsString());
    }

    @Test
    public void emptyContentsAreRefused() {
        // Nothing was typed, so the refusal is expected at once, without waiting for the server.
        activity.getBinding().btnSubmit.performClick();

        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
