/*
 * Loads the player's coupons as a step of the pay flow. A zero code opens the pay view with the
 * "coupons" array, and any other code ends the flow through payFail with the server's message.
 */
package com.obvifen.sdk.net;

import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.entity.net.CouponBean;
import com.obvifen.sdk.feature.PayViewManager;

import java.util.Map;

import org.json.JSONObject;

public class CouponApi extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_COUPON_URL;
    }

    @Override
    protected void addExtraParams(Map map) {
        super.addExtraParams(map);
    }

    @Override
    public void onNext(JSONObject o) {
        super.onNext(o);
        CouponBean couponBean = (CouponBean) o;
        if (couponBean.getCode() != 0) {
            PayViewManager.getInstance().payFail(couponBean.getMessage().getMsg_cn());
            return;
        }
        // optJSONArray gives null when "coupons" is absent, so showPayView can receive null.
        PayViewManager.getInstance().showPayView(couponBean.getMessage().optJSONArray("coupons"));
    }
}
