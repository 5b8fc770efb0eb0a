/*
 * Sets up logging, domain selection and device info for the SDK. init fills InfoConfig from Build,
 * the secure Android ID, the active network and, when permitted, the IMEI. It then opens the
 * account service and reports success. The work is synchronous, so the callback fires on the
 * caller's thread before init returns.
 */
package com.obvifen.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.permission.PermissionHelper;
import com.obvifen.sdk.core.protocol.IQdInitCallback;
import com.obvifen.sdk.core.service.AccountService;

public class CoreManager {
    private static boolean logReady;

    public static void initLog(Context context) {
        // The flag ensures the log adapter is added only once per process.
        if (!logReady) {
            Logger.addLogAdapter(new AndroidLogAdapter());
            logReady = true;
        }
    }

    public static void initDomain(Activity activity) {
        HttpConfig.checkDomainIsDebug(activity);
    }

    /** 读取设备信息、打开账号表，然后回调 */
    @SuppressWarnings("deprecation")
    public static void init(Context context, IQdInitCallback callback) {
        InfoConfig.deviceType = Build.MODEL;
        InfoConfig.systemVersion = Build.VERSION.RELEASE;
        InfoConfig.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // deviceId is simply the Android ID.
        InfoConfig.deviceId = InfoConfig.androidId;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // With no connectivity service or no active network the type is "none"; otherwise it is
        // the network's type name, such as WIFI.
        InfoConfig.networkType = network == null ? "none" : network.getTypeName();
        // The IMEI is read only when the helper reports permission; otherwise it keeps its
        // previous value, which is empty by default. A SecurityException sets it to empty.
        if (PermissionHelper.requestReadPhoneState(context)) {
            try {
                InfoConfig.IMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                InfoConfig.IMEI = "";
            }
        }
        AccountService.getInstance().init(context);
        // The callback runs only after AccountService init, so an exception there skips it.
        callback.success();
    }
}
