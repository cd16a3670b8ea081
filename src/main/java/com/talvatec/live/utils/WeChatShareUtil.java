/*
 * Sends a picture to WeChat through the OpenSDK. The base64 text is decoded into a bitmap, wrapped
 * as an image message with a scaled thumbnail, and posted with sendReq. The class has only this
 * static method, and its private constructor blocks instances.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享工具类：通过微信 OpenSDK 分享图片
 */
public final class WeChatShareUtil {
    private static final int THUMB_SIZE = 150;

    private WeChatShareUtil() {
    }

    /**
     * Shares a base64 picture (a "data:...," prefix is dropped) to WeChat. Scene 0 is a chat
     * (WXSceneSession), 1 Moments. With a task id the transaction is "share_<taskId>", which
     * WXEntryActivity reports as a completed share task. Throws when WeChat is missing or the
     * data is no picture; returns whether the request reached WeChat.
     */
    public static boolean sharePicture(@NonNull Context context, @NonNull String base64, int scene, @Nullable String taskId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APPUtils.WECHAT_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            throw new IllegalStateException("请先安装微信客户端");
        }
        // With no comma, indexOf gives -1, so +1 gives 0 and the whole string is decoded. With
        // "data:image/png;base64,<data>", only the part after the comma is decoded.
        byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IllegalArgumentException("图片数据无效");
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is always 150×150, so a picture that is not square is stretched.
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Without a task id the transaction is "img" plus the current time in milliseconds.
        req.transaction = taskId != null ? "share_" + taskId : "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        return api.sendReq(req);
    }
}
