/*
 * Bottom sheet that shares a text invitation to the room through the WeChat SDK, either to a chat
 * or to the timeline, and then closes.
 */
package com.talvatec.live.Living;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.talvatec.live.R;
import com.talvatec.live.utils.APPUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享直播间到微信好友或朋友圈。transaction 为 "share_<直播间id>_<时间>"：分享结果回到 WXEntryActivity，
 * 它用第二段完成本直播间的分享任务（Live/CompleteSharedTask）。
 */
public class ShareBottomDialog extends LiveDialog {
    private final String mRoomId;

    public ShareBottomDialog(Context context, String roomId) {
        super(context, R.layout.dialog_share_bottom);
        mRoomId = roomId;
        // Pinned to the bottom edge and stretched to full width so it sits like a sheet; its
        // height follows the content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.btn_share_session).setOnClickListener(v -> share(SendMessageToWX.Req.WXSceneSession));
        findViewById(R.id.btn_share_timeline).setOnClickListener(v -> share(SendMessageToWX.Req.WXSceneTimeline));
        findViewById(R.id.btn_share_cancel).setOnClickListener(v -> dismiss());
    }

    private void share(int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, APPUtils.WECHAT_APP_ID, true);
        // Without WeChat installed, the user is told so and the sheet stays open; nothing is
        // registered or sent.
        if (!api.isWXAppInstalled()) {
            toast("请先安装微信客户端");
            return;
        }
        api.registerApp(APPUtils.WECHAT_APP_ID);
        WXTextObject text = new WXTextObject("我正在泰瓦直播观看直播，直播间号 " + mRoomId + "，快来一起看吧");
        WXMediaMessage message = new WXMediaMessage(text);
        message.description = text.text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // For room 42 this gives "share_42_<current millis>". The timestamp keeps each request's
        // transaction distinct, and the room id has to remain the second underscore-separated
        // part.
        req.transaction = "share_" + mRoomId + "_" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
        // Dismissed right after sending; the share's outcome is not waited on here.
        dismiss();
    }
}
