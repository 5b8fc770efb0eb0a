package com.bytedance.applog;

/** Plain stand-in for the attribution SDK's logger interface (not served). */
public interface ILogger {
    void log(String msg, Throwable throwable);
}
