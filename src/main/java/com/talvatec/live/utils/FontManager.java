package com.talvatec.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import rr.l0_2;
import rr.w_2;

/**
 * Process-wide singleton that hands out typefaces loaded from the app's font assets.
 */
public final class FontManager {

    @eu.l_2
    public static final Companion Companion = new Companion(null);

    @eu.m_2
    private static volatile FontManager instance;

    /**
     * With a single entry, every index other than 0 falls back to 0.
     */
    @eu.l_2
    private final String[] fontFiles = {"SourceHanSans-Bold.otf"};

    public FontManager(w_2 marker) {
        this();
    }

    private FontManager() {
    }

    @pr.n_2
    @eu.l_2
    public static final synchronized FontManager getInstance() {
        return Companion.getInstance();
    }

    @eu.l_2
    public final Typeface getCurrentTypeface(@eu.l_2 Context context) {
        l0_2.p(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_settings", 0);
        l0_2.o(sharedPreferences, "getSharedPreferences(...)");
        // The stored default of 2 is out of range for the one-entry list, so it resolves to index
        // 0.
        return getTypeface(context, sharedPreferences.getInt("selected_font_index", 2));
    }

    @eu.l_2
    public final Typeface getTypeface(@eu.l_2 Context context, int fontIndex) {
        l0_2.p(context, "context");
        // Out-of-range indices, including negatives, are clamped to 0 rather than rejected.
        if (fontIndex < 0 || fontIndex >= this.fontFiles.length) {
            fontIndex = 0;
        }
        Typeface typeface = Typeface.DEFAULT;
        try {
            AssetManager assets = context.getAssets();
            String fontFile = this.fontFiles[fontIndex];
            Typeface createFromAsset = Typeface.createFromAsset(assets, "fonts/" + fontFile);
            l0_2.m(createFromAsset);
            return createFromAsset;
        } catch (Exception e) {
            l0_2.m(typeface);
            return typeface;
        }
    }

    public static final class Companion {
        public Companion(w_2 marker) {
            this();
        }

        /**
         * Lazy creation under the companion's monitor, so concurrent first callers share one
         * instance.
         */
        @pr.n_2
        @eu.l_2
        public final synchronized FontManager getInstance() {
            if (FontManager.instance == null) {
                FontManager.instance = new FontManager(null);
            }
            FontManager fontManager = FontManager.instance;
            l0_2.m(fontManager);
            return fontManager;
        }

        private Companion() {
        }
    }
}
