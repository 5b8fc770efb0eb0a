package com.bytedance.applog;

/** Plain stand-in for the attribution SDK's init settings (not served): it holds what it is given. */
public class InitConfig {
    public final String appId;
    public final String channel;
    public ILogger logger;
    public int uriConfig;
    public boolean enablePlay;
    public boolean abEnable;
    public boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
