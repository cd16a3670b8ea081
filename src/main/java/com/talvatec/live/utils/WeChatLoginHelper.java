/*
 * Drives WeChat OpenSDK login. The constructor creates and registers an IWXAPI for the app id in
 * APPUtils. performWeChatLogin runs the installed and supported checks in that order, then sends a
 * SendAuth request with the snsapi_userinfo scope and the caller's state. setAppId replaces this
 * helper's API with the one held by the WeChatManager singleton and registers the given id on it,
 * so later checks and sends go through that shared instance. Problems are reported through logs
 * and short Toasts on the application context, and no exceptions are thrown.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 微信登录辅助类
 * 负责初始化微信API、检查微信客户端、发送微信授权登录请求
 */
public final class WeChatLoginHelper {
    @NotNull
    private static final String TAG = "WeChatLoginHelper";
    @NotNull
    private final Context appContext;
    /**
     * Stays null if creation threw or if setAppId fetched a null shared API; every method here
     * checks for null, and callers of getWXAPI must do the same.
     */
    @Nullable
    private IWXAPI wxAPI;
    @NotNull
    private final String weChatAppId;
    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * weChatAppId has to be assigned before initWeChatAPI runs, because that method reads it.
     */
    public WeChatLoginHelper(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        this.appContext = applicationContext;
        this.weChatAppId = APPUtils.WECHAT_APP_ID;
        initWeChatAPI();
    }

    /**
     * The third createWXAPI argument turns on the SDK's signature check. The value returned by
     * registerApp is not inspected, so the success log only means nothing threw.
     */
    private final void initWeChatAPI() {
        try {
            this.wxAPI = WXAPIFactory.createWXAPI(this.appContext, this.weChatAppId, true);
            IWXAPI iwxapi = this.wxAPI;
            if (iwxapi != null) {
                iwxapi.registerApp(this.weChatAppId);
            }
            Log.d(TAG, "微信API初始化成功");
        } catch (Exception e) {
            Log.e(TAG, "微信API初始化失败: " + e.getMessage());
            Context context = this.appContext;
            Toast.makeText(context, "微信登录初始化失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Nullable
    public final IWXAPI getWXAPI() {
        return this.wxAPI;
    }

    /**
     * Returns false silently, apart from a log, when the API is null; when WeChat is not installed
     * it also shows an install prompt.
     */
    public final boolean isWeChatInstalled() {
        IWXAPI iwxapi = this.wxAPI;
        if (iwxapi == null) {
            Log.e(TAG, "微信API未初始化");
            return false;
        }
        boolean installed = iwxapi.isWXAppInstalled();
        if (!installed) {
            Log.w(TAG, "微信未安装");
            Context context = this.appContext;
            Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
        }
        return installed;
    }

    /**
     * Reads the same isWXAppInstalled flag, but logs and shows an upgrade prompt when it is false.
     */
    public final boolean isWeChatSupported() {
        IWXAPI iwxapi = this.wxAPI;
        if (iwxapi == null) {
            Log.e(TAG, "微信API未初始化");
            return false;
        }
        boolean supported = iwxapi.isWXAppInstalled();
        if (!supported) {
            Log.w(TAG, "微信版本不支持");
            Context context = this.appContext;
            Toast.makeText(context, "请升级微信客户端", Toast.LENGTH_SHORT).show();
        }
        return supported;
    }

    /**
     * The SDK passes state back in the authorization response, so the caller can match the reply
     * to this request.
     */
    public final void performWeChatLogin(@NotNull String state) {
        Intrinsics.checkNotNullParameter(state, "state");
        Log.d(TAG, "开始执行微信登录，state: " + state);
        if (!isWeChatInstalled()) {
            Log.w(TAG, "微信未安装");
            Context context = this.appContext;
            Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
        } else if (!isWeChatSupported()) {
            Log.w(TAG, "微信版本不支持");
            Context context = this.appContext;
            Toast.makeText(context, "请升级微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = state;
            Log.d(TAG, "发送微信登录请求，scope: " + req.scope + ", state: " + state);
            IWXAPI iwxapi = this.wxAPI;
            // false either when the API is null or when sendReq reports that the request was not
            // sent.
            boolean sent = iwxapi != null && iwxapi.sendReq(req);
            if (sent) {
                Log.d(TAG, "微信登录请求发送成功");
                return;
            }
            Log.e(TAG, "微信登录请求发送失败");
            Context context = this.appContext;
            Toast.makeText(context, "微信登录请求发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * appId is used only in the registerApp call on the shared instance. If WeChatManager has no
     * API, wxAPI becomes null and the later checks return false.
     */
    public final void setAppId(@NotNull String appId) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        IWXAPI iwxapi = this.wxAPI;
        if (iwxapi != null) {
            iwxapi.unregisterApp();
        }
        this.wxAPI = WeChatManager.Companion.getInstance().getWxApi();
        IWXAPI sharedApi = this.wxAPI;
        if (sharedApi != null) {
            sharedApi.registerApp(appId);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
