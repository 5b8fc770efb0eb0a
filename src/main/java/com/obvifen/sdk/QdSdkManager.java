/*
 * Process-wide facade that a game calls for SDK setup, login, logout, payment, role reporting and
 * lifecycle events. init resolves the channel, stores configuration, and starts core, service and
 * plugin work. login, logout and showLogin drive the login views, callbacks, floating windows and
 * online-time reporting. State passes between calls through instance flags: isFistLogin decides
 * what the first login does, and isShowExitDialog with exitMsg carries a message from
 * logout(String) to the next showLogin. init must run first, because it sets the contexts that
 * later calls use.
 */
package com.obvifen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.obvifen.plugin_interface.PluginManager;
import com.obvifen.sdk.config.TimerConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.config.UserInfoConfig;
import com.obvifen.sdk.core.CoreManager;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.protocol.IQdInitCallback;
import com.obvifen.sdk.core.protocol.IQdLoginCallback;
import com.obvifen.sdk.core.protocol.IQdLogoutCallback;
import com.obvifen.sdk.core.protocol.IQdPayCallback;
import com.obvifen.sdk.core.protocol.IQdRegisterCallback;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.service.Status;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.entity.RoleStatisticsInfoBean;
import com.obvifen.sdk.feature.CallbackManager;
import com.obvifen.sdk.feature.ExitGameDialog;
import com.obvifen.sdk.feature.PayViewManager;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.floatwindow.FloatWebView;
import com.obvifen.sdk.feature.floatwindow.FloatWindowService;
import com.obvifen.sdk.feature.redrainfloatwindow.RedRainTask;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.service.QdServiceSdk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QdSdkManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static QdSdkManager sdkManager;
    private Context mContext;
    private Activity mActivity;
    private static final String TAG = QdSdkManager.class.getSimpleName();
    /**
     * true until the first login call. That call runs the tips check instead of opening a login
     * view.
     */
    private boolean isFistLogin = true;
    /**
     * Static, so once any init passes the guard, later init calls skip the configuration steps.
     */
    private static boolean isInit;

    /**
     * 是否显示已退出游戏，直接拉起登录
     */
    private boolean isShowExitDialog = false;

    private static boolean isShow;

    private Intent mFloatWindowIntent;

    private String exitMsg = "";


    protected QdSdkManager() {

    }

    public static QdSdkManager getInstance() {
        if (sdkManager == null) {
            sdkManager = new QdSdkManager();
        }
        return sdkManager;
    }
    public Activity getActivity(){
        return mActivity;
    }
    /**
     * Logging, channel lookup and domain setup run on every call. Everything after the isInit
     * check runs only on the first call. initCallback is invoked only from the core init's
     * success.
     */
    public void init(final Activity activity, String gameid, String loginkey, String gamename,String channel_id, String orientation, String openRegister, String floatLocaFloat, final IQdInitCallback initCallback) {
        final String finalChannelid_real;
        mContext = activity;
        mActivity = activity;
        CoreManager.initLog(mContext);
        //渠道逻辑代码
        String channelid = channel_id;
        // When the channel class and method can be loaded by reflection, their result replaces
        // channel_id. Any of the caught reflection failures falls back to channel_id.
        String className = "com.bytedance.hume.readapk.HumeSDK";
        try {
            Class<?> aClass_ChannelID = Class.forName(className);
            Method method_ChannelID = aClass_ChannelID.getMethod("getChannel", android.content.Context.class);
            Object object_ChannelID = aClass_ChannelID.newInstance();
            channelid = (String) method_ChannelID.invoke(object_ChannelID, activity);
            Logger.i("TouTiao使用反射获取到channelid,channelid:" + channelid);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
            channelid = channel_id;
            Logger.i("TouTiao反射获取不到channelid，使用默认配置的channelid,channelid:" + channelid);
        }
        finalChannelid_real = channelid;
        //初始化SDK内置域名状态
        CoreManager.initDomain(activity);
        if (isInit) return;
        isInit = true;
        CallbackManager.getInstance().setContext(mContext);
        ViewManager.init(mActivity);
        PayViewManager.getInstance().init(mActivity);
        Logger.d("初始化参数：gameid = " + gameid + ",loginkey = " + loginkey + ",gamename = " + gamename + ",orientation = " + orientation);
        // 设置配置参数
        QdSdkConfig.setgGameId(gameid);
        QdSdkConfig.setgLoginKey(loginkey);
        QdSdkConfig.setgGameName(gamename);
        QdSdkConfig.setgOrientation(orientation);
        QdSdkConfig.setgChannelId(finalChannelid_real);

        //float
        float gFloatLocationPer = 0.5f;
        try{
             gFloatLocationPer = Float.parseFloat(floatLocaFloat);
            //参数不在0-1的区间则为默认配置
            if(gFloatLocationPer>1 || gFloatLocationPer<0){
                gFloatLocationPer = 0.5f;
            }

        }catch (Exception e){
            Logger.e("floatLocationFloat参数错误: "+e.getMessage());
            e.printStackTrace();
        }
        QdSdkConfig.setgFloatLocationPer(gFloatLocationPer);
        //openRegister
        if (openRegister.equals("0")) {
            QdSdkConfig.setgOpenRegister(0);
        } else {
            QdSdkConfig.setgOpenRegister(1);
        }
        // On success the service SDK is initialized with the resolved channel, the init-status
        // request is sent, and only then is the game's callback told.
        CoreManager.init(mContext, new IQdInitCallback() {
            @Override
            public void success() {
                QdServiceSdk.getInstance().init(mContext, gameid, finalChannelid_real);
                RequestHelper.doInitStatusRequest();
                initCallback.success();
            }
        });

        // Runs as soon as CoreManager.init returns, without waiting for its success callback.
        RequestHelper.checkDomain();
    }


    /**
     * 设置角色信息
     */
    public void setUserInfo(RoleStatisticsInfoBean info) {
        // Copies the role fields into the static UserInfoConfig that other requests read.
        UserInfoConfig.roleId = info.getRoleId();
        UserInfoConfig.roleName = info.getRoleName();
        UserInfoConfig.serverId = info.getServerId();
        UserInfoConfig.serverName = info.getServerName();
        UserInfoConfig.roleLevel = info.getRoleLevel();
    }

    /**
     * When the reflective lookup succeeds, its channel overwrites any "Channel" value already in
     * devopsParam. On failure the existing value stays.
     */
    public void initPlugin(Context context, Map<String, String> devopsParam) {
        String channelid = "";
        String className = "com.bytedance.hume.readapk.HumeSDK";
        try {
            Class<?> aClass_ChannelID = Class.forName(className);
            Method method_ChannelID = aClass_ChannelID.getMethod("getChannel", android.content.Context.class);
            Object object_ChannelID = aClass_ChannelID.newInstance();
            channelid = (String) method_ChannelID.invoke(object_ChannelID, context);
            if (devopsParam != null) devopsParam.put("Channel",channelid);
            Logger.i("TouTiao使用反射获取到channelid,channelid:" + channelid);
            Log.e("plugintest", String.valueOf(devopsParam));
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
            Logger.i("TouTiao反射获取不到channelid，使用默认配置的channelid,channelid:" + (devopsParam == null ? null : devopsParam.get("Channel")));
        }
        // The plugin is created and started only when both the parameters and the context are
        // present.
        if(devopsParam !=null && context!=null){
            Plugins.getInstance().init(new PluginManager());
            Plugins.getInstance().getPlugin().onCreate(context,devopsParam);
        }else {
            Logger.e("initPlugin error");
            Logger.e("插件参数或者Context为空");
            QdJvLog.error(TAG, "initPlugin error, 插件参数或者Context为空");
        }
    }


    /**
     * 设置登录、登出回调逻辑
     */
    public void setCallback(IQdLoginCallback loginCallback, IQdLogoutCallback logoutCallback) {
        CallbackManager.getInstance().setLoginCallback(loginCallback);
        CallbackManager.getInstance().setmLogoutCallback(logoutCallback);
    }

    /**
     * 设置注册回调逻辑
     */
    public void setRegisterCallback(IQdRegisterCallback registerCallback) {
        CallbackManager.getInstance().setRegisterCallback(registerCallback);
    }

    /**
     * 切换账号
     */
    public void switchUser() {
        // Switching account is exactly a logout; the login view opens later through showLogin.
        logout();
    }


    /**
     * 登录
     */
    public void login() {
        //关闭悬浮活动窗口
        FloatWebView.destroyFloatWebView();
        // The first call runs the tips check and clears the flag, so every later call opens the
        // login view directly.
        if (!isFistLogin) {
            showLogin();
        } else {
            RequestHelper.checkTips();
            isFistLogin = false;
        }
    }

    /**
     * 登出
     */
    public void logout() {
        // Marks the account switch before anything else. The logout callback then runs, so
        // setCallback must have been called first.
        SharedPreferencesService.setSwitchAccount(Status.YES);
        Log.e("logintest","isSwitchAccount　maybe yes");
        CallbackManager.getInstance().getmLogoutCallback().success();
        Plugins.getInstance().getPlugin().logout();
        // The countdown is stopped before the "offline" report, so no timer-driven "online" report
        // follows the logout.
        TimerConfig.timerOnlineReportStop();//停止在线上报计时
        RequestHelper.onlineReportStatistics("offline");//登出上报
        UserConfig.getInstance().setOnlineToken("");//清除在线时长接口返回的token
        // Role data, red-rain and floating-window services are cleared after the reports.
        UserInfoConfig.clear();
        hideRedRainWindow();
        hideFloatWindow();
        FloatWindowService.setIsRedRain(false);
        FloatWindowService.destroyFloatService(mContext);
        FloatWindowService.stopCheckService();
        CallbackManager.getInstance().clearLoginCallbackBean();
    }

    /**
     * 登出，显示活动退出提醒语
     *
     * @param msg 退出提醒语
     */
    public void logout(String msg) {
        // The flags are set after logout, so the message appears on the next showLogin.
        logout();
        isShowExitDialog = true;
        exitMsg = msg;
    }

    /**
     * 充值
     */
    public void pay(PayInfoBean payInfoBean, IQdPayCallback payCallback) {
        // The payment callback and bean are stored before the coupon request, which comes next in
        // the flow.
        CallbackManager.getInstance().setPayCallback(payCallback);
        PayViewManager.getInstance().setPayInfoBean(payInfoBean);

        RequestHelper.getCouponList(payInfoBean);
    }

    /**
     * 角色相关数据统计的上报
     *
     * @param event  事件 "create_role" "role_level_up" "enter_server"
     */
    public void uploadRoleInfo(String event, RoleStatisticsInfoBean bean) {
        // An invalid event or a null bean returns early, with no plugin event and no upload.
        if (!StringUtils.isStringValid(event) || bean == null) {
            return;
        }
        if (event.equals("create_role")){
            //创建角色成功时通知插件
            Plugins.getInstance().getPlugin().RoleEvent();
        } else if (event.equals("role_level_up")){
            //角色升级时通知插件，需先判断等级是否为数字
            if(isNumeric(bean.getRoleLevel())){
                Plugins.getInstance().getPlugin().LevelEvent(Integer.parseInt(bean.getRoleLevel()));
            }
        }else if(event.equals("enter_server")){
            RedRainWindow();
        }
        // Runs for every valid event, including names not matched above.
        RequestHelper.uploadRoleStatistics(event, bean);
    }

    //判断字符串是否均为数字组成
    public static boolean isNumeric(String str){
        // matches needs the whole string to be digits, so "" and "1a" return false.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }


    /**
     * 显示悬浮窗，后台配置关闭悬浮窗时不显示
     * */
    public void showFloatWindow(Context context) {
        // Returns early when the server configuration turns the floating window off.
        if(!QdSdkConfig.isOpenFloatWindow()){
            Logger.e("后台已配置关闭悬浮窗");
            return;
        }
        FloatWindowService.startFloatService(context);
    }

    public void RedRainWindow() {
        // Each call builds and initializes a new task with the stored context.
        RedRainTask mRedRainTask = new RedRainTask(mContext);
        mRedRainTask.init();
    }

    public void hideRedRainWindow() {
        // 将红包雨初始化停掉
        RedRainTask.closeTask();
    }

    // 登录窗口和换号窗口的选择交给sdk
    public void showLogin() {
        // On the first ever login the phone view opens and the status is saved. After that, a
        // saved last account selects the account view, otherwise the phone view.
        if (!SharedPreferencesService.isFirstLogin()) {
            // 登陆
            ViewManager.getInstance().showPhoneLoginView();
            SharedPreferencesService.setFirstLoginStatus(Status.YES);
        } else {
            if (AccountService.getInstance().getLastAccount() != null) {
                // 切换账号
                ViewManager.getInstance().showAccountLoginView();
            } else {
                ViewManager.getInstance().showPhoneLoginView();
            }
        }

        // 显示弹窗
        showExitDialog();
    }

    /**
     * 隐藏悬浮窗
     * */
    public void hideFloatWindow() {
        FloatWindowService.destroyFloatService(mContext);

    }

    private void showExitDialog() {
        if (isShowExitDialog) {
            ExitGameDialog.Builder builder = new ExitGameDialog.Builder(mContext);
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create(exitMsg).show();
            // Reset after showing, so a message is shown at most once per logout(String).
            isShowExitDialog = false;
            exitMsg = "";
        }
    }


    public void Create(Activity activity) {
        // Replaces the stored context with the activity's base context; mActivity is left
        // unchanged.
        mContext = activity.getBaseContext();
    }

    /**
     * Forwards destruction to the plugin, then dismisses any open SDK dialog.
     */
    public void onDestroy(Activity activity) {
        // 调用插件方面
        Plugins.getInstance().getPlugin().onDestroy();
        // 清除所有的Dialog
        ViewManager.getInstance().dismissDialog();
    }

    public void startAntiAddict() {

    }

    public void endAntiAddict() {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onResume(Activity activity) {
        // 调用插件方面
        Plugins.getInstance().getPlugin().onResume();
    }

    public void onPause(Activity activity) {
        // 调用插件方面
        Plugins.getInstance().getPlugin().onPause();
    }


    public void onStop(Activity activity) {

    }

    public void onRestart(Activity activity) {
        // 调用插件方面
        Plugins.getInstance().getPlugin().onRestart();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("resulttest","onActivityResult");
    }
}
