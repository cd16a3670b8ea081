/*
 * Submits AppointmentActivity's form with user 1 signed in and checks both outcomes. A valid form
 * is booked and closes the screen, while a missing field is stopped in the app and a past date is
 * stopped by the server.
 */
package com.talvatec.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.talvatec.live.TestServer;
import com.talvatec.live.backend.AppointmentArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class AppointmentActivityTest {
    private AppointmentActivity activity;

    @Before
    public void setUp() {
        TestServer.signIn(1);
        activity = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
    }

    @Test
    public void theFormIsBookedAsTheSignedInUser() {
        // Three days ahead, so the date is never in the past at the server's check.
        String date = LocalDate.now().plusDays(3).toString();
        activity.getBinding().etName.setText("王小明");
        activity.getBinding().etMobile.setText("13800000001");
        activity.getBinding().etDate.setText(date);
        activity.getBinding().btnSubmit.performClick();
        TestServer.await(activity::isFinishing);

        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // The last booking recorded is this one, and it carries user 1, whom the test sets only
        // through signIn.
        JsonObject sent = AppointmentArea.APPOINTMENTS.get(AppointmentArea.APPOINTMENTS.size() - 1);
        assertEquals(date, sent.get("date").getAsString());
        assertEquals(1, sent.get("userID").getAsInt());
    }

    @Test
    public void anEmptyFieldIsRefusedAndAPastDateByTheServer() {
        int before = AppointmentArea.APPOINTMENTS.size();
        activity.getBinding().etName.setText("王小明");
        activity.getBinding().btnSubmit.performClick();
        // Asserted with no await, so this refusal is made in the app before any request.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        activity.getBinding().etMobile.setText("13800000001");
        activity.getBinding().etDate.setText("2020-01-01");
        activity.getBinding().btnSubmit.performClick();
        TestServer.await(() -> "预约日期不能早于今天".equals(ShadowToast.getTextOfLatestToast()));
        // The server's refusal adds nothing to APPOINTMENTS and leaves the screen open.
        assertEquals(before, AppointmentArea.APPOINTMENTS.size());
        assertTrue(!activity.isFinishing());
    }
}
