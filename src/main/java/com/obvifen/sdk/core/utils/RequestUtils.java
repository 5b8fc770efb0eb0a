/*
 * Sends form POSTs through one shared OkHttp client and signs parameter maps. sendRequest takes
 * parameters and URL from a BaseRequest, posts on an RxJava io thread, passes the body through the
 * request as a map step, builds the given JSONObject subclass from the body text, and delivers it
 * to the request as subscriber on the main thread. buildSign makes the MD5 signature over sorted
 * parameters plus a key.
 */
package com.obvifen.sdk.core.utils;

import android.os.Handler;
import android.os.Looper;

import com.obvifen.sdk.core.net.BaseRequest;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class RequestUtils {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 在io线程POST表单，经request.apply处理后构造成beanClass，在主线程回调request
     */
    public static void sendRequest(final BaseRequest request, final Class<? extends JSONObject> beanClass) {
        final Map<String, String> params = request.getURLParam();
        // A null parameter map cancels the send with no callback at all.
        if (params == null) {
            return;
        }
        final String url = request.getURL();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Observable.fromCallable(new Callable<ResponseBody>() {
            @Override
            public ResponseBody call() throws Exception {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are posted as empty strings.
                    form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
                return client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute().body();
            }
        }).map(request).map(new io.reactivex.functions.Function<ResponseBody, JSONObject>() {
            @Override
            public JSONObject apply(ResponseBody body) throws Exception {
                // The bean class needs a public constructor taking a String; a missing constructor
                // or bad JSON raises an error inside the stream.
                return beanClass.getConstructor(String.class).newInstance(body.string());
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.from(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                // Posting each emission to the main looper's handler makes the request's callbacks
                // run on the UI thread.
                mainHandler.post(command);
            }
        })).subscribe(request);
    }

    /**
     * 签名：键升序，跳过空值与ticket/sign，拼成k=v&...后接key取MD5
     */
    public static String buildSign(Map<String, String> map, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            // Example: {b=2, a=1, sign=x, c=} signs "a=1&b=2&" + key; blank values, ticket and
            // sign are left out and the trailing & stays.
            if (StringUtils.isStringValid(entry.getValue()) && !"ticket".equals(entry.getKey()) && !"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        return Md5Utils.md5Digest(sb + key);
    }
}
