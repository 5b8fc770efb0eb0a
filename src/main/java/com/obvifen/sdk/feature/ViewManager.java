/*
 * Builds the SDK's own login dialogs in code inside the activity given to init, which also
 * registers the new instance on the default EventBus. Phone login, last-account login and the
 * bind-phone screen each build a vertical layout with fields and buttons whose clicks start
 * requests through RequestHelper or RequestUtils, then pass it to show, which replaces any open
 * dialog. A LoginCompleteWrap with either success code closes the dialog, and a CheckBindPhoneWrap
 * opens the bind-phone screen. Only one dialog is tracked, in mDialog.
 */
package com.obvifen.sdk.feature;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.entity.eventbus.CheckBindPhoneWrap;
import com.obvifen.sdk.entity.eventbus.LoginCompleteWrap;
import com.obvifen.sdk.entity.net.RegisterBean;
import com.obvifen.sdk.net.Register;
import com.obvifen.sdk.net.RequestHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SDK自己的登录界面：手机号登录、上次账号登录、一键注册后绑定手机
 */
public class ViewManager {
    private static ViewManager instance;
    private Activity mActivity;
    private Dialog mDialog;

    public static void init(Activity activity) {
        // Each call replaces the instance returned by getInstance and registers the new one for
        // events.
        instance = new ViewManager();
        instance.mActivity = activity;
        EventBus.getDefault().register(instance);
    }

    public static ViewManager getInstance() {
        // Null until init has run.
        return instance;
    }

    /** 手机号+验证码登录（没有账号的手机号由服务器注册），另有一键注册 */
    public void showPhoneLoginView() {
        LinearLayout layout = layout("手机号登录");
        final EditText phone = edit(layout, "手机号");
        final EditText code = edit(layout, "验证码");
        // The get-code button passes a null code and the login button passes the typed one;
        // otherwise the two calls are the same.
        button(layout, "获取验证码", v -> RequestHelper.phoneLoginAndRegister(text(phone), "phone_login", null, ""));
        button(layout, "登录", v -> RequestHelper.phoneLoginAndRegister(text(phone), "phone_login", text(code), ""));
        // The one-key register button appears only when QdSdkConfig reports registration as open;
        // its reply is parsed as RegisterBean.
        if (QdSdkConfig.getgOpenRegister() == QdSdkConfig.CONSTANT_REGISTER_OPEN) {
            button(layout, "一键注册", v -> RequestUtils.sendRequest(new Register(), RegisterBean.class));
        }
        show(layout);
    }

    /** 上次登录的账号 */
    public void showAccountLoginView() {
        // A last account must exist, since its user_name is read directly.
        final SdkAccount account = AccountService.getInstance().getLastAccount();
        LinearLayout layout = layout("账号：" + account.user_name);
        button(layout, "登录", v -> RequestHelper.login(account));
        button(layout, "其他账号", v -> showPhoneLoginView());
        show(layout);
    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /** 登录成功关闭登录框 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginComplete(LoginCompleteWrap wrap) {
        int code = wrap.bean.getCode();
        // Only these two success codes close the dialog; any other code leaves it open.
        if (code == HttpConfig.CONSTANT_LOGIN_SUCCESS_CODE || code == HttpConfig.CONSTANT_VERIFICATION_REGISTER_WITH_PHONE_SUCCESS_CODE) {
            dismissDialog();
        }
    }

    /** 一键注册的账号：显示账号密码，可绑定手机，再进入游戏 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckBindPhone(CheckBindPhoneWrap wrap) {
        UserConfig config = UserConfig.getInstance();
        LinearLayout layout = layout("账号：" + config.getmOneKeyRegisterUsername() + "\n密码：" + config.getmOneKeyRegisterPassword());
        final EditText phone = edit(layout, "手机号");
        final EditText code = edit(layout, "验证码");
        button(layout, "获取验证码", v -> RequestHelper.sendVerificationCodeWithBindPhone(text(phone), "send_code", "bind_phone"));
        button(layout, "绑定手机", v -> RequestHelper.bindPhone(text(phone), "bind_phone", "bind_phone", text(code)));
        // Logs in with the account UserConfig holds now, whether or not a phone was bound.
        button(layout, "进入游戏", v -> RequestHelper.login(config.getCurrentAccount()));
        show(layout);
    }

    private LinearLayout layout(String title) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        TextView text = new TextView(mActivity);
        text.setText(title);
        layout.addView(text);
        return layout;
    }

    private EditText edit(LinearLayout layout, String hint) {
        EditText edit = new EditText(mActivity);
        edit.setHint(hint);
        layout.addView(edit);
        return edit;
    }

    private void button(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(mActivity);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    private static String text(EditText edit) {
        // Trimmed so stray spaces around a phone number or code are not sent.
        return edit.getText().toString().trim();
    }

    /** 换下当前的框；未登录时关闭即取消登录 */
    private void show(LinearLayout layout) {
        // Closes the previous dialog with dismiss, not cancel, so switching screens does not fire
        // the cancel listener.
        dismissDialog();
        // Added last, after each screen's own widgets; it cancels rather than dismisses so the
        // cancel listener below runs.
        button(layout, "关闭", v -> mDialog.cancel());
        mDialog = new Dialog(mActivity);
        mDialog.setContentView(layout);
        // Outside touches are ignored, but the back key still cancels.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(d -> {
            // Cancelling once logged in does nothing; before login it reports cancel to the game.
            if (!CallbackManager.getInstance().isLogin()) {
                CallbackManager.getInstance().loginCancel();
            }
        });
        mDialog.show();
    }
}
