/*
 * Wraps the JVerification one-tap login SDK. The constructor keeps the application context and
 * immediately calls preloadPhoneNumber. If that starts a prelogin, finishPrelogin stays false
 * until the prelogin callback sets it back to true. getLoginToken does nothing while
 * finishPrelogin is false; otherwise it applies the custom UI and calls loginAuth. A result code
 * of 6000 stores the token and passes it to onToken. Any other code shows a failure toast and
 * clears the stored token.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import org.json.JSONObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class JLoginHelper {

    @NotNull
    private static final String TAG = "JLoginHelper";

    @NotNull
    private final Context context;
    /**
     * True when no prelogin is pending. It starts true, so login stays possible when prelogin is
     * never started because the environment is unsupported or the SDK is not initialised.
     */
    private boolean finishPrelogin;

    /**
     * Set to the token on success, and to an empty string on failure or on any auth-page event.
     */
    @Nullable
    private String loginToken;
    /** Gets the token of a successful loginAuth (the caller sends it to the server). */
    @Nullable
    private Function1<? super String, Unit> onToken;

    @NotNull
    public static final Companion Companion = new Companion(null);

    public JLoginHelper(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The application context is kept instead of the one passed in, so the helper does not
        // hold on to an Activity.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        this.context = applicationContext;
        this.finishPrelogin = true;
        preloadPhoneNumber();
    }

    private final void setUIConfig() {
        // Rebuilt and applied before every loginAuth call.
        JVerifyUIConfig build = new JVerifyUIConfig.Builder().setAuthBGImgPath("main_bg").setNumberSize(24).setPrivacyState(true).build();
        JVerificationInterface.setCustomUIWithConfig(build);
    }

    public final void getLoginToken(@NotNull Function1<? super String, Unit> onToken) {
        // Each call replaces the stored callback. The no-argument overload keeps whichever
        // callback was set last.
        this.onToken = onToken;
        getLoginToken();
    }

    public final void getLoginToken() {
        // A call made while prelogin is pending is dropped with no callback and no retry.
        if (!this.finishPrelogin) {
            return;
        }
        setUIConfig();
        JVerificationInterface.loginAuth(this.context, true,
                (code, content, operator, extras) -> onLoginAuthResult(JLoginHelper.this, code, content, operator, extras),
                new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d(JLoginHelper.TAG, "[onEvent] cmd = " + cmd + ", msg = " + msg);
                // Every auth-page event clears the stored token, whatever cmd is.
                JLoginHelper.this.loginToken = "";
            }
        });
    }

    private static final void onLoginAuthResult(JLoginHelper helper, int code, String content, String operator, JSONObject extras) {
        Log.d(TAG, "[loginAuth onResult] code=" + code + ", operator=" + operator);
        // Only code 6000 takes the success path. onToken is skipped when it was never set.
        if (code == 6000) {
            Log.d(TAG, "一键登录Token received");
            helper.loginToken = content;
            if (helper.onToken != null) {
                helper.onToken.invoke(content);
            }
        } else {
            Log.e(TAG, "一键登录失败");
            Toast.makeText(helper.context, "一键登录失败", Toast.LENGTH_LONG).show();
            helper.loginToken = "";
        }
    }

    public final void preloadPhoneNumber() {
        Log.d(TAG, "检查当前环境是否支持一键登录");
        boolean checkVerifyEnable = JVerificationInterface.checkVerifyEnable(this.context);
        Log.d(TAG, "一键登录支持状态: " + checkVerifyEnable);
        if (checkVerifyEnable) {
            if (JVerificationInterface.isInitSuccess()) {
                // The flag is cleared before the request and restored in onPreLoginResult. 5000 is
                // passed as the preLogin timeout argument.
                this.finishPrelogin = false;
                JVerificationInterface.preLogin(this.context, 5000,
                        (code, result, extras) -> onPreLoginResult(JLoginHelper.this, code, result, extras));
                return;
            } else {
                Toast.makeText(this.context, "极光SDK未初始化成功...", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Log.e(TAG, "当前环境不支持一键登录");
        Toast.makeText(this.context, "当前环境不支持一键登录", Toast.LENGTH_SHORT).show();
    }

    private static final void onPreLoginResult(JLoginHelper helper, int code, String result, JSONObject extras) {
        Log.d(TAG, "预取号结果: code=" + code + ", result=" + result + ", extras=" + extras);
        // The flag is reset whatever code comes back, so a failed prelogin still allows a login
        // attempt.
        helper.finishPrelogin = true;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
