/*
 * Uploads a map of log fields by adding it as extra params to a Report request.
 */
package com.obvifen.net;

import com.obvifen.sdk.core.entity.ReportBean;
import com.obvifen.sdk.core.net.Report;
import com.obvifen.sdk.core.utils.RequestUtils;

import java.util.Map;

public class RequestHelper {


    /**
     * 上传日志信息
     */
    public static void reportLog(Map<String, String> params) {
        Report report = new Report();
        report.addExtraParams(params);
        RequestUtils.sendRequest(report, ReportBean.class);

    }
}
