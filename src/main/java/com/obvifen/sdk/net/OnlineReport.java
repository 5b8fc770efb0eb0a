/*
 * Reports the player's online state with the uid, login token and last online token. A successful
 * "online" report stores the new online token and restarts the report timer with the server's
 * interval, so reports keep chaining. An "offline" report ends there.
 */
package com.obvifen.sdk.net;

import com.obvifen.sdk.config.TimerConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.entity.net.OnlineReportBean;

import java.util.Map;

import org.json.JSONObject;

public class OnlineReport extends BaseRequest {
    /**
     * Set when the parameters are built and read when the reply arrives, so each instance serves
     * one request.
     */
    private boolean offline;

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_ONLINE_REPORT_URL;
    }

    @Override
    protected void addExtraParams(Map map) {
        offline = "offline".equals(map.get("report_type"));
        // 服务器凭uid和登录token认人，凭上次返回的在线token接续时长
        UserConfig user = UserConfig.getInstance();
        map.put("uid", user.getmUid());
        map.put("token", user.getmToken());
        map.put("online_token", user.getOnlineToken());
        super.addExtraParams(map);
    }

    @Override
    public void onNext(JSONObject o) {
        super.onNext(o);
        OnlineReportBean bean = (OnlineReportBean) o;
        if (offline || bean.getCode() != HttpConfig.CONSTANT_LOGIN_SUCCESS_CODE) {
            return;
        }
        UserConfig.getInstance().setOnlineToken(bean.getMessage().getToken());
        TimerConfig.timerOnlineReportStart(bean.getMessage().optInt("interval"));
    }
}
