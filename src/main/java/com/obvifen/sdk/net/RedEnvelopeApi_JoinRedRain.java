package com.obvifen.sdk.net;

import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.net.BaseRequest;

import java.util.Map;

/**
 * Request for the same red-envelope endpoint as RedEnvelopeApi; it adds nothing to the parameters
 * or response handling BaseRequest provides.
 */
public class RedEnvelopeApi_JoinRedRain extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_REDENVELOPEAPI_URL;
    }

    @Override
    protected void addExtraParams(Map map) {
        super.addExtraParams(map);
    }
}
