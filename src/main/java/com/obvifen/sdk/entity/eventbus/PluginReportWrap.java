/*
 * EventBus message reporting a register or login to plugins, with extra string fields.
 */
package com.obvifen.sdk.entity.eventbus;

import java.util.Map;

/** 需要上报给插件的事件 */
public class PluginReportWrap {
    public enum Type {REGISTER, LOGIN}

    public final Type type;
    public final Map<String, String> extras;

    public PluginReportWrap(Type type, Map<String, String> extras) {
        this.type = type;
        this.extras = extras;
    }
}
