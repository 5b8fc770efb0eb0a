/*
 * Runs a check for the logged-in uid as a step of the PayViewManager pay flow. A code other than
 * the success constant ends the flow through payFail with the server's message, and success moves
 * on to acquirePayOrder.
 */
package com.obvifen.sdk.net;

import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.entity.net.ChargeAuthenticateBean;
import com.obvifen.sdk.feature.PayViewManager;

import java.util.Map;

import org.json.JSONObject;

public class ChargeAuthenticate extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_CHARGE_AUTHENTICATE_URL;
    }

    @Override
    protected void addExtraParams(Map map) {
        //充值的是当前登录用户
        map.put("uid", UserConfig.getInstance().getmUid());
        super.addExtraParams(map);
    }

    @Override
    public void onNext(JSONObject o) {
        super.onNext(o);
        ChargeAuthenticateBean bean = (ChargeAuthenticateBean) o;
        if (bean.getCode() != HttpConfig.CONSTANT_CHECK_REAL_NAME_STAUTS_SUCCESS_CODE) {
            PayViewManager.getInstance().payFail(bean.getMessage().getMsg_cn());
            return;
        }
        // Only a passing check reaches this, so an order is requested only after it.
        PayViewManager.getInstance().acquirePayOrder();
    }
}
