/*
 * Persists a chosen ThemeType and a dynamic-background flag in a private SharedPreferences file,
 * and turns a theme's two colour strings into GradientDrawables. Both setters write with apply()
 * and then notify the optional listener. The two dialogs read the current state and send the
 * user's choice back through those same setters, so dialog choices and direct calls take one path.
 * createDynamicBackground defers to createGradientBackground when the flag is off, and otherwise
 * varies alpha and gradient type by user level.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 主题管理器
 * 负责处理应用主题化和动态背景效果
 */
public final class ThemeManager {
    
    @NonNull
    public static final Companion Companion = new Companion();

    @NonNull
    private final Context context;
    @NonNull
    private final Context dialogContext;
    @NonNull
    private final SharedPreferences preferences;
    /**
     * Only one listener is held. Setting another replaces it, and null stops notifications.
     */
    @Nullable
    private OnThemeChangeListener listener;

    /**
     * The file name and keys define the stored format. Renaming one leaves saved values unread,
     * and the getters then fall back to their defaults.
     */
    @NonNull
    private static final String PREF_NAME = "theme_prefs";
    @NonNull
    private static final String KEY_DYNAMIC_BACKGROUND = "dynamic_background_enabled";
    @NonNull
    private static final String KEY_CURRENT_THEME = "current_theme";

    /**
     * 主题类型枚举
     */
    public enum ThemeType {
        /**
         * Themes are persisted by name(), so renaming a constant makes a saved choice fall back to
         * DEFAULT. Each colour string must be accepted by Color.parseColor, or building a drawable
         * throws IllegalArgumentException.
         */
        DEFAULT("默认主题", "#667eea", "#764ba2"),
        OCEAN("海洋主题", "#2196F3", "#21CBF3"),
        SUNSET("日落主题", "#FF6B6B", "#FFD93D"),
        FOREST("森林主题", "#4ECDC4", "#44A08D"),
        PURPLE("紫色主题", "#A445B2", "#D41872"),
        MINIMAL("简约主题", "#6c5ce7", "#a29bfe");

        /**
         * Built once from values() in declaration order, the same order getAllThemes and the
         * selection dialog use.
         */
        private static final EnumEntries<ThemeType> ENTRIES = EnumEntriesKt.enumEntries(values());

        @NonNull
        private final String displayName;
        @NonNull
        private final String startColor;
        @NonNull
        private final String endColor;

        ThemeType(@NonNull String displayName, @NonNull String startColor, @NonNull String endColor) {
            this.displayName = displayName;
            this.startColor = startColor;
            this.endColor = endColor;
        }

        /**
         * 获取全部枚举项
         */
        @NonNull
        public static EnumEntries<ThemeType> getEntries() {
            return ENTRIES;
        }

        @NonNull
        public String getDisplayName() {
            return displayName;
        }

        @NonNull
        public String getStartColor() {
            return startColor;
        }

        @NonNull
        public String getEndColor() {
            return endColor;
        }
    }

    /**
     * 主题变更监听器
     */
    public interface OnThemeChangeListener {
        void onThemeChanged(@NonNull ThemeType themeType);
        void onDynamicBackgroundToggled(boolean enabled);
    }

    /**
     * The application context serves the preferences; the dialogs need the caller's context,
     * an Activity, for their window.
     */
    public ThemeManager(@NonNull Context context) {        this.context = context.getApplicationContext();
        this.dialogContext = context;
        // Preferences opened by name are per app, so the Activity context reaches the same file
        // the application context would.
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设置主题变更监听器
     */
    public void setOnThemeChangeListener(@Nullable OnThemeChangeListener listener) {        this.listener = listener;
    }

    /**
     * 是否启用动态背景
     */
    public boolean isDynamicBackgroundEnabled() {
        // Defaults to true, so dynamic backgrounds stay on until the user turns them off.
        return preferences.getBoolean(KEY_DYNAMIC_BACKGROUND, true);
    }

    /**
     * 设置动态背景启用状态
     */
    public void setDynamicBackgroundEnabled(boolean enabled) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right afterwards already sees the new value. The listener fires even when the value
        // did not change.
        preferences.edit().putBoolean(KEY_DYNAMIC_BACKGROUND, enabled).apply();
        if (listener != null) {
            listener.onDynamicBackgroundToggled(enabled);
        }
    }

    /**
     * 获取当前主题
     */
    @NonNull
    public ThemeType getCurrentTheme() {
        // A missing key yields DEFAULT's name. A stored name that matches no constant makes
        // valueOf throw, and the catch maps that to DEFAULT, so this never returns null.
        String themeName = preferences.getString(KEY_CURRENT_THEME, ThemeType.DEFAULT.name());
        try {
            return ThemeType.valueOf(themeName != null ? themeName : ThemeType.DEFAULT.name());
        } catch (IllegalArgumentException e) {
            return ThemeType.DEFAULT;
        }
    }

    /**
     * 设置主题
     */
    public void setTheme(@NonNull ThemeType themeType) {
        preferences.edit().putString(KEY_CURRENT_THEME, themeType.name()).apply();
        if (listener != null) {
            listener.onThemeChanged(themeType);
        }
    }

    /**
     * 创建动态背景效果
     * @param userLevel 用户等级，影响动态效果强度
     * @param currentTheme 当前主题
     * @return 动态背景 Drawable
     */
    @NonNull
    public GradientDrawable createDynamicBackground(int userLevel, @NonNull ThemeType currentTheme) {        if (!isDynamicBackgroundEnabled()) {
            // With the flag off, the level is ignored and the theme colours are used at full
            // opacity.
            return createGradientBackground(currentTheme);
        }

        GradientDrawable gradient = new GradientDrawable();
        
        // 根据用户等级调整动态效果强度
        int alphaInt = Math.min(255, userLevel * 5 + 180);

        // alphaInt grows by 5 per level from 180 and caps at 255: level 0 gives 180, level 10
        // gives 230, and level 15 or above gives 255.
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        
        // 使用主题颜色创建动态渐变
        int startColor = android.graphics.Color.parseColor(currentTheme.getStartColor());
        int endColor = android.graphics.Color.parseColor(currentTheme.getEndColor());
        
        // 应用透明度
        startColor = android.graphics.Color.argb(alphaInt, 
            android.graphics.Color.red(startColor),
            android.graphics.Color.green(startColor),
            android.graphics.Color.blue(startColor));
        
        // argb rebuilds each colour with the computed alpha and keeps the theme's red, green and
        // blue channels.
        endColor = android.graphics.Color.argb(alphaInt,
            android.graphics.Color.red(endColor),
            android.graphics.Color.green(endColor),
            android.graphics.Color.blue(endColor));

        gradient.setColors(new int[]{startColor, endColor});

        // 根据用户等级添加额外的视觉效果
        if (userLevel >= 10) {
            // From level 10 on, the gradient becomes radial with a 400-pixel radius; level 9 stays
            // linear at alpha 225.
            gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            gradient.setGradientRadius(400f);
        }

        return gradient;
    }

    /**
     * 创建静态背景效果
     * @param currentTheme 当前主题
     * @return 静态背景 Drawable
     */
    @NonNull
    public GradientDrawable createGradientBackground(@NonNull ThemeType currentTheme) {        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradient.setColors(new int[]{
            android.graphics.Color.parseColor(currentTheme.getStartColor()),
            android.graphics.Color.parseColor(currentTheme.getEndColor())
        });
        return gradient;
    }

    /**
     * 获取所有可用主题
     */
    @NonNull
    public ThemeType[] getAllThemes() {
        return ThemeType.values();
    }

    /**
     * 显示主题选择对话框
     */
    public void showThemeSelectionDialog() {
        ThemeType[] themes = getAllThemes();
        String[] themeNames = new String[themes.length];
        for (int i = 0; i < themes.length; i++) {
            themeNames[i] = themes[i].getDisplayName();
        }

                ThemeType currentTheme = getCurrentTheme();
        // -1 would mean no preselected item, but getCurrentTheme always returns one of these
        // constants, so the loop always finds a match.
        int selectedIndex = -1;
        for (int i = 0; i < themes.length; i++) {
            if (themes[i] == currentTheme) {
                selectedIndex = i;
                break;
            }
        }

        // The item array is indexed like themes, so which maps straight back to a ThemeType.
        new android.app.AlertDialog.Builder(dialogContext)
                .setTitle("选择主题")
                .setSingleChoiceItems(themeNames, selectedIndex, (dialog, which) -> {
                    // Choosing an item saves it and notifies through setTheme, then closes the
                    // dialog without a confirm button.
                    setTheme(themes[which]);
                    dialog.dismiss();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 显示动态背景开关对话框
     */
    public void showDynamicBackgroundDialog() {
        // Read once when the dialog opens. The positive button's label and action both depend on
        // this snapshot.
        boolean isEnabled = isDynamicBackgroundEnabled();
        
        new android.app.AlertDialog.Builder(dialogContext)
                .setTitle("动态背景")
                .setMessage("动态背景会根据您的用户等级调整背景效果，等级越高效果越炫酷！")
                .setPositiveButton(isEnabled ? "关闭" : "开启", (dialog, which) -> {
                    // Writes the opposite of the snapshot, which also triggers
                    // onDynamicBackgroundToggled.
                    setDynamicBackgroundEnabled(!isEnabled);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
