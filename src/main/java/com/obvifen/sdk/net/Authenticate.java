/*
 * Sends a real-name authentication request and toasts the server's Chinese message whatever the
 * result code.
 */
package com.obvifen.sdk.net;

import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.net.BaseBean;

import java.util.Map;

import org.json.JSONObject;

public class Authenticate extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_REAL_NAME_AUTH_URL;
    }

    @Override
    protected void addExtraParams(Map map) {
        super.addExtraParams(map);
    }

    @Override
    public void onNext(JSONObject o) {
        // Base handling runs first; the cast expects the response to arrive as a BaseBean.
        super.onNext(o);
        // 成功(1000)与失败都显示服务器的提示
        ToastUtils.show(((BaseBean) o).getMessage().getMsg_cn());
    }
}
