/*
 * Reads the server's floating-window switch and stores it in QdSdkConfig; any other result code
 * only shows the server's message and keeps the stored switch.
 */
package com.obvifen.sdk.net;

import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.net.CheckFloatwinStatusBean;

import java.util.Map;

import org.json.JSONObject;

public class CheckFloatwinStatus extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_CHECK_FLOATWINDOWS_STATUS_URL;
    }

    @Override
    protected void addExtraParams(Map map) {
        super.addExtraParams(map);
    }

    @Override
    public void onNext(JSONObject o) {
        super.onNext(o);
        // On success, a missing "float_switch" is stored as 0, the optInt fallback.
        CheckFloatwinStatusBean bean = (CheckFloatwinStatusBean) o;
        if (bean.getCode() != HttpConfig.CONSTANT_FLOAT_WINDOW_STATUS_SUCCESS_CODE) {
            ToastUtils.show(bean.getMessage().getMsg_cn());
            return;
        }
        // 后台悬浮窗开关
        QdSdkConfig.setgFloatWindowSwitch(bean.getMessage().optInt("float_switch"));
    }
}
