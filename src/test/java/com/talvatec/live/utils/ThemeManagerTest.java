/*
 * Covers a theme manager built on an activity. The chosen theme and the dynamic background flag
 * persist across instances and are reported to a listener. The background gradient depends on user
 * level and theme colours, and both selection dialogs open on the activity's window and apply what
 * is clicked. windowOwner unwraps a dialog's context to the activity beneath it.
 */
package com.talvatec.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void chosenThemeIsRememberedAndReported() {
        List<String> events = new ArrayList<>();
        ThemeManager manager = new ThemeManager(activity);
        manager.setOnThemeChangeListener(new ThemeManager.OnThemeChangeListener() {
            // Records theme names and toggle states in one list, so one comparison checks both
            // kinds of event and their order.
            @Override public void onThemeChanged(ThemeManager.ThemeType themeType) { events.add(themeType.name()); }
            @Override public void onDynamicBackgroundToggled(boolean enabled) { events.add("dynamic " + enabled); }
        });
        assertEquals(ThemeManager.ThemeType.DEFAULT, manager.getCurrentTheme());
        manager.setTheme(ThemeManager.ThemeType.FOREST);
        manager.setDynamicBackgroundEnabled(false);
        // A fresh instance must read back the stored choice, which shows it persists beyond the
        // first object.
        ThemeManager later = new ThemeManager(activity);
        assertEquals(ThemeManager.ThemeType.FOREST, later.getCurrentTheme());
        assertFalse(later.isDynamicBackgroundEnabled());
        assertEquals(List.of("FOREST", "dynamic false"), events);
        // Six theme types exist, and dialog item 2 maps to SUNSET below, so the order of the
        // entries matters.
        assertEquals(6, ThemeManager.ThemeType.getEntries().size());
    }

    @Test
    public void gradientBackgroundsFollowTheUserLevel() {
        ThemeManager manager = new ThemeManager(activity);
        ThemeManager.ThemeType ocean = ThemeManager.ThemeType.OCEAN;
        // Level 2 gives a linear gradient that starts with the ocean blue at alpha 190; level 20
        // switches to a radial gradient whose second colour is fully opaque.
        GradientDrawable low = manager.createDynamicBackground(2, ocean);
        assertEquals(GradientDrawable.LINEAR_GRADIENT, low.getGradientType());
        assertEquals(190, Color.alpha(low.getColors()[0]));
        assertEquals(Color.parseColor("#2196F3") & 0xFFFFFF, low.getColors()[0] & 0xFFFFFF);
        GradientDrawable high = manager.createDynamicBackground(20, ocean);
        assertEquals(GradientDrawable.RADIAL_GRADIENT, high.getGradientType());
        assertEquals(255, Color.alpha(high.getColors()[1]));
        manager.setDynamicBackgroundEnabled(false);
        // With dynamic backgrounds off, the level no longer matters: the gradient is linear and
        // its second colour is the theme colour at full alpha.
        GradientDrawable plain = manager.createDynamicBackground(20, ocean);
        assertEquals(GradientDrawable.LINEAR_GRADIENT, plain.getGradientType());
        assertEquals(Color.parseColor("#21CBF3"), plain.getColors()[1]);
    }

    @Test
    public void dialogsShowOnTheCallersWindowAndApplyTheChoice() {
        ThemeManager manager = new ThemeManager(activity);
        manager.showThemeSelectionDialog();
        AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(themes.isShowing());
        // The dialog must be built on the activity and not the application context, since only an
        // activity supplies a window to show it on.
        assertSame(activity, windowOwner(themes));
        shadowOf(themes).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(ThemeManager.ThemeType.SUNSET, manager.getCurrentTheme());
        assertFalse(themes.isShowing());

        manager.showDynamicBackgroundDialog();
        AlertDialog dynamic = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(activity, windowOwner(dynamic));
        // The dynamic background starts enabled, so the positive button carries the turn-off
        // label, and clicking it disables the background.
        assertEquals("关闭", dynamic.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dynamic.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isDynamicBackgroundEnabled());
    }

    /** A dialog needs an Activity's window: the context it was built on, under its theme wrappers. */
    private static Context windowOwner(AlertDialog dialog) {
        Context context = dialog.getContext();
        // Walks down the theme wrappers until it reaches the activity or a context that is not a
        // wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
