/*
 * Bridges game calls to QdSdkManager and turns its callbacks into ICommonCallback type codes.
 * initSDK must run first: it stores the Activity and callback that call() and the lifecycle
 * forwards rely on, initializes the underlying SDK, registers login and logout listeners, and
 * starts the plugin with manifest meta-data. Login success, logout and exitGame each also queue an
 * online or offline report on a lazily created background thread. Payments, role data and
 * statistics map game values to SDK beans or event names, and unrecognized actions are ignored.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.protocol.IQdInitCallback;
import com.obvifen.sdk.core.protocol.IQdLoginCallback;
import com.obvifen.sdk.core.protocol.IQdLogoutCallback;
import com.obvifen.sdk.core.protocol.IQdPayCallback;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.entity.RoleStatisticsInfoBean;
import com.obvifen.sdk.feature.floatwindow.FloatWindowService;
import com.obvifen.sdk.net.RequestHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用SDK：游戏调用的统一接口，转到QdSdkManager，结果以ICommonCallback的类型码回调
 */
public class QCentroSDK {
    private static QCentroSDK instance;
    private Activity mActivity;
    private ICommonCallback mCallback;
    /**
     * Handler bound to the report thread; stays null until the first onlineReport call creates it.
     */
    private Handler reportHandler;

    public static QCentroSDK getInstance() {
        if (instance == null) {
            instance = new QCentroSDK();
        }
        return instance;
    }

    public void initSDK(Activity activity, String appId, String appKey, ICommonCallback callback) {
        mActivity = activity;
        mCallback = callback;
        QdSdkManager sdk = QdSdkManager.getInstance();
        // The app label from the manifest is passed to the SDK as the app name.
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        // Only a portrait configuration selects the portrait constant; landscape and undefined
        // orientation both select the landscape one.
        String orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? QdSdkConfig.CONSTANT_PORTRAIT : QdSdkConfig.CONSTANT_LANGSCAPE;
        // Init success reaches the game as type 100.
        sdk.init(activity, appId, appKey, appName, QdPlatInfo.getInstance().getDitchId(), orientation, "1", "0.5", new IQdInitCallback() {
            @Override
            public void success() {
                call(100, null);
            }
        });
        // Login codes for the game are 115 on success, with uid, name, token and time in the
        // Bundle, 111 on failure and 113 on cancel; logout gives 120.
        sdk.setCallback(new IQdLoginCallback() {
            @Override
            public void success(String uid, String userName, String token, String time) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putString("plat_user_name", userName);
                bundle.putString("comsdk_token", token);
                bundle.putString("comsdk_time", time);
                call(115, bundle);
                // The online report is queued after the game has been told, and it carries the
                // login time and token.
                onlineReport("online", time, token, uid);
            }

            @Override
            public void fail(String msg) {
                call(111, null);
            }

            @Override
            public void cancel() {
                call(113, null);
            }
        }, new IQdLogoutCallback() {
            @Override
            public void success() {
                // The offline report is queued before the game receives 120.
                onlineReport("offline", "", "", "");
                call(120, null);
            }
        });
        // Plugin settings come from TT_ meta-data entries plus the ditch id; entries missing from
        // the manifest arrive as empty strings through getMeta.
        Map<String, String> pluginParams = new HashMap<>();
        pluginParams.put("AppId", QdPlatInfo.getInstance().getMeta(activity, "TT_APPID"));
        pluginParams.put("AppName", QdPlatInfo.getInstance().getMeta(activity, "TT_APPNAME"));
        pluginParams.put("Channel", QdPlatInfo.getInstance().getMeta(activity, "TT_CHANNEL"));
        pluginParams.put("obvifenDitchId", QdPlatInfo.getInstance().getDitchId());
        sdk.initPlugin(activity, pluginParams);
    }

    /**
     * action is always 0 and desc always empty; nothing is delivered while no callback has been
     * set by initSDK.
     */
    private void call(int callbackType, Bundle extendMap) {
        if (mCallback != null) {
            mCallback.commonCallFunc(callbackType, 0, "", extendMap);
        }
    }

    /** 在线时长上报在自己的线程上进行（网络请求与计时器都在该线程） */
    private void onlineReport(final String type, final String time, final String token, final String uid) {
        // The thread is started once and then reused, so reports run one at a time in the order
        // they were posted.
        if (reportHandler == null) {
            HandlerThread thread = new HandlerThread("comsdk-online-report");
            thread.start();
            reportHandler = new Handler(thread.getLooper());
        }
        reportHandler.post(new Runnable() {
            @Override
            public void run() {
                // For offline, the OnlineReport timer is stopped first, and then the request is
                // sent the same way as for online.
                if ("offline".equals(type)) {
                    OnlineReport.timerOnlineReportStop();
                }
                // mActivity is read when the task runs, not when it was posted.
                OnlineReport.onlineReportRequest(mActivity, type, time, token, uid);
            }
        });
    }

    public void loginSDK() {
        QdSdkManager.getInstance().login();
    }

    public void logoutSDK() {
        QdSdkManager.getInstance().logout();
    }

    public void checkAntiStatus() {
        QdSdkManager.getInstance().startAntiAddict();
    }

    public void uploadUserData(UserData userData) {
        String event;
        // Only ENTER_SERVER, CREATE_ROLE and ROLE_LEVEL_UP are uploaded; any other type returns
        // without touching the SDK.
        if (userData.type == GAME_ACTION.ENTER_SERVER) {
            event = "enter_server";
        } else if (userData.type == GAME_ACTION.CREATE_ROLE) {
            event = "create_role";
        } else if (userData.type == GAME_ACTION.ROLE_LEVEL_UP) {
            event = "role_level_up";
        } else {
            return;
        }
        RoleStatisticsInfoBean bean = new RoleStatisticsInfoBean(userData.roleId, userData.roleName,
                userData.serverId, userData.serverName, userData.roleLevel, "0");
        // The bean is stored as the current user info first and is then uploaded under the event
        // name.
        QdSdkManager.getInstance().setUserInfo(bean);
        QdSdkManager.getInstance().uploadRoleInfo(event, bean);
    }

    public void sendStatistics(GAME_ACTION action) {
        String process;
        // Only LOAD_RESOURCE, LOGIN_GAME and SELECT_SERVER produce a statistic; other actions are
        // dropped.
        if (action == GAME_ACTION.LOAD_RESOURCE) {
            process = "load_resource";
        } else if (action == GAME_ACTION.LOGIN_GAME) {
            process = "login_game";
        } else if (action == GAME_ACTION.SELECT_SERVER) {
            process = "select_server";
        } else {
            return;
        }
        RequestHelper.sendStatistics(process, "1", "");
    }

    public void pay(PayData payData) {
        // The total is price times amount in int arithmetic, so price 6 and amount 5 give 30; a
        // product beyond int range wraps around.
        PayInfoBean bean = new PayInfoBean(payData.price * payData.amount, payData.moneyName, payData.extra,
                payData.roleId, payData.roleName, payData.serverId, payData.serverName);
        QdSdkManager.getInstance().pay(bean, new IQdPayCallback() {
            @Override
            public void success(String msg) {
                payResult(msg, "1");
            }

            @Override
            public void fail(String msg) {
                payResult(msg, "2");
            }
        });
    }

    /**
     * Pay results reach the game as type 4000, with the message and type "1" for success or "2"
     * for failure.
     */
    private void payResult(String msg, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("pay_msg", msg);
        bundle.putString("type", type);
        call(4000, bundle);
    }

    /** SDK没有退出框，由游戏显示自己的确认框 */
    public void exitSDK() {
        // Only sends type 144 to the game; the offline report and float window cleanup happen in
        // exitGame.
        call(144, null);
    }

    /**
     * Queues the offline report, then hides the float window and stops its check service; the
     * logout listener is not invoked.
     */
    public void exitGame() {
        onlineReport("offline", "", "", "");
        QdSdkManager.getInstance().hideFloatWindow();
        FloatWindowService.stopCheckService();
    }

    public void onNewIntent(Intent intent) {
        QdSdkManager.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QdSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty: there is no start forward to the underlying SDK.
     */
    public void onStart() {
    }

    public void onRestart() {
        // The lifecycle forwards pass the Activity saved by initSDK, so they expect initSDK to
        // have run.
        QdSdkManager.getInstance().onRestart(mActivity);
    }

    public void onResume() {
        QdSdkManager.getInstance().onResume(mActivity);
    }

    public void onPause() {
        QdSdkManager.getInstance().onPause(mActivity);
    }

    public void onStop() {
        QdSdkManager.getInstance().onStop(mActivity);
    }

    public void onDestroy() {
        QdSdkManager.getInstance().onDestroy(mActivity);
    }
}
