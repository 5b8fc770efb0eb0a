/*
 * Fetches the address of the floating web page and stores it in QdSdkConfig; a non-zero code shows
 * the server's message and keeps the earlier address.
 */
package com.obvifen.sdk.net;

import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.net.MainViewStatusBean;

import java.util.Map;

import org.json.JSONObject;

public class CheckMainViewStatus extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_MAIN_VIEW_STATUS;
    }

    @Override
    protected void addExtraParams(Map map) {
        super.addExtraParams(map);
    }

    @Override
    public void onNext(JSONObject o) {
        super.onNext(o);
        // On a zero code, a missing "float_url" is stored as an empty string, the optString
        // default.
        MainViewStatusBean bean = (MainViewStatusBean) o;
        if (bean.getCode() != 0) {
            ToastUtils.show(bean.getMessage().getMsg_cn());
            return;
        }
        // 悬浮窗页面地址
        QdSdkConfig.setgFloatWindowUrl(bean.getMessage().optString("float_url"));
    }
}
