/*
 * Holds static settings and session state shared across the app: default host, version and channel
 * ids, the game URL, the logged-in user, the last payment request and the fetched login
 * parameters.
 */
package com.torralio.yzdkl93;

import android.app.Activity;

import com.obvifen.commonsdk.PayData;

import org.json.JSONObject;

public class AppData
{
    static String resHost = "";
    static String gameId = "";
    static String channel = "2001";
    static String ver = "1"; // 资源版本号默认1
    static String imei = ""; //用户设备唯一标识
    static String platformId = "2";
    static String platform = "2";
    static String channelId = "2001";
    static String  gameUrl = "http://game.host-a.example/trunk/index_huowan.html" ;

    static String uid;
    static String userName;

    static PayData productInfo;

    static JSONObject rawParams;

    static void init(Activity act) {
        platform = "2";

    }
}
