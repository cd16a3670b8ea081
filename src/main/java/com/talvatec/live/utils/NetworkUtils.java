package com.talvatec.live.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import rr.l0_2;
import rr.r1_2;

@r1_2("SMAP\nNetworkUtils.kt\nKotlin\n*S Kotlin\n*F\n+ 1 NetworkUtils.kt\ncom/talvatec/live/utils/NetworkUtils\n+ 2 _Arrays.kt\nkotlin/collections/ArraysKt___ArraysKt\n*L\n1#1,31:1\n12567#2,2:32\n*S KotlinDebug\n*F\n+ 1 NetworkUtils.kt\ncom/talvatec/live/utils/NetworkUtils\n*L\n23#1:32,2\n*E\n")
public final class NetworkUtils {

    @eu.l_2
    private static final String TAG = "NetworkUtils";

    @eu.l_2
    public static final NetworkUtils INSTANCE = new NetworkUtils();

    private NetworkUtils() {
    }

    /**
     * Below API 23 any connected entry in getAllNetworkInfo counts. From API 23 only the active
     * network does. Any exception is logged and yields false.
     */
    @pr.n_2
    public static final boolean isNetworkAvailable(@eu.l_2 Context context) {
        l0_2.p(context, "context");
        try {
            Object systemService = context.getSystemService("connectivity");
            // A missing service, or one that is not a ConnectivityManager, yields false.
            ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
            if (connectivityManager == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT < 23) {
                NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                l0_2.o(allNetworkInfo, "getAllNetworkInfo(...)");
                int length = allNetworkInfo.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    NetworkInfo info = allNetworkInfo[i];
                    if (info.isConnected()) {
                        return true;
                    }
                    i++;
                }
            } else {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Log.e("NetworkUtils", "检查网络状态时发生异常", e);
            return false;
        }
    }
}
