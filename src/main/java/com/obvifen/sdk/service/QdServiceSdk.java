package com.obvifen.sdk.service;

import android.content.Context;

/** SKELETON: to be completed. */
public class QdServiceSdk {
    private static QdServiceSdk instance;

    public static QdServiceSdk getInstance() {
        if (instance == null) {
            instance = new QdServiceSdk();
        }
        return instance;
    }

    public void init(Context context, String gameId, String channelId) {
    }
}
