/*
 * Holds the process-wide channel id string, which QdSdkConfig's channel accessors read and
 * replace.
 */
package com.obvifen.sdk.core.config;

public class ReplaceConfig {
    private static String gChannelId = "14444";

    public static String getgChannelId(){ return ReplaceConfig.gChannelId;}

    public static void setgChannelId(String gChannelId){ ReplaceConfig.gChannelId = gChannelId; }

}
