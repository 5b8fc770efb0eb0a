/*
 * Probes a URL with a plain request and reports whether it answered below status 500.
 */
package com.obvifen.sdk.core.utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {
    /** 向该地址发请求能得到应答（非5xx）即可用 */
    public static boolean isDomainAvailable(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each wait at most 5000 ms; a timeout throws and yields false.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            connection.disconnect();
            // A 404 still counts as available; only 5xx, a missing code (-1) or an exception gives
            // false.
            return code > 0 && code < 500;
        } catch (Exception e) {
            return false;
        }
    }
}
