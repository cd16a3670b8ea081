/*
 * Tests for each way into the app from the login screen, all against the test server: SMS code,
 * username and password, WeChat authorization and carrier one-tap, plus the refusals. Each
 * successful path ends in assertSignedIn, which waits for the main activity to start. It then
 * checks that the cached token is a JWT the backend signed and that its payload names the expected
 * user. sendCode types a phone number, taps send and reads back the code the server's LoginArea
 * issued, so no test has to guess a code.
 */
package com.talvatec.live.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.talvatec.live.TestServer;
import com.talvatec.live.activity.home.MainActivity;
import com.talvatec.live.backend.Backend;
import com.talvatec.live.backend.LoginArea;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.databinding.ActivityLoginBinding;
import com.talvatec.live.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private LoginArea login;

    @Before
    public void setUp() {
        backend = TestServer.start();
        // The login area the server is using now; the tests read issued SMS codes from it and get
        // WeChat codes from it.
        login = LoginArea.current;
    }

    private ActivityLoginBinding open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get().getBinding();
    }

    /** The main screen opened with a token the stand-in signed for the user. */
    private void assertSignedIn(int userId) {
        // Watches the application rather than one activity, because the start may come from
        // LoginActivity or from WXEntryActivity. peek waits without consuming; get then takes the
        // intent.
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A JWT is header.payload.signature. The signature must equal what the backend computes
        // over the first two parts, so a token signed by anything else fails here.
        String[] jwt = AppCacheManager.getInstance(app).getToken().split("\\.");
        assertEquals(backend.sign(jwt[0] + "." + jwt[1]), jwt[2]);
        // The payload is base64url-encoded JSON. The trailing comma keeps user 1 from also
        // matching an ID of 10 or 12.
        assertTrue(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8).contains("\"ID\":" + userId + ","));
    }

    private String sendCode(ActivityLoginBinding b, String phone) {
        b.etPhone.setText(phone);
        b.btnSendCode.performClick();
        // The code exists only once the server has handled the send request, so the test polls for
        // it before returning it.
        TestServer.await(() -> login.smsCode(phone) != null);
        return login.smsCode(phone);
    }

    @Test
    public void phoneAndSmsCode() {
        ActivityLoginBinding b = open();
        b.etSmsCode.setText(sendCode(b, "13800000001"));
        b.btnLoginSms.performClick();
        assertSignedIn(1);
    }

    @Test
    public void userNameAndPassword() {
        ActivityLoginBinding b = open();
        b.etUsername.setText("13900000002");
        b.etPassword.setText("talvatec02");
        b.btnLoginPassword.performClick();
        assertSignedIn(2);
    }

    @Test
    public void weChat() {
        open();
        // WeChat's part: the user agreed, and WeChat answers the app's entry activity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = login.weChatCode("oWx_wang");
        resp.state = "login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=wx";
        args.bundle = bundle;
        // MMessageActV2.send builds and starts the intent WeChat would deliver to this package. It
        // is read back from the application and used to start WXEntryActivity, which hands the
        // response to the app.
        MMessageActV2.send(app, args);
        Intent answer = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertSignedIn(1);
    }

    @Test
    public void oneTapThroughTheCarrier() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // A ready SIM with a line number gives one-tap login a phone number; the sign-in below
        // expects that number to belong to user 3.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number("13700000003");
        ActivityLoginBinding b = open();
        // Runs the work queued during setup before the tap. The idle after the tap lets the tap's
        // queued work run before the wait for sign-in.
        shadowOf(Looper.getMainLooper()).idle();
        b.btnOneClickLogin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSignedIn(3);
    }

    @Test
    public void anEmptyFieldOrAWrongCodeOrPasswordIsRefused() {
        ActivityLoginBinding b = open();
        b.btnLoginSms.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        String code = sendCode(b, "13800000001");
        // Picks a code certain to differ from the issued one: 000000, or 111111 when the issued
        // code is itself 000000.
        b.etSmsCode.setText(code.equals("000000") ? "111111" : "000000");
        b.btnLoginSms.performClick();
        TestServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        b.etUsername.setText("13800000001");
        b.etPassword.setText("wrong");
        b.btnLoginPassword.performClick();
        TestServer.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No main activity was started and the token is still empty, so none of the three attempts
        // signed in.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", AppCacheManager.getInstance(app).getToken());
    }
}
