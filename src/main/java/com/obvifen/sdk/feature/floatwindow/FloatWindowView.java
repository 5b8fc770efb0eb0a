package com.obvifen.sdk.feature.floatwindow;

import android.content.Context;
import android.widget.LinearLayout;

/** SKELETON: to be completed. */
public class FloatWindowView extends LinearLayout {
    public static int moveaction;

    public FloatWindowView(Context context) {
        super(context);
    }
}
