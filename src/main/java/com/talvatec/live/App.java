package com.talvatec.live;

import android.app.Application;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.network.ApiClient;

/** The Application: sets up what every screen relies on before any screen starts. */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ApiClient.init(this);
        AppCacheManager.getInstance(this);
        // WeChatManager.getInstance().init(this, APPUtils.WECHAT_APP_ID) and JVerification's init go
        // here once those files are in the build.
    }
}
