/*
 * Sends "online_report" requests to the server and keeps repeating them while the server allows
 * it. onlineReportRequest builds a signed parameter map from device, platform and cached session
 * values, posts it, and reads the JSON reply. A successful non-offline reply supplies the next
 * interval in seconds. timerOnlineReportStart counts that interval down, and onFinish then calls
 * onlineReportRequest again with empty session arguments, so the cached time, token and uid are
 * reused. The timer field is the only handle on the pending report, and stop must null it before
 * start can schedule again.
 */
package com.obvifen.commonsdk;

import android.content.Context;
import android.os.CountDownTimer;

import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.log.ObvifenLoggerHelper;
import com.obvifen.commonsdk.util.HttpRequestUtil;
import com.obvifen.commonsdk.util.Md5;
import com.obvifen.commonsdk.util.QdDeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * All state is static, so there is one report cycle per process. Each successful report that is
 * not "offline" schedules the next one; a successful "offline" report stops the running timer.
 */
public class OnlineReport {

    private static final String TAG = OnlineReport.class.getName();

    /**
     * Null means no countdown is pending; start does nothing while this holds a timer.
     */
    private static CountDownTimer mReportTimer;
    /**
     * mComsdkTime, mComsdkToken and mUid are only overwritten by non-empty arguments, so
     * timer-driven calls, which pass "", send the last values given.
     */
    private static String mComsdkTime;
    private static String mComsdkToken;
    /**
     * Refreshed on every request; the timer's onFinish passes it back in.
     */
    private static Context mContext;
    private static String mUid;


    //开始上报计时
    public static void timerOnlineReportStart(int interval){
        // A second start while a countdown runs is ignored, and the new interval is dropped.
        if(mReportTimer == null){
            QdLogger.i(TAG, "在线时长上报时间" + interval);
            // The interval is in seconds, e.g. 300 becomes 300000 ms; ticks come every second but
            // onTick does nothing.
            mReportTimer = new CountDownTimer(interval * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Stopping first clears mReportTimer so the timerOnlineReportStart reached
                    // from the request below can create a new timer.
                    timerOnlineReportStop();
                    onlineReportRequest(mContext, "online", "", "", "");
                }
            };
            mReportTimer.start();

        }
    }

    //停止上报计时
    public static void timerOnlineReportStop(){
        if(mReportTimer != null){
            QdLogger.i(TAG, "停止上报");
            ObvifenLoggerHelper.info(TAG,"停止上报");
            mReportTimer.cancel();
            mReportTimer = null;
        }
    }
    /**
     * 在线时长上报
     * 参数（context, 上报的类型（online在线上报，offline登出上报）, comsdk_time, comsdk_token, uid）
     */
    public static void onlineReportRequest(Context context, String reportType, String comsdkTime, String comsdkToken, String uid){
        QdLogger.i(TAG, "onlineReportRequest reportType: " + reportType);
        ObvifenLoggerHelper.info(TAG,"onlineReportRequest reportType: " + reportType);
        mContext = context;
        QdLogger.i(TAG, "mContext isNull = " + (mContext == null));
        // Null or empty keeps the previously cached value.
        if(comsdkTime != null && !comsdkTime.equals("")){
            mComsdkTime = comsdkTime;
        }
        if(comsdkToken != null && !comsdkToken.equals("")){
            mComsdkToken = comsdkToken;
        }
        if(uid != null && !uid.equals("")){
            mUid = uid;
        }
        try{
            Map<String, String> mapMSAInfo = QdDeviceInfo.getMSAInfo(context);
            Map<String, String> map = new HashMap<String, String>();
            map.put("ac" ,"online_report");
            map.put("game_id", QdPlatInfo.getCommAppid(context));
            map.put("ditch_id", QdPlatInfo.getInstance().getDitchId());
            map.put("comsdk_version", CommonSdkFactory.getCommonSdkVersion());
            map.put("report_type", reportType);
            map.put("uid", mUid);
            map.put("comsdk_time", mComsdkTime);
            map.put("comsdk_token", mComsdkToken);
            map.put("device_type", QdDeviceInfo.getInstance().getDevType());
            map.put("system_version", QdDeviceInfo.getInstance().getSystemVersion());
            map.put("device", QdDeviceInfo.getInstance().getIMEI());

            map.put("oaid", mapMSAInfo.get("oaid"));

            map.put("app_ver", getVersionName(context));

            // The sign covers every entry put before it, so any new parameter must be added above
            // this line.
            map.put("sign", Md5.buildSign(map, QdPlatInfo.getCommAppkey(context)));


            // Goes to the primary report URL, with a backup URL also handed to the request helper.
            String resp = HttpRequestUtil.doRequest(QdConfig.OnlineReportUrl, QdConfig.OnlineReportUrl_backup, map);
            QdLogger.i(TAG, "onlineReport resp: " + resp);
            ObvifenLoggerHelper.info(TAG, "onlineReport resp: " + resp);

            // A reply that is not JSON or has no "code" throws and lands in the catch. For a
            // timer-driven call the timer is already stopped at that point, so the cycle ends
            // there.
            JSONObject object = new JSONObject(resp);
            if(object.getInt("code") == 0){
                // Offline reports never schedule another report, and stop the one that is counting down.
                if(!reportType.equals("offline")){
                    // A missing "data" or "interval" also throws, so nothing is rescheduled.
                    int interval = object.getJSONObject("data").getInt("interval");
                    QdLogger.i(TAG, "onlineReport 下一次上报时间: " + interval);
                    ObvifenLoggerHelper.info(TAG, "onlineReport 下一次上报时间: " + interval );

                    //开始新一轮上报计时
                    timerOnlineReportStart(interval);
                }else{
                    timerOnlineReportStop();
                }
            }else{
                //上报停止
                timerOnlineReportStop();
            }
        }catch (Exception e){
            e.printStackTrace();
            QdLogger.i(TAG, "上报错误: " + e.getMessage());
            ObvifenLoggerHelper.error(TAG, "onlineReport error: " + e.getMessage());
        }

    }

    /**
     * Returns the app's versionName for "app_ver", or "" if the lookup throws.
     */
    private static String getVersionName(Context context){
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
