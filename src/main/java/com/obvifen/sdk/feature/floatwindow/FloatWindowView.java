/*
 * Builds the floating ball: a round orange "福利" label followed by a small red dot that starts
 * hidden, with the whole row opening the floating web page when tapped. MyWindowManager keeps the
 * instance on screen and switches the dot through setRedPoint.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 悬浮球：圆形按钮加红点，点击打开悬浮窗页面
 */
public class FloatWindowView extends LinearLayout {
    /** 悬浮球的移动状态，FloatWindowService 移除悬浮球前置为3 */
    public static int moveaction;
    private final View redPoint;

    public FloatWindowView(final Context context) {
        super(context);
        // Sizes below are in dp, and multiplying by density turns them into pixels: 48 dp becomes
        // 144 px on a density-3 screen.
        float dp = getResources().getDisplayMetrics().density;
        TextView ball = new TextView(context);
        ball.setText("福利");
        ball.setTextColor(Color.WHITE);
        ball.setGravity(Gravity.CENTER);
        ball.setBackground(round(0xCCFF7700));
        addView(ball, new LayoutParams((int) (48 * dp), (int) (48 * dp)));
        redPoint = new View(context);
        redPoint.setBackground(round(Color.RED));
        // GONE rather than INVISIBLE, so the hidden dot takes no width and the window wraps only
        // the ball.
        redPoint.setVisibility(GONE);
        addView(redPoint, new LayoutParams((int) (8 * dp), (int) (8 * dp)));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWebView.showFloatWebView(context);
            }
        });
    }

    private static GradientDrawable round(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        return shape;
    }

    void setRedPoint(boolean show) {
        redPoint.setVisibility(show ? VISIBLE : GONE);
    }
}
