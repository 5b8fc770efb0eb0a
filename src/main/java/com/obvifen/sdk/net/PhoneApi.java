package com.obvifen.sdk.net;

import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.net.BaseRequest;

import java.util.Map;

public class PhoneApi extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_PHONE_API_URL;
    }

    @Override
    protected void addExtraParams(Map map) {
        super.addExtraParams(map);
    }
}
