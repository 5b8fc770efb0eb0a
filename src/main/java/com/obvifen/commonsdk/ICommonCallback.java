/*
 * Receives common SDK results as a type code, action, description and extra Bundle.
 */
package com.obvifen.commonsdk;

import android.os.Bundle;

public interface ICommonCallback {
    void commonCallFunc(int callbackType, int action, String desc, Bundle extendMap);
}
