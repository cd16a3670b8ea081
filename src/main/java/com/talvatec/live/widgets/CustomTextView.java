/*
 * A text view that takes its typeface from the shared FontManager instance. Every constructor
 * calls init, which calls updateFont to ask the manager for the current typeface and set it.
 * Calling updateFont again later applies whatever typeface the manager returns at that point, so
 * views already displayed can change font.
 */
package com.talvatec.live.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.talvatec.live.utils.FontManager;

/**
 * 自定义文本控件，支持动态切换字体
 */
public final class CustomTextView extends AppCompatTextView {
    
    public CustomTextView(@NonNull Context context) {
        super(context);
        // Because this runs after super, the manager's typeface overrides any typeface given
        // through XML attributes or a style.
        init(context);
    }

    
    public CustomTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    
    public CustomTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@NonNull Context context) {
        updateFont(context);
    }

    /**
     * 更新字体
     */
    public final void updateFont(@NonNull Context context) {
        FontManager fontManager = FontManager.Companion.getInstance();
        Typeface typeface = fontManager.getCurrentTypeface(context);
        setTypeface(typeface);
    }
}
