/*
 * Robolectric tests of the selector that binds a user to a store, an instructor and a group. Tests
 * drive it either by tapping the three radio-button rows or by feeding a QR result back from the
 * scan screen. Each test starts the test server, creates a new user, signs in, grants camera
 * permission and waits for the first row to load. Outcomes are read from the result text, the
 * toast, the cache and the user record stored by the backend.
 */
package com.talvatec.live.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.talvatec.live.TestServer;
import com.talvatec.live.activity.mine.NewUser;
import com.talvatec.live.backend.Backend;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.databinding.DialogSelectStoreBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegionSelectorActivityTest {
    /**
     * This is the test server's data, used to check what a bind wrote to the new user's record.
     */
    private Backend backend;
    private RegionSelectorActivity activity;
    private DialogSelectStoreBinding binding;
    /**
     * This is the session token from sign-in. A refused bind must leave it in the cache.
     */
    private String token;
    private int userId;

    @Before
    public void setUp() {
        backend = TestServer.start();
        userId = NewUser.create();
        token = TestServer.signIn(userId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.setupActivity(RegionSelectorActivity.class);
        binding = activity.getBinding();
        // The first row is filled from the server. Picking before it arrives would find no buttons
        // and throw.
        TestServer.await(() -> binding.llProvinceContainer.getChildCount() > 0);
    }

    /**
     * Clicks the radio button in one row whose text equals title exactly. If nothing matches it
     * throws AssertionError, so a missing option fails by name.
     */
    private void pick(LinearLayout level, String title) {
        for (int i = 0; i < level.getChildCount(); i++) {
            RadioButton button = (RadioButton) level.getChildAt(i);
            if (button.getText().toString().equals(title)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    /**
     * Taps the scan button and checks that it launched ScanQRActivity. It then returns code as
     * that screen's RESULT_OK under the "scan_result" extra.
     */
    private void scan(String code) {
        binding.btnSccn.performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanQRActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("scan_result", code));
    }

    /**
     * While the bind request is in flight, the result text starts with a progress prefix. This
     * waits until the prefix is gone and returns the final text.
     */
    private String awaitResult() {
        TestServer.await(() -> !binding.tvSelectionResult.getText().toString().startsWith("正在"));
        return binding.tvSelectionResult.getText().toString();
    }

    @Test
    public void theChosenStoreIsShownAndConfirmBindsToIt() {
        pick(binding.llProvinceContainer, "泰瓦一店");
        pick(binding.llCityContainer, "李老师");
        pick(binding.llDistrictContainer, "早班学习组");
        assertEquals("已选择：泰瓦一店 → 李老师 → 早班学习组", binding.tvSelectionResult.getText().toString());

        binding.btnConfirm.performClick();
        assertEquals("绑定成功", awaitResult());
        AppCacheManager cache = AppCacheManager.getInstance(activity);
        // The cached user is refreshed after the bind reply, so shop 1 is awaited rather than read
        // at once.
        TestServer.await(() -> cache.getUser().getShopID() == 1);
        // Group 101 and instructor 2 are the ids behind the third and second picks.
        assertEquals(101, backend.user(userId).get("groupID").getAsInt());
        assertEquals(2, backend.user(userId).get("instructorID").getAsInt());
    }

    @Test
    public void aScannedCodeBinds() {
        scan("{\"shopID\":1,\"userID\":2,\"groupID\":102,\"userType\":2}");
        assertEquals("绑定成功", awaitResult());
        assertEquals(102, backend.user(userId).get("groupID").getAsInt());
    }

    @Test
    public void aRefusedBindingIsShown() {
        scan("{\"shopID\":1,\"userID\":99,\"groupID\":102,\"userType\":2}");
        assertEquals("绑定出错，请重新绑定", awaitResult());
        // A refused bind still leaves the signed-in token unchanged.
        assertEquals(token, AppCacheManager.getInstance(activity).getToken());
    }

    @Test
    public void confirmWithoutAStoreAsksForOne() {
        binding.btnConfirm.performClick();
        assertEquals("请至少选择一个门店", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongScannedCodeIsAScanError() {
        scan("{\"shopID\":1,\"userID\":2,\"groupID\":102,\"userType\":1}");
        // The error is read straight away, with no await. So a code with userType 1, and text that
        // is not JSON at all, are both rejected before any request is made.
        assertEquals("扫码错误", binding.tvSelectionResult.getText().toString());
        scan("not a binding code");
        assertEquals("扫码错误", binding.tvSelectionResult.getText().toString());
    }
}
