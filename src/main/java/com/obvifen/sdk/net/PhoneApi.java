/*
 * Handles phone-number requests, choosing by the "ac" value it sent. Phone registration and
 * code-based phone login go through UserCenter's shared login success and failure paths. A passed
 * find_password check stores what the reset step needs, and a passed bind_phone marks the current
 * account as a phone account. Every other case toasts the server's message.
 */
package com.obvifen.sdk.net;

import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.net.BaseBean;

import java.util.Map;

import org.json.JSONObject;

public class PhoneApi extends BaseRequest {
    /**
     * The request map captured in addExtraParams; onNext reads it, so that method must have run
     * first.
     */
    private Map<String, String> sent;

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_PHONE_API_URL;
    }

    @Override
    protected void addExtraParams(Map map) {
        sent = map;
        super.addExtraParams(map);
    }

    @Override
    public void onNext(JSONObject o) {
        super.onNext(o);
        BaseBean bean = (BaseBean) o;
        String ac = sent.get("ac");
        boolean ok = bean.getCode() == HttpConfig.CONSTANT_VERIFICATION_CODE_SUCCESS_CODE;
        // 带验证码的手机号登录和快速注册：按登录处理
        if ("phone_register".equals(ac) || ("phone_login".equals(ac) && sent.containsKey("vcode"))) {
            if (ok) {
                // Only phone_register counts as a registration and fires the game's register
                // callback.
                UserCenter.loginSuccess(bean, "phone_register".equals(ac));
            } else {
                UserCenter.loginFail(bean);
            }
            return;
        }
        if (ok && "find_password".equals(ac)) {
            // 验证码校验通过，记下重置密码要用的手机号、验证码和账号
            UserConfig.getInstance().setResetPassword(sent.get("phone"), sent.get("code"), bean.getMessage().getPlat_user_name());
        } else if (ok && "bind_phone".equals(ac)) {
            // 绑定后成为手机号账号
            SdkAccount account = AccountService.getInstance().getAccountByName(UserConfig.getInstance().getCurrentAccount().user_name);
            account.is_phone_number = 1;
            AccountService.getInstance().updateAccount(account);
        }
        ToastUtils.show(bean.getMessage().getMsg_cn());
    }
}
