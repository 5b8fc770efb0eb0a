/*
 * Runs one red-envelope rain round as a chain of four server calls, each started from the previous
 * callback: fetch the config, join, read this player's amount, then read the round's winner list
 * and toast the result. A static current marks the live task, and every step passes through ok().
 * Closing the task or starting another one makes the stale chain stop at its next response.
 */
package com.obvifen.sdk.feature.redrainfloatwindow;

import android.content.Context;
import android.widget.Toast;

import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.core.protocol.IResonpseCallback;
import com.obvifen.sdk.entity.net.BaseBean;
import com.obvifen.sdk.entity.net.CheckListRedRainApiBean;
import com.obvifen.sdk.entity.net.CheckRedRainApiBean;
import com.obvifen.sdk.entity.net.JoinRedRainAPIBean;
import com.obvifen.sdk.entity.net.RedEnvelopeApiBean;
import com.obvifen.sdk.net.RequestHelper;

import org.json.JSONObject;

/**
 * 红包雨：配置 → 参加 → 查询所得 → 本场列表，最后提示玩家所得
 */
public class RedRainTask {
    /** 正在进行的任务，closeTask后为空，旧任务的后续步骤不再执行 */
    private static RedRainTask current;
    private final Context context;
    /**
     * Amount from the check step, held until the list step builds the final message.
     */
    private String money;

    public RedRainTask(Context context) {
        this.context = context;
    }

    public void init() {
        // Claiming current before the first request makes the pending callbacks of any older task
        // fail ok() and stop.
        current = this;
        RequestHelper.getRedRainConf(new IResonpseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                if (!ok(response)) return;
                RedConfig.getInstance().setRedEnvelopeBean((RedEnvelopeApiBean) response);
                RequestHelper.joinRedRain(new IResonpseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!ok(response)) return;
                        JoinRedRainAPIBean bean = (JoinRedRainAPIBean) response;
                        RedConfig.getInstance().setActivity(bean.getActivity_time(), bean.getActivity_token());
                        checkGain();
                    }
                });
            }
        });
    }

    private void checkGain() {
        RequestHelper.checkRedRain(new IResonpseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                if (!ok(response)) return;
                money = ((CheckRedRainApiBean) response).getMoney();
                RequestHelper.checkListRedRain(new IResonpseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!ok(response)) return;
                        // The winner count is the length of the returned list, so money "5" with
                        // 12 entries gives a toast saying 5 元 was won and 12 people won this
                        // round.
                        int count = ((CheckListRedRainApiBean) response).getList().length();
                        show("恭喜获得红包" + money + "元，本场共" + count + "人获得");
                        // Clearing current ends the task, so a late repeated response is ignored.
                        current = null;
                    }
                });
            }
        });
    }

    /** 任务未关闭且应答成功；失败时提示服务器的信息并结束 */
    private boolean ok(JSONObject response) {
        // An identity check rather than a null check: a newer task taking over current also stops
        // this one.
        if (current != this) return false;
        BaseBean bean = (BaseBean) response;
        if (bean.getCode() == 0) return true;
        show(bean.getMessage().getMsg_cn());
        current = null;
        return false;
    }

    private void show(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void closeTask() {
        current = null;
    }
}
