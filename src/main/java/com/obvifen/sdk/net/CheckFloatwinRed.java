/*
 * Polls whether the floating ball should show its red dot and passes the answer to
 * MyWindowManager.
 */
package com.obvifen.sdk.net;

import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.entity.net.CheckFloatwinRedBean;
import com.obvifen.sdk.feature.floatwindow.MyWindowManager;

import java.util.Map;

import org.json.JSONObject;

public class CheckFloatwinRed extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_FLOATWINDOW_REDPOINT_INTERVAL_URL;
    }

    @Override
    protected void addExtraParams(Map map) {
        super.addExtraParams(map);
    }

    @Override
    public void onNext(JSONObject o) {
        super.onNext(o);
        // Any non-zero code hides the dot. It shows only when the code is 0 and "red" equals 1.
        // With no ball on screen, the call does nothing.
        CheckFloatwinRedBean bean = (CheckFloatwinRedBean) o;
        // 悬浮球红点
        MyWindowManager.setRedPoint(bean.getCode() == 0 && bean.getMessage().optInt("red") == 1);
    }
}
