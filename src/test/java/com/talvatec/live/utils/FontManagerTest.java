/*
 * Checks that the font manager is one shared instance, whether reached directly or through its
 * companion. It loads a bundled typeface distinct from the default, and every index, the current
 * preference and a new custom button all resolve to that same font.
 */
package com.talvatec.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Typeface;

import com.talvatec.live.widgets.CustomButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {

    @Test
    public void loadsTheBundledFontForAnyIndexAndCustomButtonsUseIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FontManager fonts = FontManager.getInstance();
        assertSame(fonts, FontManager.Companion.getInstance());
        // Index 0 gives the reference font that every later lookup is compared against.
        Typeface bundled = fonts.getTypeface(activity, 0);
        assertNotSame(Typeface.DEFAULT, bundled);
        // out-of-range indices, and the unset preference (2), fall back to the one font there is
        assertEquals(bundled, fonts.getTypeface(activity, 7));
        assertEquals(bundled, fonts.getTypeface(activity, -1));
        assertEquals(bundled, fonts.getCurrentTypeface(activity));
        assertEquals(bundled, new CustomButton(activity).getTypeface());
    }
}
