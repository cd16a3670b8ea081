/*
 * Drives MainActivity and its HomeFragment under Robolectric against the local test server. User 1
 * is signed in, privacy is accepted, and a network location is granted, so the region check and
 * scanning need no prompt. Tests call open(), which first fetches user and config into the shared
 * cache. open() then calls launch(), which builds the activity, finds the fragment and waits until
 * every home list has data. Helpers bind list rows by hand, read their text, and take the next
 * started intent with opened(). Server tables such as bookings and video records are static, so
 * setup clears them and the reissue test removes its own record.
 */
package com.talvatec.live.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvatec.live.R;
import com.talvatec.live.wxapi.WXPayEntryActivity;
import com.talvatec.live.ShadowWeChatApi;
import com.talvatec.live.TestServer;
import com.talvatec.live.activity.home.AppointmentActivity;
import com.talvatec.live.activity.home.HtmlContentActivity;
import com.talvatec.live.activity.home.JDWebviewActivity;
import com.talvatec.live.activity.home.MainActivity;
import com.talvatec.live.activity.home.NewsActivity;
import com.talvatec.live.activity.home.NewsDetailActivity;
import com.talvatec.live.activity.home.RegionSelectorActivity;
import com.talvatec.live.activity.home.ScanQRActivity;
import com.talvatec.live.activity.home.SearchActivity;
import com.talvatec.live.activity.mine.AboutUsActivity;
import com.talvatec.live.activity.mine.DedicatedCounselorActivity;
import com.talvatec.live.activity.mine.FeedbackActivity;
import com.talvatec.live.activity.mine.SettingsActivity;
import com.talvatec.live.activity.video.VideoActivity;
import com.talvatec.live.activity.video.VideoCategoryActivity;
import com.talvatec.live.backend.HomeArea;
import com.talvatec.live.backend.VideoArea;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.databinding.FragmentHomeBinding;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencentcloud.tencentcloudcustomer.CustomerServiceChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

/** The main screen and its home page from a signed-in start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWeChatApi.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class HomeFragmentTest {
    private Context app;
    private AppCacheManager cache;
    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        cache = AppCacheManager.getInstance(app);
        // Clearing first means each test starts signed out with default values before signIn and
        // setPrivacy apply.
        cache.clearAllCache();
        // Bookings and sent WeChat requests are static and would otherwise carry over between
        // tests.
        HomeArea.BOOKINGS.clear();
        ShadowWeChatApi.SENT.clear();
        TestServer.signIn(1);
        // Privacy 1 lets the scan button pass its consent check; scanNeedsThePrivacyConsent
        // overrides it with -1.
        cache.setPrivacy(1);
        // a device that knows where it is, so the region check and the scan need no prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled and given a fix at longitude 116.4, latitude 39.9, so a
        // location is available from it.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(116.4);
        here.setLatitude(39.9);
        shadowOf(lm).simulateLocation(here);
    }

    /** Fetches user and config as the start does, then opens the main screen. */
    private void open() {
        fetchUserAndConfig();
        launch();
    }

    private void fetchUserAndConfig() {
        cache.fetchUser(1);
        cache.fetchApiConfig("", null);
        // Both answers are awaited, a non-zero user ID and a non-empty base URL, since
        // fetchApiConfig gets a null callback and reports nothing.
        TestServer.await(() -> cache.getUser().getId() != 0 && !cache.getApiConfig().getBaseUrl().isEmpty());
    }

    /** Opens the main screen and waits for the home page's lists. */
    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Runs 400 ms of simulated main-looper time so work posted during setup, including the
        // first list requests, runs before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // All four lists must be non-empty; count treats an adapter not yet set as zero.
        TestServer.await(() -> count(b().rvNews) > 0 && count(b().rvVideos) > 0 && count(b().rvLiveBookingHome) > 0
                && b().llHotSearchContainer.getChildCount() > 0);
        // the page reloads its lists again once the fresh config arrives: let those answers land too
        long end = System.currentTimeMillis() + 1000;
        // The condition is only the wall clock, so this await is a one-second pause during which
        // the reload answers can be delivered.
        TestServer.await(() -> System.currentTimeMillis() > end);
    }

    private FragmentHomeBinding b() {
        return home.getBinding();
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Row i of the list, bound as the list binds it. */
    private static View row(RecyclerView rv, int i) {
        // A fresh holder of view type 0 is created and bound at position i. The row therefore
        // reflects the adapter's data at call time without a layout pass, and every list is
        // assumed to use view type 0.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The screen started last; asserts that it is the given one. */
    private Intent opened(Class<? extends Activity> screen) {
        // The main looper is idled first so clicks that post their navigation have started the
        // activity. Each call consumes one started intent, so consecutive calls check consecutive
        // screens.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen opened, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void settle() {
        // 400 ms of simulated time lets posted clicks and dialog work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void listsComeFromTheServerAndOpenTheirScreens() {
        open();
        TextView chip = (TextView) b().llHotSearchContainer.getChildAt(0);
        // The first hot-search chip comes from the server, and its click passes the key "health"
        // as type_key.
        assertEquals("健康养生", chip.getText().toString());
        chip.performClick();
        assertEquals("health", opened(VideoCategoryActivity.class).getStringExtra("type_key"));

        row(b().rvVideos, 0).performClick();
        Intent video = opened(VideoActivity.class);
        assertEquals("v101", video.getStringExtra("videoID"));
        assertEquals("春季饮食调理", video.getStringExtra("title"));

        assertEquals(3, count(b().rvNews));
        // Row 1 of the news list carries news id 2, which is passed as the int extra id.
        row(b().rvNews, 1).performClick();
        assertEquals(2, opened(NewsDetailActivity.class).getIntExtra("id", 0));
        b().llNewsMore.performClick();
        opened(NewsActivity.class);
        assertEquals("春季养生直播课", text(row(b().rvLiveBookingHome, 0), R.id.tv_title));
    }

    @Test
    public void searchOpensTheSearchScreenWithTheKeyword() {
        open();
        b().headerTop.etSearch.setText("养生");
        // onEditorAction with IME_ACTION_SEARCH stands for the keyboard's search key.
        b().headerTop.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("养生", opened(SearchActivity.class).getStringExtra("search_keyword"));
        // A keyword of only a space shows the empty-keyword toast and opens nothing, so whitespace
        // counts as empty.
        b().headerTop.etSearch.setText(" ");
        b().headerTop.btnSearch.performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reissueClaimsTheRedPacketThroughWeChat() {
        JsonObject record = new JsonObject();
        record.addProperty("userID", 1);
        record.addProperty("videoId", "v102");
        record.addProperty("watched", false);
        // The unwatched record for user 1 and video v102 is put before open(), so the second video
        // row is built claimable with its reissue button shown.
        VideoArea.RECORDS.put("r-home", record);
        open();
        View claimable = row(b().rvVideos, 1);
        assertEquals(View.VISIBLE, claimable.findViewById(R.id.btn_reissue).getVisibility());
        claimable.findViewById(R.id.btn_reissue).performClick();
        // Reissue marks the record watched on the server and sends a WeChat merchant-transfer
        // request, captured in ShadowWeChatApi.SENT with record r-home in its package query.
        TestServer.await(() -> record.get("watched").getAsBoolean());
        WXOpenBusinessView.Req req = (WXOpenBusinessView.Req) ShadowWeChatApi.SENT.get(0);
        assertEquals("requestMerchantTransfer", req.businessType);
        assertTrue(req.query, req.query.contains("package=transfer_r-home"));
        // WeChat comes back with the transfer done, as WXPayEntryActivity passes it on
        activity.sendBroadcast(new Intent(WXPayEntryActivity.ACTION_WECHAT_TRANSFER_DONE)
                .putExtra("errCode", 0).setPackage(activity.getPackageName()));
        // After the errCode 0 broadcast the row shows the claimed status and hides the reissue
        // button.
        TestServer.await(() -> "已领取".equals(text(row(b().rvVideos, 1), R.id.tv_status)));
        assertEquals(View.GONE, row(b().rvVideos, 1).findViewById(R.id.btn_reissue).getVisibility());
        // The record is removed so later tests do not see a claimable second row.
        VideoArea.RECORDS.remove("r-home");
    }

    @Test
    public void bookingALiveShowsInTheList() {
        open();
        row(b().rvLiveBookingHome, 0).findViewById(R.id.btn_appointment).performClick();
        TestServer.await(() -> "已预约".equals(text(row(b().rvLiveBookingHome, 0), R.id.btn_appointment)));
        // Bookings are kept per user ID, and room 8001 belongs to row 0.
        assertTrue(HomeArea.BOOKINGS.get(1).contains("8001"));
        // Clicking a booked row again only shows the already-booked toast.
        row(b().rvLiveBookingHome, 0).performClick();
        assertEquals("您已预约该直播间，无需重复预约", ShadowToast.getTextOfLatestToast());
        // a booking made elsewhere reaches the list through the main screen
        activity.updateLiveRoomAppointmentStatus("8002", true);
        assertEquals("已预约", text(row(b().rvLiveBookingHome, 1), R.id.btn_appointment));
    }

    @Test
    public void quickEntriesOpenTheirScreens() {
        open();
        b().llPointsMall.performClick();
        opened(JDWebviewActivity.class);
        b().llAppointment.performClick();
        opened(AppointmentActivity.class);
        b().llCustomerService.performClick();
        // The dial intent has no component, so it is read directly instead of through opened().
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The instructor's number 139-0000-0002 from user 1's record is dialled with its hyphens
        // removed, giving tel:13900000002.
        assertEquals("tel:13900000002", dial.getDataString());
        b().headerTop.ivPhone.performClick();
        assertEquals("王小明", opened(CustomerServiceChatActivity.class).getStringExtra("nickname"));
        activity.findViewById(R.id.fab_feedback).performClick();
        opened(FeedbackActivity.class);
    }

    @Test
    public void checkingInOnThePageMakesTheLabelSayTodayIsDone() throws Exception {
        open();
        assertEquals("签到", b().tvCheckinText.getText().toString());
        b().llCheckin.performClick();
        // The check-in page opens only after an asynchronous step. peekNextStartedActivity waits
        // for it without consuming the intent that opened() then reads.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent checkinPage = opened(HtmlContentActivity.class);
        String page = checkinPage.getStringExtra("extra_url");
        // the page opens with the token, which no log line holds
        Robolectric.buildActivity(HtmlContentActivity.class, checkinPage).setup();
        // The page URL carries the token as the query parameter kk, and no log line may contain it
        // after the page has opened.
        String kk = Uri.parse(page).getQueryParameter("kk");
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(kk)));
        HttpClient http = HttpClient.newHttpClient();
        assertTrue(http.send(HttpRequest.newBuilder(URI.create(page)).build(), HttpResponse.BodyHandlers.ofString()).body().contains("fetch('Checkin'"));
        // what the page's script does: it checks in with the token in kk, once a day
        HttpRequest checkIn = HttpRequest.newBuilder(URI.create(page.substring(0, page.indexOf('?'))))
                .header("Authorization", "Bearer " + Uri.parse(page).getQueryParameter("kk")).POST(HttpRequest.BodyPublishers.noBody()).build();
        try {
            // The first POST succeeds and the second is refused for the same day. After that, a
            // refetched user has a lastCheckinDate and a relaunch shows the done label.
            assertTrue(http.send(checkIn, HttpResponse.BodyHandlers.ofString()).body().contains("签到成功"));
            assertTrue(http.send(checkIn, HttpResponse.BodyHandlers.ofString()).body().contains("今天已经签到过了"));
            cache.fetchUser(1);
            TestServer.await(() -> !cache.getLastCheckinDate().isEmpty());
            launch();
            assertEquals("已签到", b().tvCheckinText.getText().toString());
        } finally {
            // Resetting lastCheckinDate on user 1's server record in finally keeps the once-a-day
            // rule from failing later check-in runs.
            TestServer.start().user(1).addProperty("lastCheckinDate", "");
        }
    }

    @Test
    public void mineOpensTheUsersScreens() {
        open();
        // Selecting the mine tab shows the mine panel inside MainActivity. Each entry is then
        // clicked and checked in turn.
        activity.getBinding().bottomNav.setSelectedItemId(R.id.nav_mine);
        assertEquals(View.VISIBLE, activity.getBinding().llMine.getVisibility());
        activity.getBinding().tvSettings.performClick();
        opened(SettingsActivity.class);
        activity.getBinding().tvAboutUs.performClick();
        opened(AboutUsActivity.class);
        activity.getBinding().tvCounselor.performClick();
        opened(DedicatedCounselorActivity.class);
        activity.getBinding().tvStore.performClick();
        opened(RegionSelectorActivity.class);
    }

    @Test
    public void mineStaysShownAfterARotation() {
        // Built without open(), since only the selected tab across recreate is checked: the mine
        // panel stays visible and the fragment container stays hidden.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().getBinding().bottomNav.setSelectedItemId(R.id.nav_mine);
        main.recreate();
        assertEquals(View.VISIBLE, main.get().getBinding().llMine.getVisibility());
        assertEquals(View.GONE, main.get().getBinding().fragmentContainer.getVisibility());
    }

    @Test
    public void bindingGateStopsAnUnboundUser() {
        // User 3 replaces user 1 for the session, and every entry in the loop answers with the
        // not-bound message.
        TestServer.signIn(3);
        open();
        String gate = app.getString(R.string.not_binding_market_info);
        b().headerTop.etSearch.setText("养生");
        for (View entry : new View[] {b().headerTop.btnSearch, b().headerTop.ivPhone, b().llPointsMall, b().llCustomerService, b().llCheckin}) {
            entry.performClick();
            assertEquals(gate, ShadowToast.getTextOfLatestToast());
            // The toast is reset so each assertion sees only the toast from its own click.
            ShadowToast.reset();
        }
        settle();
        // After settling, none of the gated entries has started a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The kept config, as if the server now offered version 9.0. */
    private void newerVersionOffered(boolean forced) {
        // Reads the config JSON kept under api_config in the app_cache preferences, sets
        // lastVersion 9.0 and forceUpdate, and saves it back. The next launch then compares
        // against 9.0.
        JsonObject config = JsonParser.parseString(app.getSharedPreferences("app_cache", 0).getString("api_config", "")).getAsJsonObject();
        config.addProperty("lastVersion", "9.0");
        config.addProperty("forceUpdate", forced);
        cache.save("api_config", config, AppCacheManager.CacheType.STRING);
    }

    @Test
    public void upgradeDialogCanBeRejectedUnlessForced() {
        open();
        assertNull("same version, no dialog", ShadowDialog.getLatestDialog());
        newerVersionOffered(false);
        launch();
        Dialog optional = ShadowDialog.getLatestDialog();
        assertEquals("版本号:9.0", ((TextView) optional.findViewById(R.id.tv_version)).getText().toString());
        optional.findViewById(R.id.btn_update).performClick();
        // Without an app store to handle the update, the update button only toasts.
        assertEquals("未检测到应用商店", ShadowToast.getTextOfLatestToast());
        optional.findViewById(R.id.btn_reject).performClick();
        assertFalse(optional.isShowing());

        newerVersionOffered(true);
        launch();
        Dialog forced = ShadowDialog.getLatestDialog();
        // The forced dialog hides reject and stays shown after back is pressed.
        assertEquals(View.GONE, forced.findViewById(R.id.btn_reject).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    @Test
    public void scanBindsTheUserToAGroupOfTheShop() {
        open();
        String oldToken = cache.getToken();
        // an unknown shop's code is refused, binding nothing; then a code of one of shop 1's groups binds
        String[][] scans = {{"{\"ShopID\":77,\"GroupID\":7777,\"PersonID\":2}", "绑定失败: 二维码无效"},
                {"{\"ShopID\":1,\"GroupID\":102,\"PersonID\":2}", "绑定成功，正在刷新，请稍等..."}};
        for (String[] scanned : scans) {
            // The token and the missing groupID are checked before each scan, which shows the
            // refused code changed neither.
            assertEquals(oldToken, cache.getToken());
            assertFalse(TestServer.start().user(1).has("groupID"));
            b().headerTop.btnSccn.performClick();
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            // Confirming the prompt makes the activity start ScanQRActivity for a result, and the
            // scanned JSON is handed back as scan_result.
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(ScanQRActivity.class.getName(), scan.getComponent().getClassName());
            shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", scanned[0]));
            TestServer.await(() -> scanned[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // A successful bind changes the token. Removing groupID both checks it is 102 and leaves
        // user 1 unbound for later runs.
        TestServer.await(() -> !cache.getToken().equals(oldToken));
        assertEquals(102, TestServer.start().user(1).remove("groupID").getAsInt());
    }

    @Test
    public void scanNeedsThePrivacyConsent() {
        // Privacy -1 makes the scan button stop at a toast before any prompt dialog.
        cache.setPrivacy(-1);
        open();
        b().headerTop.btnSccn.performClick();
        assertEquals("请先阅读并同意隐私政策后再使用扫码功能", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pullToRefreshReloadsTheLists() throws Exception {
        open();
        // Room 8002 is booked on the server only, so row 1 turns booked only if the refresh
        // reloads the lists from the server.
        HomeArea.BOOKINGS.computeIfAbsent(1, id -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add("8002");
        // The refresh listener is read by reflection from the private field mListener, so a
        // renamed field breaks this test.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(b().swipeRefresh)).onRefresh();
        TestServer.await(() -> "已预约".equals(text(row(b().rvLiveBookingHome, 1), R.id.btn_appointment)));
    }

    @Test
    public void aServerErrorLeavesTheCachedLists() {
        open();
        // An expired token makes the new activity's requests fail. The wait ends once refreshing
        // stops and the shimmer hides, after which the lists must still show the data from open().
        cache.setToken("expired");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        settle();
        TestServer.await(() -> !b().swipeRefresh.isRefreshing() && b().headerBottom.shimmerContainer.getVisibility() == View.GONE);
        assertEquals("健康养生", ((TextView) b().llHotSearchContainer.getChildAt(0)).getText().toString());
        assertEquals("春季饮食调理", text(row(b().rvVideos, 0), R.id.tv_title));
        assertEquals(3, count(b().rvNews));
        assertEquals("春季养生直播课", text(row(b().rvLiveBookingHome, 0), R.id.tv_title));
    }
}
