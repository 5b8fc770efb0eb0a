/*
 * Shows the server's tip when the response carries a valid one, then always calls showLogin,
 * whatever the result code.
 */
package com.obvifen.sdk.net;

import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.net.BaseBean;

import java.util.Map;

import org.json.JSONObject;

public class CheckTips extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_CHECK_TIP_URL;
    }

    @Override
    protected void addExtraParams(Map map) {
        super.addExtraParams(map);
    }

    @Override
    public void onNext(JSONObject o) {
        super.onNext(o);
        // 有提示先显示，再拉起登录
        String tip = ((BaseBean) o).getMessage().optString("tip");
        if (StringUtils.isStringValid(tip)) {
            ToastUtils.show(tip);
        }
        // Login opens even after an error reply, so a failing tip request never blocks it.
        QdSdkManager.getInstance().showLogin();
    }
}
