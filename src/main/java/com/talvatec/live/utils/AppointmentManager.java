/*
 * The instance is built when the class loads, and getInstance never reads its context, so every
 * call returns that same object, which holds no state.
 */
package com.talvatec.live.utils;

import android.content.Context;

/** One instance per app; the home page takes it when it starts and calls nothing else on it. */
public final class AppointmentManager {

    private static final AppointmentManager INSTANCE = new AppointmentManager();

    private AppointmentManager() {
    }

    public static AppointmentManager getInstance(Context context) {
        return INSTANCE;
    }
}
