/*
 * Sends user-center requests and turns every reply into a login outcome. It also holds the
 * loginSuccess and loginFail paths that PhoneApi and UserRegister share. On success, the account
 * is saved to the account table and the local account list, the UserConfig session is set, a
 * LoginCompleteWrap goes out on EventBus, the game's callbacks fire and an online report starts.
 * On failure, the message is toasted and passed to the game.
 */
package com.obvifen.sdk.net;

import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.LoginCompleteWrap;
import com.obvifen.sdk.entity.net.BaseBean;
import com.obvifen.sdk.feature.CallbackManager;
import com.obvifen.sdk.utils.FormatUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserCenter extends BaseRequest {
    /**
     * Kept from the request parameters so the reply knows whether it answers a "register" request.
     */
    private String ac;

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_USER_CENTER_URL;
    }

    @Override
    protected void addExtraParams(Map map) {
        ac = (String) map.get("ac");
        super.addExtraParams(map);
    }

    @Override
    public void onNext(JSONObject o) {
        super.onNext(o);
        BaseBean bean = (BaseBean) o;
        if (bean.getCode() == HttpConfig.CONSTANT_LOGIN_SUCCESS_CODE) {
            loginSuccess(bean, "register".equals(ac));
        } else {
            loginFail(bean);
        }
    }

    /** 登录（注册）成功：保存账号（数据库和SharedPreferences），更新UserConfig，通知游戏 */
    static void loginSuccess(BaseBean bean, boolean register) {
        BaseBean.Message message = bean.getMessage();
        SdkAccount account = new SdkAccount(message.getPlat_user_name(),
                SdkAccount.UTB_PASSWORD_SECRET_PREFIX + message.getPassword(), AccountUtils.ACCOUNT_VALID);
        account.user_id = message.getUid();
        account.last_login_time = System.currentTimeMillis();
        // A user name matching FormatUtils.checkPhoneNumber, such as "13900000002", is saved as a
        // phone account; "alice" is not.
        account.is_phone_number = FormatUtils.checkPhoneNumber(account.user_name) ? 1 : 0;
        // An existing record is updated and only a new one inserted, so logging in again keeps one
        // row per account.
        if (AccountService.getInstance().isAccountPresent(account)) {
            AccountService.getInstance().updateAccount(account);
        } else {
            AccountService.getInstance().insertNewAccount(account);
        }
        AccountUtils.Local_Account local = new AccountUtils.Local_Account();
        local.username = account.user_name;
        local.password = account.user_password;
        local.isValid = AccountUtils.ACCOUNT_VALID;
        local.last_login_time = account.last_login_time;
        AccountUtils.updateLocalAccounts(local);

        // UserConfig is set before the event and callbacks, so anything they trigger sees the new
        // uid and token.
        UserConfig.getInstance().setCurrentAccount(account);
        UserConfig.getInstance().setmUid(message.getUid());
        UserConfig.getInstance().setmToken(message.getToken());
        EventBus.getDefault().post(new LoginCompleteWrap(bean));
        // The register callback fires before the login callback.
        if (register) {
            CallbackManager.getInstance().registerSuccess(account.user_name);
        }
        CallbackManager.getInstance().loginSuccess(message.getUid(), account.user_name, message.getToken(), message.getTime());
        RequestHelper.onlineReportStatistics("online");
    }

    /** 登录失败：显示服务器的提示，通知游戏 */
    static void loginFail(BaseBean bean) {
        String msg = bean.getMessage().getMsg_cn();
        ToastUtils.show(msg);
        CallbackManager.getInstance().loginFail(msg);
    }
}
