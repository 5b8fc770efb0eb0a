/*
 * Fetches the game list shown on the floating web page and keeps it in a static field that
 * getGameList reads; a non-zero code only shows the server's message.
 */
package com.obvifen.sdk.net;

import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.net.CheckFloatwinGameBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckFloatwinGame extends BaseRequest {
    /**
     * Null until the first successful response; a failed request leaves any earlier list in place.
     */
    private static JSONArray gameList;

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_FLOATWINDOW_GAME_LIST_URL;
    }

    @Override
    protected void addExtraParams(Map map) {
        super.addExtraParams(map);
    }

    @Override
    public void onNext(JSONObject o) {
        super.onNext(o);
        CheckFloatwinGameBean bean = (CheckFloatwinGameBean) o;
        if (bean.getCode() != 0) {
            ToastUtils.show(bean.getMessage().getMsg_cn());
            return;
        }
        // 悬浮窗页面的游戏下载列表
        gameList = bean.getMessage().optJSONArray("list");
    }

    public static JSONArray getGameList() {
        return gameList;
    }
}
