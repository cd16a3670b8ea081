/*
 * Holder of compile-time constants with a private constructor, so it is never instantiated. Java
 * callers inline these values, so changing one requires rebuilding those callers.
 */
package com.talvatec.live.utils;

/** The app's identifiers. The WeChat and JPush keys are placeholders: the real keys can't be had here. */
public final class APPUtils {
    /** The applicationId; broadcast actions start with it. */
    public static final String APPLICATIONID = "com.talvatec.live";
    /** The market the app belongs to, sent to the server as the X-Market header. */
    public static final String HEADER = "talvatec";
    public static final String WECHAT_APP_ID = "wx0000000000000000";
    public static final String JPUSH_APPKEY = "00000000000000000000000000";

    private APPUtils() {
    }
}
