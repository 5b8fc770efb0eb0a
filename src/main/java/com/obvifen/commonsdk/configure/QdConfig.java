/*
 * Online report URLs: the main and backup domains each joined with the same report path, built
 * once at class load.
 */
package com.obvifen.commonsdk.configure;

import com.obvifen.sdk.core.config.HttpConfig;

public class QdConfig {
    public static String OnlineReportUrl = HttpConfig.CONSTANT_DOMAIN + HttpConfig.CONSTANT_ONLINE_REPORT_URL;
    public static String OnlineReportUrl_backup = HttpConfig.CONSTANT_DOMAIN_BACKUP + HttpConfig.CONSTANT_ONLINE_REPORT_URL;
}
