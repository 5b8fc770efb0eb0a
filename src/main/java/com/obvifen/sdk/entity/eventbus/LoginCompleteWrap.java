/*
 * EventBus message carrying the server reply of a login or register call.
 */
package com.obvifen.sdk.entity.eventbus;

import com.obvifen.sdk.entity.net.BaseBean;

/** 登录/注册请求完成 */
public class LoginCompleteWrap {
    public final BaseBean bean;

    public LoginCompleteWrap(BaseBean bean) {
        this.bean = bean;
    }
}
