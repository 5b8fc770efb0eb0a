package com.obvifen.sdk.entity.eventbus;

/** 一键注册后检查是否绑定手机 */
public class CheckBindPhoneWrap {
}
