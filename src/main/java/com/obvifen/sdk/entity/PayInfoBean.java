/*
 * Immutable holder for one recharge order, filled once by its constructor; money is an int in
 * whole yuan, and PayViewManager reads money, item id and ext to show the dialog and place the
 * order.
 */
package com.obvifen.sdk.entity;

/**
 * 一次充值的订单信息，金额单位为元
 */
public class PayInfoBean {
    private int money;
    private String itemId;
    private String ext;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public PayInfoBean(int money, String itemId, String ext, String roleId, String roleName, String serverId, String serverName) {
        this.money = money;
        this.itemId = itemId;
        this.ext = ext;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public int getMoney() {
        return money;
    }

    public String getItemId() {
        return itemId;
    }

    public String getExt() {
        return ext;
    }
}
