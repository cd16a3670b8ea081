// Stand-in for Tencent's TUILiveKit UI kit (not served by any registry here): enters picture-in-picture, or
// opens the system's picture-in-picture settings when the user hasn't allowed it.
package com.trtc.uikit.livekit.livestream.impl;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.util.Rational;

public class VideoLiveKitImpl {
    private final Context context;

    private VideoLiveKitImpl(Context context) {
        this.context = context;
    }

    public static VideoLiveKitImpl createInstance(Context context) {
        return new VideoLiveKitImpl(context.getApplicationContext());
    }

    /** True once in picture-in-picture (9:16). */
    public boolean enterPictureInPictureMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (ops.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED) {
            return activity.enterPictureInPictureMode(
                    new PictureInPictureParams.Builder().setAspectRatio(new Rational(9, 16)).build());
        }
        context.startActivity(new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS",
                Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return false;
    }
}
