package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain stand-in for the sign-in service's entry activity, which is not served: it only
 * starts and closes itself, as the real one does once it has handed the result on.
 */
public class YSDKWXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
