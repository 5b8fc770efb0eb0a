/*
 * Immutable holder for a role report: role id and name, server id and name, level and pay count,
 * all kept as strings exactly as passed, with one getter each and no checks or conversions.
 */
package com.obvifen.sdk.entity;

/**
 * 上报的角色信息
 */
public class RoleStatisticsInfoBean {
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String roleLevel;
    private String payCount;

    /**
     * Arguments follow field order; since all six are String, swapping two still compiles.
     */
    public RoleStatisticsInfoBean(String roleId, String roleName, String serverId, String serverName, String roleLevel, String payCount) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleLevel = roleLevel;
        this.payCount = payCount;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getPayCount() {
        return payCount;
    }
}
