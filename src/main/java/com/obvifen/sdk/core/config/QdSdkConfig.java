/*
 * Keeps the SDK's in-memory session and display state as static fields: login key, game id and
 * name, screen orientation, the registration switch, the floating-window switches, and the
 * window's ad string, URL, image paths and saved position ratio. Each field is set and read
 * through static accessors. Nothing here saves them, so they return to their defaults in each new
 * process. The channel id is not stored here but forwarded to ReplaceConfig, so both classes see
 * one value.
 */
package com.obvifen.sdk.core.config;

/**
 * 全局变量
 */
public class QdSdkConfig {
	//当前版本号
	public static final String CONSTANT_SDK_VERSION = "5.0.0.2";
	//当前svn提交版本号
	public static final String CONSTANT_SVN_VERSION = "1";
	//横屏和竖屏
	public static final String CONSTANT_LANGSCAPE = "0"; // 横屏
	public static final String CONSTANT_PORTRAIT = "1"; // 竖屏

	private static String gFloatWindowAdStr;
	private static String gLoginKey = "";// 全局保存的登录key
	/**
	 * Starts at 0, the same as CONSTANT_FLOAT_WINDOW_CLOSE, so isOpenFloatWindow is false until a
	 * 1 is set.
	 */
	private static int gFloatWindowSwitch; // 浮窗开启状态
	private static int gFloatWindowAdSwitch = 0; // 浮窗广告开关状态
	private static int gFloatWindowImgSwitch = 0; // 浮窗图片广告开关状态
	/**
	 * Empty until set, which isPortrait treats as not portrait.
	 */
	private static String gOrientation = ""; // 1：竖屏，0：横屏
	private static String gFloatWindowUrl; // 悬浮窗广告Url
	private static String gFloatImgPath; //悬浮窗广告图片
	private static String gFloatWindowReplaceImgPath;
	private static String gFloatReplaceImgPath;
	
	/**
	 * Defaults to 0f until setgFloatLocationPer is called.
	 */
	private static float gFloatLocationPer; //储存比例

	// 0:禁止注册,1:允许注册
	private static int gOpenRegister = QdSdkConfig.CONSTANT_REGISTER_OPEN;
	// 注册开启
	public static final int CONSTANT_REGISTER_OPEN = 1;
	// 注册关闭
	public static final int CONSTANT_REGISTER_CLOSE = 0;
	// 浮窗开启
	public static final int CONSTANT_FLOAT_WINDOW_OPEN = 1;
	// 浮窗关闭
	public static final int CONSTANT_FLOAT_WINDOW_CLOSE = 0;

	//用于记录游戏ID和游戏Name
	private static String gGameId = "";
	/**
	 * Game id and name start as empty strings, not null.
	 */
	private static String gGameName = "";

	
	public static float getgFloatLocationPer() {
		return gFloatLocationPer;
	}

	public static void setgFloatLocationPer(float gFloatLocationPer) {
		QdSdkConfig.gFloatLocationPer = gFloatLocationPer;
	}

	public static String getgLoginKey() {
		return gLoginKey;
	}

	public static void setgLoginKey(String gLoginKey) {
		QdSdkConfig.gLoginKey = gLoginKey;
	}

	public static String getgGameId() {
		return gGameId;
	}

	public static void setgGameId(String gGameId) {
		QdSdkConfig.gGameId = gGameId;
	}

	public static String getgGameName() {
		return gGameName;
	}

	public static void setgGameName(String gGameName) {
		QdSdkConfig.gGameName = gGameName;
	}

	public static String getgOrientation() {
		return gOrientation;
	}

	/**
	 * Delegates to ReplaceConfig, so the value and its default come from there, and a set here
	 * changes what ReplaceConfig returns.
	 */
	public static String getgChannelId(){ return ReplaceConfig.getgChannelId();}

	public static void setgChannelId(String gChannelId){ ReplaceConfig.setgChannelId(gChannelId);}

	/**
	 * gOpenRegister starts at CONSTANT_REGISTER_OPEN, so registration counts as allowed until set
	 * to 0. The initializer may name that constant before its declaration because it is a constant
	 * variable, and it yields 1.
	 */
	public static int getgOpenRegister() {
		return gOpenRegister;
	}

	public static void setgOpenRegister(int gOpenRegister) {
		QdSdkConfig.gOpenRegister = gOpenRegister;
	}

	public static void setgOrientation(String gOrientation) {
		QdSdkConfig.gOrientation = gOrientation;
	}

	/**
	 * Only the value 1 means open; 0, the unset default, or any other number reads as closed.
	 */
	public static boolean isOpenFloatWindow() {
		return CONSTANT_FLOAT_WINDOW_OPEN == gFloatWindowSwitch;
	}
	public static void setgFloatWindowSwitch(int gFloatWindowSwitch) {
		QdSdkConfig.gFloatWindowSwitch = gFloatWindowSwitch;
	}

	public static int getgFloatWindowAdSwitch() {
		return gFloatWindowAdSwitch;
	}

	public static void setgFloatWindowAdSwitch(int gFloatWindowAdSwitch) {
		QdSdkConfig.gFloatWindowAdSwitch = gFloatWindowAdSwitch;
	}

	public static String getgFloatWindowAdStr() {
		return gFloatWindowAdStr;
	}

	public static int getgFloatWindowImgSwitch() {
		return gFloatWindowImgSwitch;
	}

	public static void setgFloatWindowImgSwitch(int gFloatWindowImgSwitch) {
		QdSdkConfig.gFloatWindowImgSwitch = gFloatWindowImgSwitch;
	}
	
	public static void setgFloatWindowAdStr(String gFloatWindowAdStr) {
		QdSdkConfig.gFloatWindowAdStr = gFloatWindowAdStr;
	}

	/**
	 * Independent of gFloatWindowImgSwitch; both start at 0 and have separate accessors.
	 */
	private static int gFloatImgSwitch = 0;


	/**
	 * 1：竖屏
	 */
	public static boolean isPortrait() {
		// Calling equals on the constant means a null orientation just returns false; only "1"
		// counts as portrait.
		return CONSTANT_PORTRAIT.equals(gOrientation);
	}
	
	public static int getgFloatImgSwitch() {
		return gFloatImgSwitch;
	}

	public static void setgFloatImgSwitch(int gFloatImgSwitch) {
		QdSdkConfig.gFloatImgSwitch = gFloatImgSwitch;
	}

	public static String getgFloatImgPath() {
		return gFloatImgPath;
	}

	public static void setgFloatImgPath(String gFloatImgPath) {
		QdSdkConfig.gFloatImgPath = gFloatImgPath;
	}
	
	public static String getgFloatWindowUrl() {
		return gFloatWindowUrl;
	}

	public static void setgFloatWindowUrl(String gFloatWindowUrl) {
		QdSdkConfig.gFloatWindowUrl = gFloatWindowUrl;
	}

	public static String getgFloatWindowReplaceImgPath() {
		return gFloatWindowReplaceImgPath;
	}

	public static void setgFloatWindowReplaceImgPath(String gFloatWindowReplaceImgPath) {
		QdSdkConfig.gFloatWindowReplaceImgPath = gFloatWindowReplaceImgPath;
	}

	public static String getgFloatReplaceImgPath() {
		return gFloatReplaceImgPath;
	}

	public static void setgFloatReplaceImgPath(String gFloatReplaceImgPath) {
		QdSdkConfig.gFloatReplaceImgPath = gFloatReplaceImgPath;
	}
}
