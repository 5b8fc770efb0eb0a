/*
 * Process-wide holder, created on first getInstance, for the SDK context, the game's login,
 * logout, pay and register callbacks, and the current login result. loginSuccess stores the
 * result, restarts the floating-window check service and notifies the game; isLogin stays true
 * until clearLoginCallbackBean drops the result. Each notify method skips silently when its
 * callback is unset. getContext returns whatever setContext last stored, so other utilities rely
 * on setContext having been called first.
 */
package com.obvifen.sdk.feature;

import android.content.Context;
import android.webkit.WebSettings;

import com.obvifen.sdk.core.protocol.IQdLoginCallback;
import com.obvifen.sdk.core.protocol.IQdLogoutCallback;
import com.obvifen.sdk.core.protocol.IQdPayCallback;
import com.obvifen.sdk.core.protocol.IQdRegisterCallback;
import com.obvifen.sdk.feature.floatwindow.FloatWindowService;

/**
 * 保存SDK的上下文、游戏设置的回调和当前的登录结果
 */
public class CallbackManager {
    private static CallbackManager instance;

    private Context context;
    private IQdLoginCallback loginCallback;
    private IQdLogoutCallback mLogoutCallback;
    private IQdPayCallback payCallback;
    private IQdRegisterCallback registerCallback;
    /**
     * Uid, user name, token and time of the last successful login, in that order; null means
     * logged out.
     */
    private String[] loginCallbackBean;

    public static CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    public static String getUA() {
        try {
            // Asks WebView for its default user agent; if that throws, for instance with no
            // context set, it falls back to the http.agent system property or an empty string.
            return WebSettings.getDefaultUserAgent(getInstance().context);
        } catch (Exception e) {
            return System.getProperty("http.agent", "");
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLoginCallback(IQdLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public IQdLogoutCallback getmLogoutCallback() {
        return mLogoutCallback;
    }

    public void setmLogoutCallback(IQdLogoutCallback mLogoutCallback) {
        this.mLogoutCallback = mLogoutCallback;
    }

    public IQdPayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(IQdPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void setRegisterCallback(IQdRegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    /** 有账号注册成功 */
    public void registerSuccess(String userName) {
        if (registerCallback != null) {
            registerCallback.success(userName);
        }
    }

    /** 登录成功：保存结果并通知游戏 */
    public void loginSuccess(String uid, String userName, String token, String time) {
        // Stored before the game callback runs, so isLogin is already true inside it.
        loginCallbackBean = new String[]{uid, userName, token, time};
        FloatWindowService.startCheckService(context); // 登出停了守护检查，登录后重新开始
        if (loginCallback != null) {
            loginCallback.success(uid, userName, token, time);
        }
    }

    public void loginFail(String msg) {
        if (loginCallback != null) {
            loginCallback.fail(msg);
        }
    }

    public void loginCancel() {
        if (loginCallback != null) {
            loginCallback.cancel();
        }
    }

    public boolean isLogin() {
        return loginCallbackBean != null;
    }

    public void clearLoginCallbackBean() {
        loginCallbackBean = null;
    }
}
