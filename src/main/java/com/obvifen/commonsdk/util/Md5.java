/*
 * Builds a signature over a parameter map and key by delegating to RequestUtils.buildSign.
 */
package com.obvifen.commonsdk.util;

import com.obvifen.sdk.core.utils.RequestUtils;

import java.util.Map;

public class Md5 {
    public static String buildSign(Map<String, String> map, String key) {
        return RequestUtils.buildSign(map, key);
    }
}
