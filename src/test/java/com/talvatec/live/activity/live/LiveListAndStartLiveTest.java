/*
 * Tests of the anchor's start and stop screen, the live list screens and the main screen's links
 * to them. The main test signs user 2 in to IM with a UserSig from the app's server and starts a
 * room. It checks that the list shows the room in two columns, then in one after the column menu
 * recreates the screen, and that a tap opens the room. After stop, a new list is empty. Finally it
 * kicks IM offline to check that the anchor screen reports the kick while alive and stays silent
 * once destroyed.
 */
package com.talvatec.live.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;
import com.talvatec.live.activity.home.MainActivity;
import com.talvatec.live.TestServer;
import com.talvatec.live.utils.UserSigManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The anchor's start and stop, and the live list that shows the rooms. */
@RunWith(RobolectricTestRunner.class)
public class LiveListAndStartLiveTest {

    @Test
    public void startOpensARoomTheListShowsInTheChosenColumnsAndOpensAndStopClosesIt() {
        // The start screen refuses to open a room without an IM login, so the login comes first.
        signInToIm(2);
        ActivityController<StartLiveActivity> anchor = Robolectric.buildActivity(StartLiveActivity.class).setup();
        Button start = anchor.get().findViewById(R.id.btn_start_live);
        Button stop = anchor.get().findViewById(R.id.btn_stop_live);
        start.performClick();
        // The result of creating the room is delivered on the main looper.
        idle();
        assertEquals("直播间创建成功", ShadowToast.getTextOfLatestToast());
        // While the room is live, start is disabled and stop enabled. Stopping turns start back
        // on.
        assertFalse(start.isEnabled());
        assertTrue(stop.isEnabled());

        ActivityController<LiveListActivity> list = Robolectric.buildActivity(LiveListActivity.class).setup();
        RecyclerView rooms = layOut(list.get());
        // Two columns is the list's default.
        assertEquals(2, ((GridLayoutManager) rooms.getLayoutManager()).getSpanCount());
        // Each tile shows the room name and the room id on two lines.
        assertEquals("测试直播间\ntest_room_001", ((TextView) rooms.getChildAt(0)).getText().toString());
        list.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_single_column)); // recreates it
        idle();
        // The recreated activity has a new RecyclerView, so it is looked up and laid out again.
        rooms = layOut(list.get());
        assertEquals(1, ((GridLayoutManager) rooms.getLayoutManager()).getSpanCount());
        rooms.getChildAt(0).performClick();
        Intent opened = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(AudienceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("test_room_001", opened.getStringExtra("roomId"));
        list.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_start_live));
        assertEquals(StartLiveActivity.class.getName(), shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());
        list.pause().stop().destroy();

        stop.performClick();
        idle();
        assertEquals("直播间已关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isEnabled());
        list = Robolectric.buildActivity(LiveListActivity.class).setup();
        // The list is built fresh after stop, so its empty adapter reflects the closed room.
        assertEquals(0, layOut(list.get()).getAdapter().getItemCount());

        V2TIMManager.getInstance().kickOffline();
        idle();
        // The live anchor screen reports the kick with a toast.
        assertEquals("您已被踢下线", ShadowToast.getTextOfLatestToast());
        anchor.pause().stop().destroy();
        // Toasts are cleared so the check below sees only what happens after the screen is
        // destroyed.
        ShadowToast.reset();
        V2TIMManager.getInstance().kickOffline(); // the closed screen no longer hears the engine
        idle();
        assertFalse(ShadowToast.showedToast("您已被踢下线"));
    }

    @Test
    public void theMainScreensMineListOpensTheLiveLists() {
        // The main screen needs a signed-in user.
        TestServer.signIn(1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_live_list).performClick();
        assertEquals(LiveListActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.get().findViewById(R.id.tv_single_column_live_list).performClick();
        assertEquals(SingleColumnLiveListActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.pause().stop().destroy();
    }

    @Test
    public void startWithoutImLoginAsksToSignIn() {
        // IM is signed out first, so starting must be refused with the sign-in toast.
        V2TIMManager.getInstance().kickOffline();
        ActivityController<StartLiveActivity> anchor = Robolectric.buildActivity(StartLiveActivity.class).setup();
        anchor.get().findViewById(R.id.btn_start_live).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        anchor.pause().stop().destroy();
    }

    /** Signs the user in to IM with the UserSig the app's server gives. */
    private static void signInToIm(int userId) {
        TestServer.signIn(userId);
        // The callbacks can only change an effectively final local, so a list collects "ok" or the
        // first error message.
        List<String> done = new ArrayList<>();
        UserSigManager.getInstance(RuntimeEnvironment.getApplication()).getUserSig(0, new UserSigManager.UserSigCallback() {
            @Override
            public void onSuccess(String userSig) {
                TUILogin.login(RuntimeEnvironment.getApplication(), 1400000000, String.valueOf(userId), userSig, new TUICallback() {
                    @Override
                    public void onSuccess() {
                        done.add("ok");
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        done.add(errorMessage);
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                done.add(errorMessage);
            }
        });
        TestServer.await(() -> !done.isEmpty());
        // A failed UserSig fetch or a failed login makes this assertion fail and shows the error
        // message.
        assertEquals("ok", done.get(0));
    }

    /**
     * Idles so that pending layout and adapter work has run. It then takes the content view's
     * first child as the list's root and that root's first child as the RecyclerView, so it
     * depends on that layout shape.
     */
    private static RecyclerView layOut(LiveListActivity activity) {
        idle();
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (RecyclerView) list.getChildAt(0);
    }

    /**
     * Runs all main-looper tasks due now without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
