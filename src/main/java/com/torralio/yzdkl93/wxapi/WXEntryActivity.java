/*
 * Reuses YSDKWXEntryActivity as is, adding no fields or overrides.
 */
package com.torralio.yzdkl93.wxapi;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXEntryActivity extends YSDKWXEntryActivity
{
}
