package com.talvatec.live.Living;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StarEffectView extends View {
    public StarEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startEffect() {
    }
}
