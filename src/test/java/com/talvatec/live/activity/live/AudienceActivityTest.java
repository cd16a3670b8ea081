/*
 * Robolectric tests of the live audience screen. The test itself drives the room engine as the
 * anchor, TestServer as the app's backend and V2TIMManager as IM. A typical test opens a room,
 * signs user 1 in to the app, starts AudienceActivity with room and screen extras, and waits for
 * the red-packet button that appears once the room is joined. Server pushes are sent as custom
 * group data and delivered by idling the main looper. Every controller started is kept so tearDown
 * can destroy it.
 */
package com.talvatec.live.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talvatec.live.Living.IMStatusDialog;
import com.talvatec.live.Living.QuestionnaireDetailDialog;
import com.talvatec.live.Living.RedPacketDialog;
import com.talvatec.live.R;
import com.talvatec.live.TestServer;
import com.talvatec.live.backend.LiveImArea;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.utils.CheckInDialog;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The audience screen, with the test playing the anchor, the app's server and the IM server. */
@RunWith(RobolectricTestRunner.class)
public class AudienceActivityTest {
    /**
     * This is the process-wide IM instance the screen also uses, so kicks, member events and group
     * messages sent here reach the screen.
     */
    private final V2TIMManager im = V2TIMManager.getInstance();
    /**
     * Each started controller is kept here so tearDown can destroy it and no screen from one test
     * keeps listening in the next.
     */
    private final List<ActivityController<AudienceActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.start();
        im.kickOffline(); // each test starts signed out of IM
        idle();
        // Toasts from earlier work are cleared, so the latest toast is one shown by this test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        for (ActivityController<AudienceActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void watchingSignsInToImJoinsTheRoomTimesTheStayAndShowsGroupEvents() {
        AudienceActivity activity = watch("1101", 0);
        // The app's user id is used as the IM login id.
        assertEquals("1", im.getLoginUser());
        assertEquals("王小明", TUIRoomEngine.getSelfInfo().userName);
        assertEquals("直播间1101", text(activity, R.id.tv_room_name));

        // The stay timer starts at zero and the test runs briefly, so only the last digit of the
        // seconds may vary.
        assertTrue(text(activity, R.id.tv_live_duration).matches("00:00:0\\d"));

        im.memberEnter("1101", "7", "小红");
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof IMStatusDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activity.finish();
        // finish() is held back. The stay dialog shows and the screen is not finishing until its
        // positive button is pressed.
        AlertDialog stay = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(stay).getMessage().toString().matches("本次在直播间停留时间： 00:00:0\\d"));
        assertFalse(activity.isFinishing());
        stay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutASignedInUserItSaysSoAndJoinsNothing() {
        // The room exists, but no user has been signed in, so starting the screen takes the
        // not-signed-in path.
        open("1102");
        AudienceActivity activity = start("1102", 0);
        assertEquals("请先登录APP，或退出后重新登录APP", ShadowToast.getTextOfLatestToast());
        assertFalse(TUILogin.isUserLogined());
        // The red-packet button exists only after the room is joined, so null shows that no room
        // was joined.
        assertNull(activity.findViewById(R.id.btn_red_packet));
    }

    @Test
    public void anImLoginRefusedIsShownAndTheRoomNotJoined() {
        open("1103");
        signIn(1);
        TestServer.signIn(2); // the server's UserSig is then for user 2, not the app's user 1
        AudienceActivity activity = start("1103", 0);
        // The refusal arrives later from the IM login, so its toast is awaited instead of read at
        // once.
        TestServer.await(() -> "登录失败: UserSig 与登录的 UserID 不匹配".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TUILogin.isUserLogined());
        assertNull(activity.findViewById(R.id.btn_red_packet));
    }

    @Test
    public void serverPushesToTheRoomsGroupDriveCheckInsRedPacketsQuestionnairesAndTasks() {
        AudienceActivity activity = watch("8001", 0);
        View checkIn = activity.findViewById(R.id.btn_check_in);

        push("9999", 1, "{\"CheckID\":5,\"Minutes\":3}"); // another room's push changes nothing
        // Type 1 opens a check-in, but only for the group that matches the room.
        assertEquals(View.GONE, checkIn.getVisibility());
        push("8001", 1, "{\"CheckID\":5,\"Minutes\":3}");
        assertEquals(View.VISIBLE, checkIn.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CheckInDialog);
        // Type 0 ends the check-in and hides the button again.
        push("8001", 0, "{}");
        assertEquals(View.GONE, checkIn.getVisibility());
        push("8001", 1, "{\"CheckID\":6,\"Minutes\":3}");
        push("8001", 0, null); // an end notice with its type alone
        assertEquals(View.GONE, checkIn.getVisibility());

        // Type 2 is a red packet. It sets the static haveRed flag and opens RedPacketDialog.
        push("8001", 2, "{\"RedID\":8}");
        assertTrue(AudienceActivity.haveRed);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
        // Type 6 opens the questionnaire dialog.
        push("8001", 6, "{\"id\":3}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof QuestionnaireDetailDialog);

        // Type 9 starts a 7-second task. The screen shows a countdown and sends its own countdown
        // message to the group.
        push("8001", 9, "{\"taskID\":1,\"type\":1,\"seconds\":7}");
        TestServer.await(() -> activity.findViewById(R.id.tv_countdown).getVisibility() == View.VISIBLE);
        assertEquals("00:06", text(activity, R.id.tv_countdown)); // the first tick
        // The last group message is the one the screen sent, decoded as UTF-8 JSON.
        List<byte[]> sent = im.getGroupMessages("8001");
        assertEquals("{\"type\":\"countdown\",\"duration\":7}", new String(sent.get(sent.size() - 1), StandardCharsets.UTF_8));

        // Eight simulated seconds run the 7-second countdown past zero, which reports the task to
        // the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        TestServer.await(() -> "任务完成成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's record of task 1 for user 1 holds the completed status, the remark and the
        // room id as a number.
        assertEquals("completed", task(1).get("status").getAsString());
        assertEquals("倒计时任务完成", task(1).get("remarks").getAsString());
        assertEquals(8001, task(1).get("roomID").getAsInt());
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_countdown).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_task_complete_notice).getVisibility());
        assertEquals("已完成", text(activity, R.id.tv_task_complete_status));
    }

    @Test
    public void aDismissedGroupAnEndedLiveOrBeingKickedOfflineClosesTheScreen() {
        AudienceActivity dismissed = watch("1105", 0);
        // Each of the three closing paths below ends in the same stay dialog, which assertClosing
        // confirms.
        im.dismissGroup("1105", "admin");
        assertClosing(dismissed);

        AudienceActivity ended = watch("1106", 0);
        TUIRoomEngine.sharedInstance().destroyRoom(null); // the anchor ends the live
        assertClosing(ended);

        AudienceActivity kicked = watch("1107", 0);
        // Being kicked shows a toast first, then the same closing dialog.
        im.kickOffline();
        idle();
        assertEquals("账号在其他设备登录，已下线", ShadowToast.getTextOfLatestToast());
        assertClosing(kicked);
    }

    @Test
    public void theSplitLayoutShowsTheCommentsTabMirroringTheChat() {
        AudienceActivity activity = watch("1108", 1);
        // Screen 1 is the split layout, where the tab container is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_tab_content_container).getVisibility());

        for (String text : new String[] {"老师好", "听得见", "谢谢"}) { // three at once
            TUIRoomDefine.RoomTextMessage message = new TUIRoomDefine.RoomTextMessage();
            message.roomId = "1108";
            message.sender.userId = "7";
            message.sender.userName = "小红";
            message.textContent = text;
            TUIRoomEngine.sharedInstance().receiveTextMessage(message);
        }
        // A single idle after three messages: all three must still appear as rows, so messages
        // that arrive before the UI runs are not dropped.
        idle();

        RecyclerView comments = activity.findViewById(R.id.rv_interaction_comments);
        // Measuring and laying out makes the rows exist as children.
        comments.measure(0, 0);
        comments.layout(0, 0, 1000, 1000);
        assertEquals(3, comments.getAdapter().getItemCount());
        TextView row = (TextView) comments.getChildAt(0);
        assertEquals("小红: 老师好", row.getText().toString());
        // The prefix made of the sender's name, a colon and a space fills indices 0 to 3, so span
        // range 4..5 is the first character of the message text itself.
        ForegroundColorSpan[] spans = ((Spanned) row.getText()).getSpans(4, 5, ForegroundColorSpan.class);
        assertEquals(1, spans.length); // recoloured: the message is black on the white tab
        assertEquals(Color.BLACK, spans[0].getForegroundColor());
    }

    /**
     * Opens the room, signs user 1 in, starts the screen, then waits for the joined-room button
     * and drains the looper before returning.
     */
    private AudienceActivity watch(String roomId, int screen) {
        open(roomId);
        signIn(1);
        AudienceActivity activity = start(roomId, screen);
        TestServer.await(() -> activity.findViewById(R.id.btn_red_packet) != null);
        idle();
        return activity;
    }

    /** The anchor opens the room. */
    private static void open(String roomId) {
        TUIRoomDefine.RoomInfo room = new TUIRoomDefine.RoomInfo();
        room.roomId = roomId;
        room.name = "直播间" + roomId;
        // The callbacks are empty. Whether the room was created is shown later by the screen
        // joining it.
        TUIRoomEngine.sharedInstance().createRoom(room, new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Error error, String message) {
            }
        });
    }

    /**
     * Sets the server session, then loads the user into the cache and waits until the cache holds
     * a user id.
     */
    private static void signIn(int userId) {
        AppCacheManager cache = AppCacheManager.getInstance(RuntimeEnvironment.getApplication());
        TestServer.signIn(userId);
        cache.fetchUser(1);
        TestServer.await(() -> cache.getUserID() != null);
    }

    /**
     * Builds the screen with the roomId and screen extras and forces portrait before setup. The
     * controller is recorded so tearDown can destroy it.
     */
    private AudienceActivity start(String roomId, int screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceActivity.class)
                .putExtra("roomId", roomId).putExtra("screen", screen);
        ActivityController<AudienceActivity> controller = Robolectric.buildActivity(AudienceActivity.class, intent);
        // as the manifest's portrait does on a device (Robolectric doesn't read it)
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        opened.add(controller.setup());
        return controller.get();
    }

    /** The app's server pushes {"Type":type,"Data":data} (no Data for null) to the group through IM. */
    private void push(String groupId, int type, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("Type", type);
        if (data != null) {
            message.addProperty("Data", data);
        }
        im.sendRESTCustomData(groupId, message.toString().getBytes(StandardCharsets.UTF_8));
        idle();
    }

    /**
     * Finds the entry for this task id and user 1 among the tasks the backend recorded. It throws
     * AssertionError if the task was never claimed.
     */
    private static JsonObject task(int taskId) {
        for (JsonObject task : LiveImArea.USER_TASKS) {
            if (task.get("taskID").getAsInt() == taskId && task.get("userID").getAsInt() == 1) {
                return task;
            }
        }
        throw new AssertionError("task " + taskId + " not claimed");
    }

    /** finish() first shows the stay time; closing that closes the screen. */
    private void assertClosing(AudienceActivity activity) {
        idle();
        AlertDialog stay = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(stay.isShowing());
        stay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    private static String text(AudienceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs all main-looper tasks due now without moving the clock, so delayed posts stay pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
