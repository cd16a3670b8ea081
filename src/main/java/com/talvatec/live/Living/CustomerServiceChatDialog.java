/*
 * A plain Dialog with no content of its own; it only passes the context on.
 */
package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;

public class CustomerServiceChatDialog extends Dialog {
    public CustomerServiceChatDialog(Context context) {
        super(context);
    }
}
