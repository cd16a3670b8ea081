/*
 * Shows a base64-encoded image full screen in a translucent dialog, with a close button and a
 * button that passes the same string to WeChatShareUtil.sharePicture. Callers construct the dialog
 * and then call showWithBase64, which stores the raw string, strips any text up to the first
 * comma, decodes it and calls show only when a bitmap results. The share handler later reads that
 * stored field. Decode failures only log and toast, leaving the dialog hidden.
 */
package com.talvatec.live.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvatec.live.R;
import com.talvatec.live.util.ToastUtil;

import kotlin.text.StringsKt;

/**
 * 推广码预览对话框
 * 全屏显示推广码图片，提供微信分享功能
 */
public final class PromotionCodePreviewDialog extends Dialog {

    @NonNull
    private static final String TAG = "PromotionCodePreviewDialog";

    @NonNull
    public static final Companion Companion = new Companion();
    
    @NonNull
    private final Context dialogContext;
    
    private final ImageView previewImageView;
    private final ImageButton btnClose;
    private final LinearLayout btnShareWeChat;
    
    @Nullable
    private String base64String;

    public PromotionCodePreviewDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.dialogContext = context;

        // Feature requests must come before setContentView, because the window rejects them once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_promotion_code_preview);
        
        Window window = this.getWindow();
        if (window != null) {
            // Setting MATCH_PARENT in both directions makes the dialog cover the screen instead of
            // wrapping its content.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }

        previewImageView = findViewById(R.id.preview_image);
        btnClose = findViewById(R.id.btn_close);
        btnShareWeChat = findViewById(R.id.btn_share_wechat);

        btnClose.setOnClickListener(view ->dismiss());
        btnShareWeChat.setOnClickListener(view -> shareToWeChat());

        findViewById(R.id.image_container).setOnClickListener(view -> {
            // 防止点击图片区域关闭对话框
        });
    }

    private void shareToWeChat() {
        String b64 = base64String;
        // Null or empty means showWithBase64 was never called or received nothing, so the user is
        // told and no share is attempted.
        if (b64 == null || b64.isEmpty()) {
            ToastUtil.Companion.info(dialogContext,"推广码未生成，无法分享！");
            return;
        }
        
        try {
            // The stored string is passed unchanged, including any prefix that showWithBase64
            // strips only for local decoding. Exceptions from the share call become a toast.
            WeChatShareUtil.sharePicture(dialogContext, base64String, 0, null);
            ToastUtil.Companion.info(dialogContext,"正在分享到微信...");
        } catch (Exception e) {
            Log.e(TAG, "分享到微信异常: " + e.getMessage(), e);
            ToastUtil.Companion.info(dialogContext,"分享失败：" + e.getMessage());
        }
    }

    public void showWithBase64(@Nullable String base64Data) {
        // The string is stored before decoding, so it replaces the previous image's string even
        // when this decode fails.
        this.base64String = base64Data;
        
        try {
            Log.d(TAG, "开始显示Base64图片，长度: " + (base64Data != null ? base64Data.length() : 0));

            String b64 = base64Data;
            
            // 清理Base64数据
            if (b64 != null && StringsKt.contains(b64, ",", false)) {
                // Keeps only the text after the first comma, so "prefix,XYZ" becomes "XYZ". A
                // string without a comma is decoded whole.
                b64 = b64.substring(StringsKt.indexOf(b64, ",", 0, false) + 1);
                Log.d(TAG, "清理了data:image前缀");
            }
            
            // A null input throws here and malformed base64 throws IllegalArgumentException; both
            // are caught below.
            byte[] imageBytes = Base64.decode(b64, Base64.DEFAULT);
            Log.d(TAG, "Base64解码后字节数: " + imageBytes.length);
            
            // Returns null rather than throwing when the bytes are not a supported image format.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            
            if (bitmap != null) {
                Log.d(TAG, "图片解码成功，尺寸: " + bitmap.getWidth() + "x" + bitmap.getHeight());
                previewImageView.setVisibility(View.VISIBLE);
                previewImageView.setImageBitmap(bitmap);
                previewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                previewImageView.setAdjustViewBounds(true);
                show();
                // Posted so it runs after the dialog's layout pass, when the logged width and
                // height are the measured ones.
                previewImageView.post(() -> {
                    previewImageView.requestLayout();
                    previewImageView.invalidate();
                    Log.d(TAG, "ImageView已刷新，宽度: " + previewImageView.getWidth() + 
                            ", 高度: " + previewImageView.getHeight());
                });
            } else {
                Log.e(TAG, "图片解码失败，bitmap为null");
                ToastUtil.Companion.info(dialogContext,"图片解析失败");
            }

        } catch (Exception e) {
            Log.e(TAG, "显示图片异常: " + e.getMessage(), e);
            ToastUtil.Companion.info(dialogContext,"图片解析失败：" + e.getMessage());
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
