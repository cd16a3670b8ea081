package com.talvatec.live.Living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvatec.live.R;
import com.talvatec.live.TestServer;
import com.talvatec.live.backend.FeedbackArea;
import com.talvatec.live.backend.LiveArea;
import com.talvatec.live.utils.CheckInDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Each dialog as the audience screen of room 8001 opens it (same constructor and calls), through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomDialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        TestServer.start();
        activity = Robolectric.buildActivity(Activity.class, new Intent().putExtra("roomId", "8001")).setup().get();
    }

    private static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String row(Dialog dialog, int listId, int index) {
        return ((TextView) ((LinearLayout) dialog.findViewById(listId)).getChildAt(index)).getText().toString();
    }

    private static void awaitRows(Dialog dialog, int listId) {
        TestServer.await(() -> ((LinearLayout) dialog.findViewById(listId)).getChildCount() > 0);
    }

    @Test
    public void checkingInHidesTheButtonAndASecondCheckInIsRefused() {
        TestServer.signIn(1);
        ImageView button = new ImageView(activity);
        new CheckInDialog(activity, 1, 5, button).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_check_in_submit).performClick();
        awaitToast("签到成功");
        assertEquals(View.GONE, button.getVisibility());

        new CheckInDialog(activity, 1, 5, new ImageView(activity)).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_check_in_submit).performClick();
        awaitToast("您已签到");
    }

    @Test
    public void anExpiredCheckInHidesTheButton() {
        ImageView button = new ImageView(activity);
        CheckInDialog dialog = new CheckInDialog(activity, 2, 1, button);
        dialog.show();
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, button.getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void grabbingARedPacketShowsTheAmountWonAndTheListShowsTheRest() {
        TestServer.signIn(1);
        RedPacketDialog dialog = new RedPacketDialog(activity, 1, "8001");
        dialog.show();
        dialog.findViewById(R.id.btn_red_packet_open).performClick();
        TextView result = dialog.findViewById(R.id.tv_red_packet_result);
        TestServer.await(() -> result.getText().toString().startsWith("恭喜"));
        assertEquals("恭喜抢到 ¥3.33", result.getText().toString());

        RedPacketListDialog list = new RedPacketListDialog(activity, "8001");
        list.show();
        awaitRows(list, R.id.ll_red_packets);
        assertEquals("开播红包  已领 1/3  剩余 ¥6.67  我抢到 ¥3.33", row(list, R.id.ll_red_packets, 0));
    }

    @Test
    public void aRedPacketTakenOrAllGoneIsRefused() {
        TestServer.signIn(2);
        RedPacketDialog first = new RedPacketDialog(activity, 2, "8001");
        first.show();
        first.findViewById(R.id.btn_red_packet_open).performClick();
        TextView result = first.findViewById(R.id.tv_red_packet_result);
        TestServer.await(() -> result.getText().toString().equals("恭喜抢到 ¥1.00"));

        RedPacketDialog again = new RedPacketDialog(activity, 2, "8001");
        again.findViewById(R.id.btn_red_packet_open).performClick();
        TextView refused = again.findViewById(R.id.tv_red_packet_result);
        TestServer.await(() -> refused.getText().toString().equals("您已领取过该红包"));

        TestServer.signIn(3);
        RedPacketDialog late = new RedPacketDialog(activity, 2, "8001");
        late.findViewById(R.id.btn_red_packet_open).performClick();
        TextView gone = late.findViewById(R.id.tv_red_packet_result);
        TestServer.await(() -> gone.getText().toString().equals("红包已抢完"));
    }

    @Test
    public void aQuestionnaireOfTheListOpensItsDetail() {
        TestServer.signIn(3);
        QuestionnaireListDialog list = new QuestionnaireListDialog(activity, 8001);
        list.show();
        awaitRows(list, R.id.ll_questionnaires);
        ((LinearLayout) list.findViewById(R.id.ll_questionnaires)).getChildAt(1).performClick();

        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof QuestionnaireDetailDialog);
        TextView title = detail.findViewById(R.id.tv_questionnaire_title);
        TestServer.await(() -> title.getText().toString().equals("下期主题投票"));
        assertFalse(list.isShowing());
    }

    @Test
    public void answersAreSentAndKeptAndAnUnansweredQuestionIsRefused() {
        TestServer.signIn(2);
        QuestionnaireDetailDialog dialog = new QuestionnaireDetailDialog(activity, 1);
        dialog.show();
        LinearLayout questions = dialog.findViewById(R.id.ll_questions);
        TestServer.await(() -> questions.getChildCount() == 4);
        RadioGroup choices = (RadioGroup) questions.getChildAt(1);
        choices.check(choices.getChildAt(0).getId());
        dialog.findViewById(R.id.btn_questionnaire_submit).performClick();
        assertEquals("请回答第2题", ShadowToast.getTextOfLatestToast());
        assertFalse(LiveArea.ANSWERS.containsKey(1) && LiveArea.ANSWERS.get(1).containsKey(2));

        ((EditText) questions.getChildAt(3)).setText("饮食搭配");
        dialog.findViewById(R.id.btn_questionnaire_submit).performClick();
        awaitToast("提交成功");
        assertEquals("[{\"id\":1,\"answer\":\"满意\"},{\"id\":2,\"answer\":\"饮食搭配\"}]", LiveArea.ANSWERS.get(1).get(2).toString());
    }

    @Test
    public void joiningFromThePromptOpensTheRoomsFirstOpenQuestionnaire() {
        TestServer.signIn(3);
        QuestionnairePromptDialog prompt = new QuestionnairePromptDialog(activity, "问卷提示");
        prompt.setJoinListener(() -> new QuestionnaireDetailDialog(activity).show());
        prompt.show();
        prompt.findViewById(R.id.btn_questionnaire_join).performClick();

        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_questionnaire_title);
        TestServer.await(() -> title.getText().toString().equals("本场直播满意度调查"));
    }

    @Test
    public void theTaskListShowsEachTaskAndTheRewardsGot() {
        TestServer.signIn(3);
        LiveArea.done(3).add(2);
        TaskRewardDialog dialog = new TaskRewardDialog(activity, 8001);
        dialog.show();
        awaitRows(dialog, R.id.ll_tasks);
        awaitRows(dialog, R.id.ll_rewards);
        assertEquals("观看直播满2分钟  +10积分  未完成", row(dialog, R.id.ll_tasks, 0));
        assertEquals("分享直播间  +5积分  已完成", row(dialog, R.id.ll_tasks, 1));
        assertEquals("分享直播间  +5积分", row(dialog, R.id.ll_rewards, 0));
    }

    @Test
    public void aComplaintIsSentAsFeedbackWithTheRoom() {
        TestServer.signIn(1);
        ComplaintDialog dialog = new ComplaintDialog(activity, 8001);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_complaint_contents)).setText("夸大疗效");
        dialog.findViewById(R.id.btn_complaint_submit).performClick();
        awaitToast("投诉已提交");

        JsonObject sent = FeedbackArea.FEEDBACK.get(FeedbackArea.FEEDBACK.size() - 1);
        assertEquals("投诉：虚假宣传", sent.get("type").getAsString());
        assertEquals("夸大疗效", sent.get("contents").getAsString());
        assertEquals(8001, sent.get("roomID").getAsInt());
    }

    @Test
    public void sharingWithoutWeChatSaysSo() {
        ShareBottomDialog dialog = new ShareBottomDialog(activity, "8001");
        dialog.show();
        dialog.findViewById(R.id.btn_share_session).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberEventsShowAsLines() {
        IMStatusDialog dialog = new IMStatusDialog(activity);
        dialog.showMessage("离群: 2");
        dialog.showMessage("被踢: 3");
        assertTrue(dialog.isShowing());
        assertEquals("被踢: 3", row(dialog, R.id.ll_im_status, 1));
    }
}
