/*
 * Both helpers live on the companion object and show a toast immediately. Each takes a nullable
 * message and passes it to Toast.makeText unchanged.
 */
package com.talvatec.live.util

import android.content.Context
import android.widget.Toast

/** Toasts: info for short notes, warning stays longer. */
class ToastUtil {
    companion object {
        fun info(context: Context, message: String?) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        fun warning(context: Context, message: String?) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }
}
