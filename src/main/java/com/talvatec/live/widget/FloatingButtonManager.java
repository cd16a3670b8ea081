/*
 * Keeps the floating feedback button's visibility and screen positions in one SharedPreferences
 * file, reached through a lazily built process-wide instance. Callers get the instance with
 * getInstance. They can then save or restore one shared x/y pair, or keep a separate x/y pair for
 * each page name. applyCustomPositionForPage reads the page's stored pair and falls back to
 * setInitialPositionForPage, which places the button from the display size and dimension
 * resources. Every method that takes a button logs a warning and returns when it is null. All
 * writes go through apply, so reads in this process see the new value at once while the disk write
 * happens asynchronously.
 */
package com.talvatec.live.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.talvatec.live.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.JvmStatic;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FloatingButtonManager {
    /**
     * Accessor object for the singleton, created once in the static initializer below.
     */
    @NotNull
    public static final Companion Companion;
    @NotNull
    private static final String KEY_VISIBLE = "visible";
    @NotNull
    private static final String KEY_X_POSITION = "x_position";
    @NotNull
    private static final String KEY_Y_POSITION = "y_position";
    @NotNull
    private static final String PAGE_HOME = "home";
    @NotNull
    private static final String PAGE_LIVE = "live";
    @NotNull
    private static final String PAGE_VIDEO = "video";
    @NotNull
    private static final String PREF_NAME = "floating_button_prefs";
    @NotNull
    private static final String TAG = "FloatingButtonManager";
    /**
     * Set once by Companion.getInstance and never cleared; volatile makes the assignment visible
     * across threads.
     */
    @Nullable
    private static volatile FloatingButtonManager instance;
    /**
     * Backs every read and write. The global keys are the constants above, and per-page keys are
     * built as the page name plus "_x" or "_y".
     */
    @NotNull
    private final SharedPreferences sharedPreferences;

    static {
        Companion = new Companion(null);
    }

    /**
     * Opens the preferences file in private mode; the check below throws if getSharedPreferences
     * ever returns null.
     */
    private FloatingButtonManager(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Only delegates to the private constructor; the marker argument is ignored, and Companion
     * passes null for it.
     */
    public FloatingButtonManager(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    /**
     * Static entry point that forwards to Companion.getInstance. It locks on the class, and the
     * companion method then locks on the Companion object, so concurrent callers are serialized.
     */
    @JvmStatic
    @NotNull
    public static final synchronized FloatingButtonManager getInstance(@NotNull Context context) {
        return Companion.getInstance(context);
    }

    /**
     * Prefers a stored per-page position and otherwise computes a default placement, so a non-null
     * button is always positioned. The computed default is not written back to preferences.
     */
    public final void applyCustomPositionForPage(@Nullable FloatingFeedbackButton floatingFeedbackButton, @NotNull String page) {
        Intrinsics.checkNotNullParameter(page, "page");
        if (floatingFeedbackButton == null) {
            Log.w(TAG, "Button is null, cannot apply custom position");
            return;
        }
        float[] position = this.getCustomPositionForPage(page);
        if (position != null) {
            floatingFeedbackButton.setPosition(position[0], position[1]);
            StringBuilder builder = new StringBuilder();
            builder.append("Applied custom position for page ");
            builder.append(page);
            builder.append(": x=");
            builder.append(position[0]);
            builder.append(", y=");
            builder.append(position[1]);
            Log.d(TAG, builder.toString());
        } else {
            this.setInitialPositionForPage(floatingFeedbackButton, page);
        }
    }

    /**
     * Reads the page's pair with -1 as the missing default and returns it only if both values are
     * non-negative. For page "live" it reads "live_x" and "live_y". If only "live_x" was ever
     * written, or either stored value is negative, the result is null.
     */
    @Nullable
    public final float[] getCustomPositionForPage(@NotNull String page) {
        Intrinsics.checkNotNullParameter(page, "page");
        SharedPreferences preferences = this.sharedPreferences;
        StringBuilder builder = new StringBuilder();
        builder.append(page);
        builder.append("_x");
        float x = preferences.getFloat(builder.toString(), -1.0f);
        preferences = this.sharedPreferences;
        builder = new StringBuilder();
        builder.append(page);
        builder.append("_y");
        float y = preferences.getFloat(builder.toString(), -1.0f);
        if (x >= 0.0f && y >= 0.0f) {
            return new float[]{x, y};
        }
        return null;
    }

    /**
     * Defaults to true, so the button counts as visible until setButtonVisible with false has been
     * called at least once.
     */
    public final boolean isButtonVisible() {
        return this.sharedPreferences.getBoolean(KEY_VISIBLE, true);
    }

    /**
     * Uses the shared x_position/y_position pair, not the per-page keys; with nothing saved, the
     * button stays where it is.
     */
    public final void restoreButtonPosition(@Nullable FloatingFeedbackButton floatingFeedbackButton) {
        if (floatingFeedbackButton == null) {
            Log.w(TAG, "Button is null, cannot restore position");
            return;
        }
        float x = this.sharedPreferences.getFloat(KEY_X_POSITION, -1.0f);
        float y = this.sharedPreferences.getFloat(KEY_Y_POSITION, -1.0f);
        if (x >= 0.0f && y >= 0.0f) {
            floatingFeedbackButton.setPosition(x, y);
            StringBuilder builder = new StringBuilder();
            builder.append("Restored button position: x=");
            builder.append(x);
            builder.append(", y=");
            builder.append(y);
            Log.d(TAG, builder.toString());
        } else {
            Log.d(TAG, "No saved position found, using default position");
        }
    }

    /**
     * Stores the view's current getX/getY under the shared keys that restoreButtonPosition reads
     * back. A negative coordinate saved here will later be treated as absent.
     */
    public final void saveButtonPosition(@Nullable FloatingFeedbackButton floatingFeedbackButton) {
        if (floatingFeedbackButton == null) {
            Log.w(TAG, "Button is null, cannot save position");
            return;
        }
        float x = floatingFeedbackButton.getX();
        float y = floatingFeedbackButton.getY();
        this.sharedPreferences.edit().putFloat(KEY_X_POSITION, x).putFloat(KEY_Y_POSITION, y).apply();
        StringBuilder builder = new StringBuilder();
        builder.append("Saved button position: x=");
        builder.append(x);
        builder.append(", y=");
        builder.append(y);
        Log.d(TAG, builder.toString());
    }

    /**
     * Hidden buttons use GONE, so they take no layout space. The view changes before the flag is
     * saved, and isButtonVisible only returns that flag; it does not change any view.
     */
    public final void setButtonVisible(@Nullable FloatingFeedbackButton floatingFeedbackButton, boolean visible) {
        int visibility;
        if (floatingFeedbackButton == null) {
            Log.w(TAG, "Button is null, cannot set visibility");
            return;
        }
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        floatingFeedbackButton.setVisibility(visibility);
        this.sharedPreferences.edit().putBoolean(KEY_VISIBLE, visible).apply();
        StringBuilder builder = new StringBuilder();
        builder.append("Set button visibility: ");
        builder.append(visible);
        Log.d(TAG, builder.toString());
    }

    /**
     * Writes both coordinates through one editor, so a single apply stores the pair together.
     * Values are stored as given, and a negative one makes getCustomPositionForPage return null
     * for this page.
     */
    public final void setCustomPositionForPage(@NotNull String page, float x, float y) {
        Intrinsics.checkNotNullParameter(page, "page");
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        StringBuilder builder = new StringBuilder();
        builder.append(page);
        builder.append("_x");
        editor = editor.putFloat(builder.toString(), x);
        builder = new StringBuilder();
        builder.append(page);
        builder.append("_y");
        editor.putFloat(builder.toString(), y).apply();
        StringBuilder message = new StringBuilder();
        message.append("Set custom position for page ");
        message.append(page);
        message.append(": x=");
        message.append(x);
        message.append(", y=");
        message.append(y);
        Log.d(TAG, message.toString());
    }

    /**
     * Computes a default spot from the display metrics, not from the parent view's size, and
     * applies it without saving it.
     */
    public final void setInitialPositionForPage(@Nullable FloatingFeedbackButton floatingFeedbackButton, @NotNull String page) {
        Intrinsics.checkNotNullParameter(page, "page");
        if (floatingFeedbackButton == null) {
            Log.w(TAG, "Button is null, cannot set initial position");
            return;
        }
        int screenWidth = floatingFeedbackButton.getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = floatingFeedbackButton.getContext().getResources().getDisplayMetrics().heightPixels;
        int buttonWidth = floatingFeedbackButton.getWidth();
        int buttonHeight = floatingFeedbackButton.getHeight();
        // Before the first layout pass, getWidth and getHeight return 0, so the fab_size dimension
        // in pixels, truncated to int, is used for both.
        if (buttonWidth == 0) {
            buttonWidth = (int)floatingFeedbackButton.getContext().getResources().getDimension(R.dimen.fab_size);
        }
        if (buttonHeight == 0) {
            buttonHeight = (int)floatingFeedbackButton.getContext().getResources().getDimension(R.dimen.fab_size);
        }
        // Every branch uses the same x, flush right and inset by fab_margin. For example, a 1080
        // px display, a 168 px button and a 48 px margin give x = 1080 - 168 - 48 = 864. Only y
        // depends on the page.
        float x;
        float y;
        // Hash codes of PAGE_HOME, PAGE_LIVE and PAGE_VIDEO
        int hashCode = page.hashCode();
        // The hash picks a branch and equals confirms it, since different strings can share a
        // hash. "live" and "video" sit fab_bottom_margin_safe above the bottom edge, while "home"
        // and any other page name sit fab_top_margin_live below the top.
        if (hashCode != 3208415) {
            if (hashCode != 3322092) {
                if (hashCode == 112202875 && page.equals(PAGE_VIDEO)) {
                    x = screenWidth - buttonWidth - floatingFeedbackButton.getContext().getResources().getDimension(R.dimen.fab_margin);
                    y = screenHeight - buttonHeight - floatingFeedbackButton.getContext().getResources().getDimension(R.dimen.fab_bottom_margin_safe);
                } else {
                    x = screenWidth - buttonWidth - floatingFeedbackButton.getContext().getResources().getDimension(R.dimen.fab_margin);
                    y = floatingFeedbackButton.getContext().getResources().getDimension(R.dimen.fab_top_margin_live);
                }
            } else {
                if (page.equals(PAGE_LIVE)) {
                    x = screenWidth - buttonWidth - floatingFeedbackButton.getContext().getResources().getDimension(R.dimen.fab_margin);
                    y = screenHeight - buttonHeight - floatingFeedbackButton.getContext().getResources().getDimension(R.dimen.fab_bottom_margin_safe);
                } else {
                    x = screenWidth - buttonWidth - floatingFeedbackButton.getContext().getResources().getDimension(R.dimen.fab_margin);
                    y = floatingFeedbackButton.getContext().getResources().getDimension(R.dimen.fab_top_margin_live);
                }
            }
        } else {
            if (page.equals(PAGE_HOME)) {
                x = screenWidth - buttonWidth - floatingFeedbackButton.getContext().getResources().getDimension(R.dimen.fab_margin);
                y = floatingFeedbackButton.getContext().getResources().getDimension(R.dimen.fab_top_margin_live);
            } else {
                x = screenWidth - buttonWidth - floatingFeedbackButton.getContext().getResources().getDimension(R.dimen.fab_margin);
                y = floatingFeedbackButton.getContext().getResources().getDimension(R.dimen.fab_top_margin_live);
            }
        }
        floatingFeedbackButton.setPosition(x, y);
        StringBuilder builder = new StringBuilder();
        builder.append("Set initial position for page ");
        builder.append(page);
        builder.append(": x=");
        builder.append(x);
        builder.append(", y=");
        builder.append(y);
        Log.d(TAG, builder.toString());
    }

    /**
     * Holds the singleton accessor; the static getInstance on the outer class forwards here.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Builds the manager on the first call from the caller's application context, so the
         * instance does not keep an Activity alive. The context passed on later calls is ignored.
         * The method is synchronized on the Companion object, so two first callers cannot both
         * construct an instance.
         */
        @JvmStatic
        @NotNull
        public final synchronized FloatingButtonManager getInstance(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (instance == null) {
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                instance = new FloatingButtonManager(applicationContext, null);
            }
            FloatingButtonManager manager = instance;
            Intrinsics.checkNotNull(manager);
            return manager;
        }
    }
}
