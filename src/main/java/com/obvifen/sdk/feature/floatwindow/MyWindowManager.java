/*
 * Adds the floating ball to the screen as an overlay window and removes it again, keeping the
 * shown FloatWindowView and its WindowManager in static fields. createFloatWindow and
 * removeFloatWindow pair up through those fields, and setRedPoint reaches the ball only while one
 * is shown.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.obvifen.sdk.core.config.QdSdkConfig;

/**
 * 悬浮球的添加与移除
 */
public class MyWindowManager {
    /**
     * Non-null exactly while a ball is attached; isWindowShowing and the early returns depend on
     * it.
     */
    private static FloatWindowView floatWindow;
    private static WindowManager mWindowManager;

    /** 悬浮球贴左边，高度按初始化时的比例 */
    public static void createFloatWindow(Context context) {
        // 已显示的不再重复添加
        if (floatWindow != null) return;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        floatWindow = new FloatWindowView(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android 8.0, app overlay windows must use TYPE_APPLICATION_OVERLAY; older releases
        // use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Touches outside the ball go to the windows below, and the ball never takes key focus
        // from the game.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The offset is a share of the screen height: 1920 px times 0.3 puts the ball 576 px from
        // the top.
        params.y = (int) (context.getResources().getDisplayMetrics().heightPixels * QdSdkConfig.getgFloatLocationPer());
        mWindowManager.addView(floatWindow, params);
    }

    public static void removeFloatWindow(Context context) {
        if (floatWindow == null) return;
        mWindowManager.removeView(floatWindow);
        // Cleared after removal so a later createFloatWindow adds a fresh ball.
        floatWindow = null;
    }

    public static boolean isWindowShowing() {
        return floatWindow != null;
    }

    public static void setRedPoint(boolean show) {
        if (floatWindow != null) floatWindow.setRedPoint(show);
    }
}
