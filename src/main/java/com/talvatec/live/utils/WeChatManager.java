/*
 * Holds one process-wide IWXAPI behind a lazily created singleton. init must run before the other
 * calls: it creates the API and registers it, and it skips the work once registration has
 * succeeded. The send and availability methods forward to the API, and return false or 0 when it
 * is absent. release unregisters the API and clears the singleton, so the next getInstance returns
 * a fresh manager that needs init again.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 微信管理工具类（单例模式）
 * 负责初始化微信API、发送微信请求与响应
 */
public final class WeChatManager {
    @NotNull
    private static final String TAG = "WeChatManager";
    /**
     * volatile lets getInstance's unlocked first read see a fully built object.
     */
    @Nullable
    private static volatile WeChatManager instance;
    @Nullable
    private String appId;
    @Nullable
    private Context appContext;
    /**
     * true only when the SDK's registerApp returned true.
     */
    private boolean isRegistered;
    @Nullable
    private IWXAPI wxApi;
    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * getInstance calls this with null; it only delegates to the private constructor.
     */
    public WeChatManager(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    /**
     * Creation is redone if a previous registration failed: after an init where registerApp
     * returned false, wxApi is non-null but isRegistered is false, so the next init creates and
     * registers again.
     */
    public final void init(@NotNull Context context, @NotNull String appId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appId, "appId");
        if (this.wxApi == null || !this.isRegistered) {
            this.appContext = context.getApplicationContext();
            this.appId = appId;
            this.wxApi = WXAPIFactory.createWXAPI(this.appContext, appId, true);
            this.isRegistered = this.wxApi != null && this.wxApi.registerApp(appId);
            Log.d(TAG, "微信初始化结果: " + this.isRegistered);
            return;
        }
        Log.w(TAG, "已经初始化过");
    }

    /**
     * Logs a reminder to call init first, then still returns null.
     */
    @Nullable
    public final IWXAPI getWxApi() {
        if (this.wxApi == null) {
            Log.e(TAG, "微信API未初始化，请先调用init()");
        }
        return this.wxApi;
    }

    /**
     * Requires both an installed client and a support API level above 0.
     */
    public final boolean isWeChatAvailable() {
        IWXAPI iwxapi = this.wxApi;
        if (iwxapi == null) {
            return false;
        }
        return iwxapi.isWXAppInstalled() && iwxapi.getWXAppSupportAPI() > 0;
    }

    /**
     * Returns 0 both when there is no API and when the SDK call throws, so callers cannot tell the
     * two cases apart.
     */
    public final int getWXAppSupportAPI() {
        try {
            IWXAPI iwxapi = this.wxApi;
            return iwxapi != null ? iwxapi.getWXAppSupportAPI() : 0;
        } catch (Exception e) {
            Log.e(TAG, "获取微信API版本失败", e);
            return 0;
        }
    }

    /**
     * false either when uninitialized or when the SDK did not send the request.
     */
    public final boolean sendRequest(@NotNull BaseReq req) {
        Intrinsics.checkNotNullParameter(req, "req");
        IWXAPI iwxapi = this.wxApi;
        if (iwxapi != null) {
            return iwxapi.sendReq(req);
        }
        Log.e(TAG, "微信API未初始化");
        return false;
    }

    public final boolean sendResponse(@NotNull BaseResp resp) {
        Intrinsics.checkNotNullParameter(resp, "resp");
        IWXAPI iwxapi = this.wxApi;
        if (iwxapi != null) {
            return iwxapi.sendResp(resp);
        }
        Log.e(TAG, "微信API未初始化");
        return false;
    }

    /**
     * Clearing instance means getInstance creates a new manager next time, and that manager starts
     * uninitialized.
     */
    public final void release() {
        IWXAPI iwxapi = this.wxApi;
        if (iwxapi != null) {
            iwxapi.unregisterApp();
        }
        this.wxApi = null;
        this.isRegistered = false;
        instance = null;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Double-checked locking on the Companion monitor: the second read inside the lock stops
         * two threads from each creating a manager.
         */
        @JvmStatic
        @NotNull
        public final WeChatManager getInstance() {
            WeChatManager instance = WeChatManager.instance;
            if (instance == null) {
                synchronized (this) {
                    instance = WeChatManager.instance;
                    if (instance == null) {
                        instance = new WeChatManager(null);
                        WeChatManager.instance = instance;
                    }
                }
            }
            return instance;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    private WeChatManager() {
    }

    @JvmStatic
    @NotNull
    public static final WeChatManager getInstance() {
        return Companion.getInstance();
    }
}
