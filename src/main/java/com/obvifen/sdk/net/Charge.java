/*
 * Handles the reply to a charge request for the logged-in uid. A failure code goes to
 * PayViewManager.payFail. A paid order reports success to the game's pay callback and passes the
 * amount to the plugin. An unpaid order opens its pay_url and reports failure to the game.
 */
package com.obvifen.sdk.net;

import android.content.Intent;
import android.net.Uri;

import com.obvifen.sdk.Plugins;
import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.entity.net.BaseBean;
import com.obvifen.sdk.entity.net.ChargeBean;
import com.obvifen.sdk.feature.CallbackManager;
import com.obvifen.sdk.feature.PayViewManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Charge extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_CHARGE_URL;
    }

    @Override
    protected void addExtraParams(Map map) {
        //订单属于当前登录用户
        map.put("uid", UserConfig.getInstance().getmUid());
        super.addExtraParams(map);
    }

    @Override
    public void onNext(JSONObject o) {
        super.onNext(o);
        ChargeBean chargeBean = (ChargeBean) o;
        BaseBean.Message message = chargeBean.getMessage();
        if (chargeBean.getCode() != HttpConfig.CONSTANT_ACQUIRE_PAYORDER_SUCCESS_CODE) {
            PayViewManager.getInstance().payFail(message.getMsg_cn());
            return;
        }
        if (message.optBoolean("paid")) {
            CallbackManager.getInstance().getPayCallback().success("支付成功");
            //已支付订单通知插件，金额为元
            Map<String, String> map = new HashMap<>();
            // Integer division by 100 drops the remainder: 650 becomes "6" and 99 becomes "0".
            map.put("money", String.valueOf(message.optInt("money") / 100));
            Plugins.getInstance().getPlugin().checkOrderStatus(map);
            return;
        }
        //未支付：打开订单的支付页
        QdSdkManager.getInstance().getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message.optString("pay_url"))));
        CallbackManager.getInstance().getPayCallback().fail("订单未支付");
    }
}
