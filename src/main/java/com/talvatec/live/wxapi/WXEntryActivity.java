/*
 * Handles WeChat SDK callbacks. Each launch or new intent is passed to the IWXAPI, which reports
 * it through onReq or onResp. onResp sorts responses by type. A login result becomes a broadcast
 * limited to this package, carrying the auth code or a cancel or error flag. A mini-program return
 * is only logged and shown as a toast. An open-business-view result is rebroadcast under the
 * transfer-done action that WXPayEntryActivity also uses, and a timestamp is stamped into the
 * cache. A successful share reports a completed share task for the room named in its transaction.
 * Both callbacks end by calling finish(), so the activity closes after handling.
 */
package com.talvatec.live.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvatec.live.network.ApiService;
import com.talvatec.live.network.apiJModel;
import com.talvatec.live.utils.APPUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微信回调Activity
 * 用于处理微信SDK的授权、小程序、开放业务视图及分享回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    /**
     * Created in onCreate, or in onNewIntent if it is still null there.
     */
    private IWXAPI wxAPI;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 注册微信API
        wxAPI = WXAPIFactory.createWXAPI(this, APPUtils.WECHAT_APP_ID, true);
        if (wxAPI != null) {
            // The app is registered before the intent is handed to the SDK, and onNewIntent keeps
            // the same order.
            wxAPI.registerApp(APPUtils.WECHAT_APP_ID);
        }
        
        // 处理Intent
        if (wxAPI != null) {
            // Passes the launching intent to the SDK, which calls back onReq or onResp below.
            wxAPI.handleIntent(getIntent(), this);
        }
    }
    
    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, getIntent returns this latest intent instead of the one that created
        // the activity.
        setIntent(intent);
        
        // 重新注册微信API（确保API可用）
        if (wxAPI == null) {
            wxAPI = WXAPIFactory.createWXAPI(this, APPUtils.WECHAT_APP_ID, true);
            if (wxAPI != null) {
                wxAPI.registerApp(APPUtils.WECHAT_APP_ID);
            }
        }
        
        if (wxAPI != null) {
            wxAPI.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(@NonNull BaseReq baseReq) {
        // Requests that start in WeChat are not acted on; the activity just closes.
        finish();
    }

    @Override
    public void onResp(@NonNull BaseResp baseResp) {
        Log.d(TAG, "收到微信响应: " + baseResp);
        
        // Responses are told apart by their concrete class. A response matching no branch falls
        // through to finish().
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            
            Log.d(TAG, "微信登录响应，errCode: " + resp.errCode);
            
            // 判断授权结果
            switch (resp.errCode) {
                // All four login outcomes use the same action, APPLICATIONID plus
                // ".WECHAT_LOGIN_RESULT". Receivers tell them apart by which boolean extra is set:
                // wechat_login_success, wechat_login_cancel or wechat_login_error.
                case BaseResp.ErrCode.ERR_OK:
                    // 用户同意授权
                    String code = resp.code; // 授权码
                    String state = resp.state; // 防止CSRF的state参数
                    
                    Log.d(TAG, "微信登录成功，授权码: " + code + ", state: " + state);
                    
                    // 显示成功消息
                    Toast.makeText(this, "微信登录成功", Toast.LENGTH_SHORT).show();
                    
                    // 通过广播将授权码传出
                    Intent successIntent = new Intent(APPUtils.APPLICATIONID + ".WECHAT_LOGIN_RESULT");
                    // setPackage limits delivery to receivers in this app's own package.
                    successIntent.setPackage(getPackageName());
                    successIntent.putExtra("wechat_login_success", true);
                    successIntent.putExtra("wechat_auth_code", code);
                    successIntent.putExtra("wechat_state", state);
                    sendBroadcast(successIntent);
                    break;
                    
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // 用户取消授权
                    Log.w(TAG, "用户取消微信登录");
                    Toast.makeText(this, "用户取消微信登录", Toast.LENGTH_SHORT).show();
                    
                    // 发送广播
                    Intent cancelIntent = new Intent(APPUtils.APPLICATIONID + ".WECHAT_LOGIN_RESULT");
                    cancelIntent.setPackage(getPackageName());
                    cancelIntent.putExtra("wechat_login_cancel", true);
                    sendBroadcast(cancelIntent);
                    break;
                    
                // Denial and the default case both set wechat_login_error with the raw errCode.
                // Only the wechat_error_message text differs.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // 用户拒绝授权
                    Log.e(TAG, "用户拒绝微信登录授权");
                    Toast.makeText(this, "用户拒绝微信登录授权", Toast.LENGTH_SHORT).show();
                    
                    // 发送广播
                    Intent deniedIntent = new Intent(APPUtils.APPLICATIONID + ".WECHAT_LOGIN_RESULT");
                    deniedIntent.setPackage(getPackageName());
                    deniedIntent.putExtra("wechat_login_error", true);
                    deniedIntent.putExtra("wechat_error_code", resp.errCode);
                    deniedIntent.putExtra("wechat_error_message", "用户拒绝授权");
                    sendBroadcast(deniedIntent);
                    break;
                    
                default:
                    // 其他错误
                    Log.e(TAG, "微信登录失败，错误码: " + resp.errCode);
                    Toast.makeText(this, "微信登录失败，错误码: " + resp.errCode, Toast.LENGTH_SHORT).show();
                    
                    // 发送广播
                    Intent errorIntent = new Intent(APPUtils.APPLICATIONID + ".WECHAT_LOGIN_RESULT");
                    errorIntent.setPackage(getPackageName());
                    errorIntent.putExtra("wechat_login_error", true);
                    errorIntent.putExtra("wechat_error_code", resp.errCode);
                    errorIntent.putExtra("wechat_error_message", "微信登录失败");
                    sendBroadcast(errorIntent);
                    break;
            }
        } else if (baseResp instanceof WXLaunchMiniProgram.Resp) {
            // 小程序回调
            WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp) baseResp;
            
            // This branch only logs and shows a toast. Nothing is broadcast or stored, whatever
            // the errCode.
            Log.d(TAG, "小程序回调，errCode: " + resp.errCode);
            Log.d(TAG, "小程序返回参数extMsg: " + resp.extMsg);
            
            // 判断小程序回调结果
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // 正常返回
                    Log.d(TAG, "小程序正常返回");
                    break;
                    
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // 用户取消
                    Log.w(TAG, "用户取消小程序操作");
                    break;
                    
                default:
                    // 其他错误
                    Log.e(TAG, "小程序操作失败，错误码: " + resp.errCode);
                    break;
            }
            
            // The toast appears for every errCode, including cancel and error.
            Toast.makeText(this, "已从小程序返回示例应用", Toast.LENGTH_SHORT).show();
        } else if (baseResp instanceof WXOpenBusinessView.Resp) {
            // 开放业务视图回调（转账完成）
            WXOpenBusinessView.Resp resp = (WXOpenBusinessView.Resp) baseResp;
            Log.d(TAG, "开放业务视图回调，errCode: " + resp.errCode + ", extMsg: " + resp.extMsg);
            // Any exception from the broadcast or the cache write is caught and dropped, so the
            // method still reaches finish().
            try {
                // 广播转账完成
                Intent i = new Intent(WXPayEntryActivity.ACTION_WECHAT_TRANSFER_DONE);
                i.setPackage(getPackageName());
                // Receivers of this action get errCode and extMsg from here, but errCode, type and
                // errStr from WXPayEntryActivity.
                i.putExtra("errCode", baseResp.errCode);
                i.putExtra("extMsg", resp.extMsg);
                // WXPayEntryActivity writes the same cache key, so the stored value is the time of
                // the latest completion from either activity.
                sendBroadcast(i);
                // 写入时间戳作为完成信号
                com.talvatec.live.cache.AppCacheManager.Companion.getInstance(getApplicationContext())
                        .save("wechat_transfer_done", String.valueOf(System.currentTimeMillis()), com.talvatec.live.cache.AppCacheManager.CacheType.STRING);
            } catch (Exception ignored) {}
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            // 分享结果：完成分享任务上报
            SendMessageToWX.Resp resp = (SendMessageToWX.Resp) baseResp;
            // transaction 以下划线分隔，第二段为直播间ID
            String transaction = resp.transaction != null ? resp.transaction : "";
            // Limit -1 keeps trailing empty fields: "share_42" gives roomId "42", "share_" gives
            // an empty roomId, and a null transaction becomes "" with one part, so nothing is
            // reported.
            String[] parts = transaction.split("_", -1);
            // Only successful shares report; "a_b_c" reports roomId "b".
            if (parts.length >= 2 && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String roomId = parts[1];
                // The token is read from the cache and sent with a "Bearer " prefix.
                ApiService api = com.talvatec.live.network.ApiClient.getApiService();
                String token = com.talvatec.live.cache.AppCacheManager.Companion.getInstance(getApplicationContext()).getToken();
                // enqueue returns at once, so finish() below runs without waiting for the server's
                // reply.
                api.completeSharedTask("Bearer " + token, roomId).enqueue(new Callback<apiJModel>() {
                    @Override
                    public void onResponse(@NonNull Call<apiJModel> call, @NonNull Response<apiJModel> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            apiJModel result = response.body();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<apiJModel> call, @NonNull Throwable t) {
                        // 静默失败
                    }
                });
            }
        }
        
        // Closes the activity after every response type, including ones that matched no branch
        // above.
        finish();
    }
}
