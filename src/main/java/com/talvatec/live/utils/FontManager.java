/*
 * Keeps one lazily created FontManager and turns a font index into a Typeface loaded from the
 * app's assets. getCurrentTypeface reads "selected_font_index" from the private "app_settings"
 * preferences, with a default of 2, and passes it to getTypeface. getTypeface maps any
 * out-of-range index to 0 and falls back to Typeface.DEFAULT when the asset cannot be loaded. With
 * the one-entry font list, the default of 2 is out of range, so it becomes 0 and the Bold file is
 * used.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FontManager {

    @NotNull
    public static final Companion Companion = new Companion(null);

    @Nullable
    private static volatile FontManager instance;

    @NotNull
    private final String[] fontFiles = {"SourceHanSans-Bold.otf"};

    /**
     * Public so that Companion can build the instance while the no-argument constructor stays
     * private.
     */
    public FontManager(DefaultConstructorMarker marker) {
        this();
    }

    private FontManager() {
    }

    @JvmStatic
    @NotNull
    public static final synchronized FontManager getInstance() {
        // This static method holds the FontManager class lock and then delegates to
        // Companion.getInstance, which also locks the Companion object.
        return Companion.getInstance();
    }

    @NotNull
    public final Typeface getCurrentTypeface(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        return getTypeface(context, sharedPreferences.getInt("selected_font_index", 2));
    }

    @NotNull
    public final Typeface getTypeface(@NotNull Context context, int fontIndex) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The index is clamped rather than rejected. For example, -1 or 2 both become 0.
        if (fontIndex < 0 || fontIndex >= this.fontFiles.length) {
            fontIndex = 0;
        }
        // Captured before the try block so the catch can return it when the asset load throws.
        Typeface typeface = Typeface.DEFAULT;
        try {
            AssetManager assets = context.getAssets();
            String fontFile = this.fontFiles[fontIndex];
            // The path is relative to the assets root. A missing or unreadable file throws, and
            // the catch below handles it.
            Typeface createFromAsset = Typeface.createFromAsset(assets, "fonts/" + fontFile);
            Intrinsics.checkNotNull(createFromAsset);
            return createFromAsset;
        } catch (Exception e) {
            Intrinsics.checkNotNull(typeface);
            return typeface;
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @JvmStatic
        @NotNull
        public final synchronized FontManager getInstance() {
            // The check and the creation both run under the Companion lock, so concurrent callers
            // share one instance.
            if (FontManager.instance == null) {
                FontManager.instance = new FontManager(null);
            }
            FontManager fontManager = FontManager.instance;
            Intrinsics.checkNotNull(fontManager);
            return fontManager;
        }

        private Companion() {
        }
    }
}
