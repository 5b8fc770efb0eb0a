/*
 * Handles registration replies by the "request_ac" parameter. Anything but "user_register" is a
 * code-sending request whose message is only toasted. "user_register" with the phone registration
 * success code logs the new player in, and any other code goes through UserCenter.loginFail.
 */
package com.obvifen.sdk.net;

import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.net.BaseBean;

import java.util.Map;

import org.json.JSONObject;

public class UserRegister extends BaseRequest {
    private String requestAc;

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_REGISTER_URL;
    }

    @Override
    protected void addExtraParams(Map map) {
        requestAc = (String) map.get("request_ac");
        super.addExtraParams(map);
    }

    @Override
    public void onNext(JSONObject o) {
        super.onNext(o);
        BaseBean bean = (BaseBean) o;
        if (!"user_register".equals(requestAc)) {
            // 发送验证码的结果
            ToastUtils.show(bean.getMessage().getMsg_cn());
        } else if (bean.getCode() == HttpConfig.CONSTANT_VERIFICATION_REGISTER_WITH_PHONE_SUCCESS_CODE) {
            // 手机注册成功即登录
            UserCenter.loginSuccess(bean, true);
        } else {
            UserCenter.loginFail(bean);
        }
    }
}
