/*
 * Static role fields shared across the whole process; clear resets every field to an empty string
 * rather than null.
 */
package com.obvifen.sdk.config;

/**
 * 当前角色信息，登出时清除
 */
public class UserInfoConfig {
    public static String roleId = "";
    public static String roleName = "";
    public static String serverId = "";
    public static String serverName = "";
    public static String roleLevel = "";

    public static void clear() {
        roleId = "";
        roleName = "";
        serverId = "";
        serverName = "";
        roleLevel = "";
    }
}
