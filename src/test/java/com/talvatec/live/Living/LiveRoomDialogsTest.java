/*
 * Drives the live room's dialogs end to end under Robolectric: setUp signs user 1 in, creates room
 * 8001 in the room engine and opens the audience screen on it. Each test then opens a dialog
 * either by clicking an overlay button (click) or by sending a JSON message to the room's IM group
 * (push). Both helpers run the main looper and return the latest dialog. The test presses that
 * dialog's buttons and waits through TestServer.await for the text or toast produced by the
 * server's answer. Some tests switch the signed-in user partway through, and several read what the
 * server recorded from static collections in the backend classes.
 */
package com.talvatec.live.Living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvatec.live.R;
import com.talvatec.live.ShadowWeChatApi;
import com.talvatec.live.TestServer;
import com.talvatec.live.activity.live.AudienceActivity;
import com.talvatec.live.backend.FeedbackArea;
import com.talvatec.live.backend.LiveArea;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.utils.CheckInDialog;
import com.talvatec.live.wxapi.WXEntryActivity;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The live room's dialogs as the audience screen of room 8001 opens them (its overlay buttons and the server's
 * pushes through the room's IM group), each doing its job through the backend stand-in; user 1 watches.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomDialogsTest {
    /**
     * The IM manager singleton; setUp's kickOffline and push's sendRESTCustomData both go through
     * this one instance.
     */
    private final V2TIMManager im = V2TIMManager.getInstance();
    private ActivityController<AudienceActivity> controller;
    private AudienceActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
        // Runs before the room is created and the activity built, and the looper is drained so
        // whatever it posted has already run.
        im.kickOffline();
        idle();
        TUIRoomDefine.RoomInfo room = new TUIRoomDefine.RoomInfo();
        room.roomId = "8001";
        room.name = "直播间8001";
        // Creates room 8001, the same id the audience screen is handed below; both callbacks are
        // empty, so a failed creation only shows up later as a failing assertion.
        TUIRoomEngine.sharedInstance().createRoom(room, new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
            }
        });
        AppCacheManager cache = AppCacheManager.getInstance(RuntimeEnvironment.getApplication());
        // User 1 must be signed in and cached before the activity starts: the await returns only
        // once fetchUser has stored an ID, and the activity is not built until then.
        TestServer.signIn(1);
        cache.fetchUser(1);
        TestServer.await(() -> cache.getUserID() != null);
        controller = Robolectric.buildActivity(AudienceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudienceActivity.class).putExtra("roomId", "8001"));
        // Set on the not-yet-created activity so the orientation is already fixed when setup()
        // runs onCreate.
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = controller.setup().get();
        // The screen counts as ready once the overlay's red packet button exists; the looper is
        // then drained once more.
        TestServer.await(() -> activity.findViewById(R.id.btn_red_packet) != null);
        idle();
    }

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy so no screen from one test keeps
        // running into the next.
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the overlay's button and answers the dialog it opened. */
    private Dialog click(int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
        // If the click opened no dialog, this still returns whichever dialog was latest before, so
        // callers depend on each button opening one.
        return ShadowDialog.getLatestDialog();
    }

    /** The app's server pushes {"Type":type,"Data":data} to the room's group; answers the dialog it opened. */
    private Dialog push(int type, String data) {
        // Data is added as a string, so the payload travels escaped inside the outer JSON: push(1,
        // "{\"CheckID\":1,\"Minutes\":5}") sends
        // {"Type":1,"Data":"{\"CheckID\":1,\"Minutes\":5}"}.
        JsonObject message = new JsonObject();
        message.addProperty("Type", type);
        message.addProperty("Data", data);
        // Sent as UTF-8 bytes to group 8001, the id setUp gave the room.
        im.sendRESTCustomData("8001", message.toString().getBytes(StandardCharsets.UTF_8));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void awaitText(Dialog dialog, int id, String text) {
        TestServer.await(() -> ((TextView) dialog.findViewById(id)).getText().toString().equals(text));
    }

    /**
     * Reads the text of the index-th child of a LinearLayout list; every row read this way must be
     * a TextView, or the cast fails.
     */
    private static String row(Dialog dialog, int listId, int index) {
        return ((TextView) ((LinearLayout) dialog.findViewById(listId)).getChildAt(index)).getText().toString();
    }

    private static void awaitRows(Dialog dialog, int listId) {
        // Returns as soon as the list has any row; it does not wait for a particular count.
        TestServer.await(() -> ((LinearLayout) dialog.findViewById(listId)).getChildCount() > 0);
    }

    @Test
    public void checkingInHidesTheButtonAndASecondCheckInIsRefused() {
        View button = activity.findViewById(R.id.btn_check_in);
        // Type 1 is a check-in: check 1, open for 5 minutes.
        Dialog pushed = push(1, "{\"CheckID\":1,\"Minutes\":5}");
        assertTrue(pushed instanceof CheckInDialog);
        pushed.findViewById(R.id.btn_check_in_close).performClick();
        idle();
        // Closing the pushed form without submitting leaves the overlay's check-in button on
        // screen, so the check-in can still be reached from there.
        assertEquals(View.VISIBLE, button.getVisibility());

        // The overlay button opens a check-in form; a successful submit hides the button.
        click(R.id.btn_check_in).findViewById(R.id.btn_check_in_submit).performClick();
        awaitToast("签到成功");
        idle();
        assertEquals(View.GONE, button.getVisibility());

        // Pushing the same CheckID after a successful check-in opens the form again, and the
        // server refuses the second submit with a toast.
        push(1, "{\"CheckID\":1,\"Minutes\":5}").findViewById(R.id.btn_check_in_submit).performClick();
        awaitToast("您已签到");
    }

    @Test
    public void anExpiredCheckInHidesTheButtonUnlessANewerOneStarted() {
        View button = activity.findViewById(R.id.btn_check_in);
        // A 1-minute check-in: idling 61 seconds of app time passes its 60-second limit, which
        // both hides the overlay button and closes the dialog.
        Dialog dialog = push(1, "{\"CheckID\":2,\"Minutes\":1}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, button.getVisibility());
        assertFalse(dialog.isShowing());

        // Check 2 (1 minute) is followed by check 1 (5 minutes). After 61 seconds only check 2 has
        // run out, and because the later check-in is still open, the button stays visible.
        push(1, "{\"CheckID\":2,\"Minutes\":1}").findViewById(R.id.btn_check_in_close).performClick();
        push(1, "{\"CheckID\":1,\"Minutes\":5}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void aPushedRedPacketShowsTheAmountWonAndTheListShowsTheRest() {
        // Types 2, 3 and 4 each open a red packet dialog with the same open button and result
        // line; this one is red packet 1.
        Dialog dialog = push(2, "{\"RedID\":1}");
        dialog.findViewById(R.id.btn_red_packet_open).performClick();
        awaitText(dialog, R.id.tv_red_packet_result, "恭喜抢到 ¥3.33");

        Dialog list = click(R.id.btn_red_packet);
        awaitRows(list, R.id.ll_red_packets);
        // The row shows 1 of 3 taken, with ¥6.67 left after user 1's ¥3.33, so the packet held
        // ¥3.33 + ¥6.67 = ¥10.00 in all.
        assertEquals("开播红包  已领 1/3  剩余 ¥6.67  我抢到 ¥3.33", row(list, R.id.ll_red_packets, 0));
    }

    @Test
    public void aRedPacketTakenOrAllGoneIsRefused() {
        Dialog first = push(3, "{\"RedID\":2}");
        first.findViewById(R.id.btn_red_packet_open).performClick();
        awaitText(first, R.id.tv_red_packet_result, "恭喜抢到 ¥1.00");

        // A second open of packet 2 by the same user is refused, with the refusal shown in the
        // dialog's result line.
        Dialog again = push(3, "{\"RedID\":2}");
        again.findViewById(R.id.btn_red_packet_open).performClick();
        awaitText(again, R.id.tv_red_packet_result, "您已领取过该红包");

        // Switching to user 3 changes only the stored token; a new user then opening packet 2 is
        // refused because it has been taken in full.
        TestServer.signIn(3);
        Dialog late = push(4, "{\"RedID\":2}");
        late.findViewById(R.id.btn_red_packet_open).performClick();
        awaitText(late, R.id.tv_red_packet_result, "红包已抢完");
    }

    @Test
    public void aQuestionnaireOfTheListOpensItsDetail() {
        Dialog list = click(R.id.btn_questionnaire);
        awaitRows(list, R.id.ll_questionnaires);
        ((LinearLayout) list.findViewById(R.id.ll_questionnaires)).getChildAt(1).performClick();

        // Clicking the list's second row opens a detail dialog for that questionnaire, which loads
        // its title from the server.
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof QuestionnaireDetailDialog);
        awaitText(detail, R.id.tv_questionnaire_title, "下期主题投票");
        // The list dialog is dismissed once the detail opens.
        assertFalse(list.isShowing());
    }

    @Test
    public void aPushedQuestionnaireIsAnsweredAndKeptAndAnUnansweredQuestionIsRefused() {
        // Type 6 opens questionnaire 1; its question list fills from the server to four children,
        // with a RadioGroup at index 1 and an EditText at index 3.
        Dialog dialog = push(6, "{\"id\":1}");
        LinearLayout questions = dialog.findViewById(R.id.ll_questions);
        TestServer.await(() -> questions.getChildCount() == 4);
        RadioGroup choices = (RadioGroup) questions.getChildAt(1);
        // Only the first question's choice is picked, leaving the text question empty.
        choices.check(choices.getChildAt(0).getId());
        dialog.findViewById(R.id.btn_questionnaire_submit).performClick();
        // Asserted right after the click with no await, so the refusal comes from the dialog
        // itself; no answer is recorded under key 1 within key 1.
        assertEquals("请回答第2题", ShadowToast.getTextOfLatestToast());
        assertFalse(LiveArea.ANSWERS.containsKey(1) && LiveArea.ANSWERS.get(1).containsKey(1));

        ((EditText) questions.getChildAt(3)).setText("饮食搭配");
        dialog.findViewById(R.id.btn_questionnaire_submit).performClick();
        awaitToast("提交成功");
        // Once the text is filled, both answers are stored as an array of id/answer pairs:
        // question 1 keeps the text of choice 0, and question 2 keeps the typed text.
        assertEquals("[{\"id\":1,\"answer\":\"满意\"},{\"id\":2,\"answer\":\"饮食搭配\"}]", LiveArea.ANSWERS.get(1).get(1).toString());
    }

    /** AudienceActivity's prompt (its showQuestionnairePrompt has no caller) joined as it joins it. */
    @Test
    public void joiningFromThePromptOpensTheRoomsFirstOpenQuestionnaire() {
        // Runs as user 3; the title awaited below is the one the server answers for this user and
        // room.
        TestServer.signIn(3);
        QuestionnairePromptDialog prompt = new QuestionnairePromptDialog(activity, "问卷提示");
        // The listener builds a detail dialog with no questionnaire given, so the detail itself
        // has to find the room's first open questionnaire.
        prompt.setJoinListener(() -> new QuestionnaireDetailDialog(activity).show());
        prompt.show();
        prompt.findViewById(R.id.btn_questionnaire_join).performClick();

        awaitText(ShadowDialog.getLatestDialog(), R.id.tv_questionnaire_title, "本场直播满意度调查");
    }

    @Test
    @Config(shadows = ShadowWeChatApi.class, instrumentedPackages = "com.tencent.mm.opensdk")
    public void aShareToWeChatDoesTheRoomsShareTaskShownInTheTaskList() {
        // SENT is static, so it is emptied first to make index 0 this test's request.
        ShadowWeChatApi.SENT.clear();
        click(R.id.btn_share).findViewById(R.id.btn_share_timeline).performClick();
        // The timeline button hands the SDK a SendMessageToWX request with the timeline scene; the
        // shadow keeps it instead of sending it.
        SendMessageToWX.Req sent = (SendMessageToWX.Req) ShadowWeChatApi.SENT.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);

        // WeChat's part: the share went through, and WeChat answers the app's entry activity.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The reply reuses the request's transaction and reports ERR_OK.
        resp.transaction = sent.transaction;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.content = "weixin://sendresp?appid=wx";
        args.bundle = bundle;
        // MMessageActV2.send starts an activity in the target package carrying the bundle;
        // Robolectric only records that start, so WXEntryActivity is built from the recorded
        // intent to handle the reply.
        MMessageActV2.send(activity.getApplication(), args);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
        // Waits until the backend lists task 2 as done for user 1.
        TestServer.await(() -> LiveArea.done(1).contains(2));

        Dialog tasks = click(R.id.btn_task_reward);
        awaitRows(tasks, R.id.ll_tasks);
        awaitRows(tasks, R.id.ll_rewards);
        // Row 1 of the task list is the share task marked done, and it is also the first row of
        // the rewards list, worth 5 points.
        assertEquals("分享直播间  +5积分  已完成", row(tasks, R.id.ll_tasks, 1));
        assertEquals("分享直播间  +5积分", row(tasks, R.id.ll_rewards, 0));
    }

    @Test
    public void sharingWithoutWeChatSaysSo() {
        // Runs without ShadowWeChatApi, so the SDK's own install check decides, and the dialog
        // answers with a toast instead of a request.
        click(R.id.btn_share).findViewById(R.id.btn_share_session).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookingTheNextLiveShowsItBookedAndBookingTwiceIsRefused() {
        // Runs as user 3; before booking, the status line must show the not-yet-booked text.
        TestServer.signIn(3);
        Dialog dialog = click(R.id.iv_dashboard);
        awaitText(dialog, R.id.tv_appointment_status, "预约后开播前会提醒您");
        Button book = dialog.findViewById(R.id.btn_appointment);
        book.performClick();
        awaitToast("预约成功");
        // A successful booking disables the button in the dialog that is still open.
        assertFalse(book.isEnabled());

        dialog.dismiss();
        Dialog again = click(R.id.iv_dashboard);
        // A newly opened dialog reads the booking back and shows it on the button; clicking it
        // again is refused with a toast.
        awaitText(again, R.id.btn_appointment, "已预约");
        again.findViewById(R.id.btn_appointment).performClick();
        awaitToast("您已预约该直播间");
    }

    @Test
    public void aComplaintIsSentAsFeedbackWithTheRoom() {
        Dialog dialog = click(R.id.btn_complaint);
        ((EditText) dialog.findViewById(R.id.et_complaint_contents)).setText("夸大疗效");
        dialog.findViewById(R.id.btn_complaint_submit).performClick();
        awaitToast("投诉已提交");

        // FEEDBACK keeps what the server received in order, so its last entry is this complaint.
        JsonObject sent = FeedbackArea.FEEDBACK.get(FeedbackArea.FEEDBACK.size() - 1);
        // The type is the category the dialog sends, not the typed text; roomID arrives as a
        // number even though the activity was given the room id as the string "8001".
        assertEquals("投诉：虚假宣传", sent.get("type").getAsString());
        assertEquals("夸大疗效", sent.get("contents").getAsString());
        assertEquals(8001, sent.get("roomID").getAsInt());
    }

    @Test
    public void memberEventsShowAsLines() {
        // Each member entering the group adds a line to the IM status dialog; the second line ends
        // with the second member's id, 8.
        im.memberEnter("8001", "7", "小红");
        im.memberEnter("8001", "8", "小刚");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IMStatusDialog && dialog.isShowing());
        assertTrue(row(dialog, R.id.ll_im_status, 1).endsWith(": 8"));
    }
}
