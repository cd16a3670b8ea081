/*
 * Checks message for null under the name paramName, then logs text at level. The message is only
 * checked and never logged.
 */
package app.live.callbacks;

import common.Logger;

import kotlin.jvm.internal.Intrinsics;

/**
 * Logs a message through a store's Logger; the message must not be null.
 */
public final class LogHelper {

    public static void log(Logger logger, String message, String paramName, int level, String text) {
        Intrinsics.checkNotNullParameter(message, paramName);
        logger.log(level, text);
    }
}
