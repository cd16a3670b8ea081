package com.talvatec.live;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the WeChat app, which these machines lack: the OpenSDK's API object reports an
 * installed WeChat new enough for merchant transfers and keeps each request it is handed. Use with
 * {@code @Config(shadows = ShadowWeChatApi.class, instrumentedPackages = "com.tencent.mm.opensdk")}.
 */
@Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
public class ShadowWeChatApi {
    /** The requests sent to WeChat, oldest first. */
    public static final List<BaseReq> SENT = new ArrayList<>();

    @Implementation
    protected int getWXAppSupportAPI() {
        return 0x25020500;
    }

    @Implementation
    protected boolean sendReq(BaseReq req) {
        SENT.add(req);
        return true;
    }
}
