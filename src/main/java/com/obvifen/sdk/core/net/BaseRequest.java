/*
 * Base for SDK requests. It acts as an RxJava Observer of JSON responses and as a pass-through
 * mapper of response bodies. Subclasses supply the path and extra params, and getURLParam merges
 * the common params with the extras and adds a ticket signature. Received items go to the
 * listener, while errors are only logged.
 */
package com.obvifen.sdk.core.net;

import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.protocol.IResonpseCallback;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 请求基类：公共参数 + 额外参数，用登录key签名到ticket
 */
public abstract class BaseRequest implements Observer<JSONObject>, Function<ResponseBody, ResponseBody> {
    /**
     * Extras accumulate across addExtraParams calls and are never cleared here; a later key
     * overwrites an earlier one.
     */
    private final Map<String, String> extraParams = new HashMap<>();
    private IResonpseCallback listener;

    protected abstract String getURLAction();

    /** 当前域名（已切换到备用域名时用备用域名）+ 接口路径 */
    public String getURL() {
        // The domain is chosen on each call, so a switch to the backup domain affects every later
        // request.
        return (HttpConfig.getInstance().isBackupDomain() ? HttpConfig.CONSTANT_DOMAIN_BACKUP : HttpConfig.CONSTANT_DOMAIN) + getURLAction();
    }

    public Map<String, String> getURLParam() {
        // Common params go in first, and extras override them when keys clash.
        Map<String, String> params = new HashMap<>(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        // The ticket is signed over all the other params with the login key and then added, so it
        // is not part of its own signature; an extra named ticket is overwritten.
        params.put("ticket", RequestUtils.buildSign(params, QdSdkConfig.getgLoginKey()));
        return params;
    }

    protected void addExtraParams(Map<String, String> map) {
        extraParams.putAll(map);
    }

    public void setListener(IResonpseCallback listener) {
        this.listener = listener;
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        return responseBody;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(JSONObject o) {
        // Without a listener, responses are dropped.
        if (listener != null) {
            listener.onResponse(o);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Errors never reach the listener; only the subclass name and the error are logged.
        QdJvLog.error(getClass().getSimpleName(), "request error: " + e);
    }

    @Override
    public void onComplete() {
    }
}
