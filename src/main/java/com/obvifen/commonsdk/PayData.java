/*
 * Holds a payment request from the game; QCentroSDK.pay sends price times amount as the total.
 */
package com.obvifen.commonsdk;

/** 游戏发起的支付数据，price为单价（元），amount为数量 */
public class PayData {
    public int price;
    public int amount;
    public String roleId;
    public String userId;
    public String userName;
    public String serverId;
    public String serverName;
    public String moneyName;
    public int exchange;
    public String roleName;
    public String desc;
    public String order;
    public String extra;
}
