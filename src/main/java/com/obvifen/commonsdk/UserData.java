/*
 * Role data from the game; uploadUserData picks the event from type and ignores userId, userName
 * and roleCTime.
 */
package com.obvifen.commonsdk;

/** 游戏上报的角色数据 */
public class UserData {
    public String roleId;
    public String roleName;
    public String userId;
    public String userName;
    public String serverId;
    public String serverName;
    public String roleCTime;
    public String roleLevel;
    public GAME_ACTION type;
}
