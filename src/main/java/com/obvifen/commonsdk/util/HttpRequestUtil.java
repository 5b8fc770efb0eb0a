/*
 * Sends a form-encoded POST and falls back to a second URL when the first gives no result,
 * returning the response body as text.
 */
package com.obvifen.commonsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpRequestUtil {
    /** 表单POST到url，失败时换backupUrl；都失败返回null */
    public static String doRequest(String url, String backupUrl, Map<String, String> map) {
        // The backup is tried only when post returned null, meaning an exception or a non-200
        // status; an empty body from the first URL is kept.
        String resp = post(url, map);
        return resp != null ? resp : post(backupUrl, map);
    }

    private static String post(String url, Map<String, String> map) {
        try {
            StringBuilder form = new StringBuilder();
            // Keys and values are URL-encoded as UTF-8 and joined with &, so {a: "x y"} gives
            // a=x+y; a null value is sent as an empty string.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            // Any exception from here on, including one from a malformed url, ends in null.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only status 200 counts as success; other 2xx codes also return null.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // The whole body is buffered in memory before it is decoded as UTF-8.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
    }
}
