/*
 * Handles WeChat SDK callbacks for the pay entry point. onCreate builds the IWXAPI and passes it
 * the launching intent, and onNewIntent reuses it for later intents. Every response, whatever its
 * type or result, is turned into a broadcast limited to this package under
 * ACTION_WECHAT_TRANSFER_DONE. A cache timestamp is also written, and then the activity closes.
 */
package com.talvatec.live.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvatec.live.utils.APPUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调Activity
 * 用于处理微信支付的回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI wxAPI;
    /**
     * WXEntryActivity also sends this action for open-business-view results.
     */
    public static final String ACTION_WECHAT_TRANSFER_DONE = APPUtils.APPLICATIONID + ".WECHAT_TRANSFER_DONE";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 注册微信API
        wxAPI = WXAPIFactory.createWXAPI(this, APPUtils.WECHAT_APP_ID, true);
        wxAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // onNewIntent reaches only an existing instance, so onCreate has already set wxAPI.
        wxAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(@NonNull BaseReq baseReq) {
        Log.d(TAG, "微信请求: " + baseReq);
        finish();
    }

    @Override
    public void onResp(@NonNull BaseResp baseResp) {
        Log.d(TAG, "收到微信响应: " + baseResp);
        try {
            Intent i = new Intent(ACTION_WECHAT_TRANSFER_DONE);
            i.putExtra("errCode", baseResp.errCode);
            // type carries the SDK's response kind, so receivers can tell pay responses apart from
            // other senders of this action.
            i.putExtra("type", baseResp.getType());
            i.putExtra("errStr", baseResp.errStr);
            i.setPackage(getPackageName());
            sendBroadcast(i);

            // 通过缓存写入时间戳作为信号
            com.talvatec.live.cache.AppCacheManager.Companion.getInstance(getApplicationContext())
                    .save("wechat_transfer_done", String.valueOf(System.currentTimeMillis()), com.talvatec.live.cache.AppCacheManager.CacheType.STRING);
        } catch (Exception ignored) {}
        finish();
    }
}
