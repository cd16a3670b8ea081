// Stand-in for the JiGuang JVerification SDK (one-tap sign-in through the carrier; not served here): the members
// the app calls. The carrier's part is played by this device's SIM: its state and the number TelephonyManager
// reports. Results come on the main thread with the SDK's documented codes: 7000/7001 pre-login,
// 6000 (content = login token) / 6001 login. No auth page is drawn, so no page events are sent.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class JVerificationInterface {
    private static volatile boolean initSuccess;

    public static void init(Context context) {
        initSuccess = context != null;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** Supported where a SIM is ready, as the carrier gateway needs one. */
    public static boolean checkVerifyEnable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** No auth page is drawn here. */
    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    /**
     * timeout is ignored here, while the SDK uses it as the pre-login request's time limit.
     */
    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        String phone = simNumber(context);
        post(() -> {
            if (phone.isEmpty()) {
                listener.onResult(7001, "fetch phone number failed", null);
            } else {
                listener.onResult(7000, "pre login success", null);
            }
        });
    }

    /** The token names the SIM's number, which the app's server learns from it as it would from the carrier. */
    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        // autoFinish is ignored here; in the SDK it decides whether the auth page closes by itself
        // once login ends.
        String phone = simNumber(context);
        String operator = operator(context);
        post(() -> {
            if (!initSuccess || phone.isEmpty()) {
                listener.onResult(6001, "fetch token failed", operator, null);
            } else {
                listener.onResult(6000, "jv." + phone + "." + UUID.randomUUID(), operator, null);
            }
        });
    }

    private static String simNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = checkVerifyEnable(context) ? tm.getLine1Number() : null;
            return number == null ? "" : number.trim();
        } catch (SecurityException e) {
            return "";
        }
    }

    private static String operator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperatorName();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
