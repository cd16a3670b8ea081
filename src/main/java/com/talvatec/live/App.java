/*
 * Application entry point that initializes app-wide services once per process, before any activity
 * starts.
 */
package com.talvatec.live;

import android.app.Application;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.utils.APPUtils;
import com.talvatec.live.utils.WeChatManager;

import cn.jiguang.verifysdk.api.JVerificationInterface;

/** The Application: sets up what every screen relies on before any screen starts. */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // ApiClient is set up first. The cache manager, WeChat with the app's ID and the
        // verification SDK follow in that order on every start. The cache manager returned by
        // getInstance is discarded; the call is made to set it up with the application context.
        ApiClient.init(this);
        AppCacheManager.getInstance(this);
        WeChatManager.getInstance().init(this, APPUtils.WECHAT_APP_ID);
        JVerificationInterface.init(this);
    }
}
