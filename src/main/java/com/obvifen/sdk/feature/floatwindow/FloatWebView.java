/*
 * Shows the configured floating-window URL in a full-screen dialog holding a WebView with
 * JavaScript and DOM storage on, keeping that dialog in a static field.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.utils.StringUtils;

/**
 * 悬浮窗页面：全屏对话框中的WebView，地址来自游戏配置接口
 */
public class FloatWebView {
    private static Dialog dialog;

    static void showFloatWebView(Context context) {
        String url = QdSdkConfig.getgFloatWindowUrl();
        // A blank or missing URL returns before anything else, leaving any open dialog in place.
        if (!StringUtils.isStringValid(url)) return;
        // Closing any earlier dialog first keeps at most one open.
        destroyFloatWebView();
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
    }

    public static void destroyFloatWebView() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
