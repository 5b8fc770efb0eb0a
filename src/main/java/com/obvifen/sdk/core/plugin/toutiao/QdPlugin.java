/*
 * Connects the SDK's plugin lifecycle to the AppLog analytics library and mirrors START_APP,
 * REGISTER and EVENT_PAY events to the SDK's own server through RequestHelper.reportLog. onCreate
 * must run first, because it stores the Context that every later call uses and snapshots device
 * identifiers. register records the uid that later reports carry. checkOrderStatus turns a money
 * string into a purchase event. report builds each payload from two SharedPreferences files plus
 * the event data.
 */
package com.obvifen.sdk.core.plugin.toutiao;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.orhanobut.logger.Logger;
import com.obvifen.net.RequestHelper;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.plugin.IPlugin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QdPlugin extends IPlugin {
    private static final String TAG = "TouTiao";
    private String deviceid;
    private String imei;
    private String ditchId;
    private String commonGameID;
    private String channelId;
    /**
     * Stays empty until register runs, so the START_APP report sent from onCreate carries an empty
     * uid.
     */
    private String sdkUid="";//用户uid
    /**
     * Filled asynchronously by the OAID observer that report installs; reports sent before that
     * callback fires carry an empty string.
     */
    private String pluginOaid="";
    private Context mContext;


    @Override
    public String getName() {
        return "TouTiao";
    }

    @Override
    public String getVersion() {
        return "V1.0";
    }

    @Override
    public String getDescription() {
        return "name: " + getName() + " version: " + getVersion();
    }

    @Override
    public void onCreate(Context context, Map<String, String> pluginConfig) {
        super.onCreate(context, pluginConfig);

        Logger.i("toutiao module call on create1"
        );
        QdJvLog.info(TAG, "toutiao module call on create1");

        mContext = context;
        String appName = pluginConfig.get("AppName");
        String channel = pluginConfig.get("Channel");
        String appId = pluginConfig.get("AppId");
        commonGameID = QdSdkConfig.getgGameId();
        // 渠道信息
        ditchId = pluginConfig.get("obvifenDitchId");
        channelId = QdSdkConfig.getgChannelId();
        // IMEI and Android id are copied once here, so later reports keep these values even if
        // InfoConfig changes; OAID, by contrast, is read from InfoConfig on each report.
        imei = InfoConfig.IMEI;
        deviceid = InfoConfig.androidId;

        Logger.d("appName: " + appName+
                " channel: " + channel +
                " appId: " + appId);
        QdJvLog.debug(TAG, "appName: " + appName+
                " channel: " + channel  +
                " appId: " + appId);

        // AppLog is initialised only when all three keys are present; the START_APP report below
        // is sent either way.
        if (appId != null && appName != null && channel != null) {
            InitConfig config = new InitConfig(appId, channel);
            config.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable throwable) {
                    Log.e(TAG + "control", msg, throwable);
                }
            });

            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setAbEnable(true);
            config.setAutoStart(true);
            AppLog.init(mContext, config);  //初始化
        }


        report("START_APP",0);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.onPause(mContext);
    }

    @Override
    public void register(Map<String, String> pluginConfig) {
        super.register(pluginConfig);
        QdJvLog.debug(TAG, "register");
        // A missing uid resets sdkUid to an empty string rather than keeping the value from an
        // earlier registration.
        if ( pluginConfig.get("uid") != null) {
            sdkUid = pluginConfig.get("uid");
        }else{
            sdkUid = "";
        }
        // The registration method sent to AppLog is always the literal "wechat".
        GameReportHelper.onEventRegister("wechat", true);
        report("REGISTER",0);
    }

    @Override
    public void checkOrderStatus(Map<String, String> pluginConfig) {
        super.checkOrderStatus(pluginConfig);
        String moneyStr = pluginConfig.get("money");
        Log.e(TAG, "checkOrderStatus money: " + moneyStr);
        // With no money key nothing is reported. A value that is not a whole number makes
        // Integer.parseInt throw NumberFormatException out of this method, so no event is sent.
        // For example, "600" becomes 600 and is reported both to AppLog and as EVENT_PAY with
        // money 600.
        if (moneyStr != null) {
            int priceInt = Integer.parseInt(moneyStr);
            QdJvLog.debug(TAG, "onEventPurchase money: " + priceInt);
            GameReportHelper.onEventPurchase(null, null, null, 0, null, "¥", true, priceInt);
            Log.e(TAG, "onEventPurchase money: " + priceInt);
            report("EVENT_PAY",priceInt);
        }
    }



    /**
     * 上报插件事件
     *
     * type: EVENT_PAY 支付   REGISTER 注册   START_APP 启动游戏
     * data: EVENT_PAY 时为支付金额，其余为 header_custom 自定义info
     */
    private void report(String type,int money) {

        // Installs a fresh OAID observer on every report; the id it delivers lands in pluginOaid
        // for later reports, not necessarily this one.
        if (mContext != null) {

            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                    Log.e("wutest", oaid.id);
                    pluginOaid = oaid.id;
                }
            });
        }




        SharedPreferences shPref = mContext.getSharedPreferences("header_custom", Context.MODE_PRIVATE);
        // Non-pay events forward whatever JSON string is stored under header_custom_info; when
        // nothing is stored, the default object shown here is used.
        String datainfo = shPref.getString("header_custom_info","{\"header_custom_info\":\"null\"}");

        JSONObject datainfos = new JSONObject();
        HashMap<String, String> params = new HashMap<>();
        String priceInt2 = String.valueOf(money);
        Logger.d("priceInt2=" + priceInt2);

        // EVENT_PAY builds {"total_currency_amount": money, "is_paid": true}. Other types parse
        // the stored string, and if parsing fails datainfos stays the empty object created above.
        if (type.equals("EVENT_PAY")) {
            try {
                datainfos.put("total_currency_amount", money);
                datainfos.put("is_paid", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                datainfos = new JSONObject(datainfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.e("cytoutiao","datainfo="+datainfo);
        Logger.d("datainfo=" + datainfo);

        SharedPreferences shPref2 = mContext.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
        // Every entry of the applog_stats preferences becomes a top-level key of the data object,
        // and the event object is nested under the key heder_custom, spelled as written. For
        // EVENT_PAY with 600, the result is the stats entries plus
        // "heder_custom":{"total_currency_amount":600,"is_paid":true}.
        Map<String, ?> map1 = shPref2.getAll();

        JSONObject datainfo1 = new JSONObject(map1);

        try {
            datainfo1.put("heder_custom",datainfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            //请求入参
            params.put("ac", "market_report_sdk_log"); //网络接口
            params.put("channel_id", channelId); //渠道号
            params.put("device", imei);//IMEI
            params.put("android_id", deviceid); //AndroidId
            params.put("oaid", InfoConfig.OAID); //OAID

            params.put("plugin_oaid", pluginOaid); //PLUGIN_OAID

            params.put("type", type);    //EVENT_PAY 支付  REGISTER 注册   START_APP 启动游戏
            params.put("data", datainfo1.toString());   //data json 格式需要
            params.put("uid", sdkUid);   //sdk uid
            Logger.d("pluginn report sdkUid: " + sdkUid);

            Logger.d("Plugin report params: ");
            Logger.d(params);
            Logger.d("type: " + type +" data: " + datainfo1.toString());

            QdJvLog.debug(TAG, params.toString());
            QdJvLog.debug(TAG, "type: " + type + " data: " + datainfo1.toString());


            // Exceptions from this block are caught and only printed, so a failed send does not
            // propagate to onCreate, register or checkOrderStatus.
            RequestHelper.reportLog(params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
