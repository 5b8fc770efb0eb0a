/*
 * Supplies the server base addresses plus the relative request paths and success codes the SDK
 * uses. The two base domains are mutable statics that start at the production hosts.
 * checkDomainIsDebug overwrites both when a marker file is in the app's assets, so any URL built
 * from them before that call still points at production. Each relative path has no leading slash,
 * which matches the trailing slash on every domain.
 */
package com.obvifen.sdk.core.config;

import android.content.Context;
import android.widget.Toast;

import com.obvifen.sdk.core.utils.StorageUtils;

/**
 * 主要接口链接
 * （1）登录和注册（用户基本信息获取要求）
 * （2）充值（支付要求）
 * （3）创角和升级（用于数据统计要求）
 * （4）用户激活（用于广告和推广渠道统计要求）
 */
public class HttpConfig {

	/**
	 * 请求地址（正式、测试、预发布）
	 */
    public static String CONSTANT_DOMAIN = "https://sdk.user.gamesdk.example/";
    public static String CONSTANT_DOMAIN_BACKUP = "https://cdn.gamesdk.example/";
    /**
     * Fixed once when the class initializes, from isZb(), which returns false, so the flag is
     * false for the life of the process.
     */
    public static final boolean IS_QSDK_ZB = isZb();

    /**
     * Starts false for each new instance. Only isBackupDomain and setBackupDomain read or write
     * it, on the object handed out by getInstance.
     */
    private boolean isBackupDomain = false;

    /**
     * Asset file name checked first; if it exists the test hosts are chosen.
     */
    private static final  String  checkDomainPath            = "isDebug";

    /**
     * Checked only when the test marker is absent, so if both files are present the test
     * environment wins.
     */
    private static final String checkPreReleaseDomainPath = "isPreRelease";


    /**
     * Probes the assets through StorageUtils in a fixed order, shows a long Toast naming the
     * chosen environment, rewrites both base domains and returns true. With neither marker it
     * returns false. Because it shows a Toast it must run on a thread with a Looper, normally the
     * main thread. It has to run before any request reads CONSTANT_DOMAIN.
     */
    public static boolean checkDomainIsDebug(Context context){
        if (StorageUtils.isFileExistsInAssets(context, checkDomainPath)) {
            Toast.makeText(context, "测试环境", Toast.LENGTH_LONG).show();
            // The test hosts use plain http, unlike the https production and pre-release hosts.
            CONSTANT_DOMAIN = "http://sdk.test.gamesdk.example/";
            CONSTANT_DOMAIN_BACKUP = "http://test.gamesdk.example/";
            return true;
        }else if (StorageUtils.isFileExistsInAssets(context, checkPreReleaseDomainPath)) {
            Toast.makeText(context, "预发布环境", Toast.LENGTH_LONG).show();
            CONSTANT_DOMAIN = "https://release.gamesdk.example/";
            CONSTANT_DOMAIN_BACKUP = "https://release.gamesdk.example/";
            return true;
        } else {
            // No marker file: nothing is changed, so whatever values the domains already hold stay
            // in effect.
            return false;
        }
    }

	/**
	 * 用户登录和注册
	 */
	/** 用户中心 **/
	public static final String CONSTANT_USER_CENTER_URL = "api/user_center.php";

    /**注册协议地址**/
    public static final String CONSTANT_REGISTER_PROTOCOL_URL = "api/protocol/register_protocol.html";
    /** 用户注册 **/
    public static final String CONSTANT_REGISTER_URL = "api/register.php";
    //主播注册协议地址
    public static final String CONSTANT_ZHUBO_REGISTER_PROTOCOL_URL = "api/protocol/xw_reg_protocol.html";


    /** 一键注册成功code **/
    public static final int CONSTANT_ONE_KEY_REGISTER_SUCCESS_CODE = 0;


    /**手机注册【发送验证码】**/
    public static final String  CONSTANT_PHONE_API_URL = "api/phone_api.php";

    /** 手机注册【验证验证码】成功code **/
    public static final int CONSTANT_VERIFICATION_REGISTER_WITH_PHONE_SUCCESS_CODE = 1000;


	/**
	 * 充值接口链接
	 */
	/** 优惠券信息 **/
	public static final String CONSTANT_COUPON_URL = "api/get_coupon_list.php";

    /** 支付接口链接 **/
    public static final String CONSTANT_CHARGE_URL = "api/charge.php";

    /** 充值实名认证接口链接 **/
    public static final String CONSTANT_CHARGE_AUTHENTICATE_URL = "api/charge_authenticate.php";

	/** 创建订单成功code **/
	public static final int CONSTANT_ACQUIRE_PAYORDER_SUCCESS_CODE = 0;

    /** 支付状态查询链接 **/
    public static final String CONSTANT_CHECK_PAY_STATUS_URL = "api/get_charge_status.php";
    
	/**
	 * 创角
	 */
	/** 角色统计上报 **/
	public static final String CONSTANT_STATIS_ROLE_URL = "api/statis_role.php";
    
	/**
	 * 用户激活
	 */
	/** ADS渠道激活（用于渠道商号的统计） **/
	public static final String CONSTANT_ADS_ACTIVATE = "ads/activate.php";

	/**
	 * 悬浮窗
	 */
	/** 公告和消息以及悬浮窗开关和广告状态 **/
	public static final String CONSTANT_CHECK_FLOATWINDOWS_STATUS_URL = "api/check_floatwin_status.php";
	/** 红点检测时间间隔 -- 悬浮窗 **/
	public static final String CONSTANT_FLOATWINDOW_REDPOINT_INTERVAL_URL = "api/check_floatwin_red.php";
	/** 游戏列表 -- 悬浮窗 **/
	public static final String CONSTANT_FLOATWINDOW_GAME_LIST_URL = "api/check_floatwin_game.php";

	/**
	 * 广点通数据上报接口
	 */
	public static final String CONSTANT_GDT_POST_URL      = "api/log.php";
	/**
	 * 广点通配置接口
	 */
	public static final String CONSTANT_GDT_CONF_URL      = "api/get_gdt_conf.php";
	/**
	 * 悬浮窗主页状态
	 */

	public static final String CONSTANT_MAIN_VIEW_STATUS= "api/get_game_config.php";
	
	
	/*
	 * QD Server Code
	 */
	public static final int CONSTANT_LOGIN_SUCCESS_CODE = 0;
	/**
	 * Aliases the login code, so both are 0 and changing CONSTANT_LOGIN_SUCCESS_CODE changes this
	 * too.
	 */
	public static final int CONSTANT_VERIFICATION_CODE_SUCCESS_CODE = CONSTANT_LOGIN_SUCCESS_CODE;


    /** 实名认证 **/
    public static final String CONSTANT_REAL_NAME_AUTH_URL =  "api/authenticate.php";
        
    /** 成功检测code **/
    public static final int CONSTANT_CHECK_REAL_NAME_STAUTS_SUCCESS_CODE = 1000;

    /** 在线上报 **/
    public static final String CONSTANT_ONLINE_REPORT_URL = "api/online_report.php";

    /** 悬浮窗开关状态检测code **/
    public static final int CONSTANT_FLOAT_WINDOW_STATUS_SUCCESS_CODE = 1000; 

    /** 悬浮窗主页 - 竖屏 **/
    public static final String CONSTANT_FLOATWINDOW_INDEX_VERTICAL_URL = "floats/app/index.html#/";
            
    /** 悬浮窗主页**/
    public static final String CONSTANT_FLOATWINDOW_INDEX_URL = "floats/app/index.html#/";


    /** 通知汇总上报 **/
    public static final String CONSTANT_STATISTICS_URL = "api/statistics.php";
    
    /** 红包API **/
    public static final String CONSTANT_REDENVELOPEAPI_URL = "floatwin/red_envelope_api.php";

    /** 提示检测 **/
    public static final String CONSTANT_CHECK_TIP_URL = "api/check_tip.php";

    /** sdk初始开关**/
    public static final String CONSTANT_CLIENT_INI_SWITCH_URL = "api/client_ini_switch.php";

    /** 设备检测**/
    public static final String  CONSTANT_CHECK_DEVICES_URL = "api/check_device.php";

    /** 渠道SDK切换开关**/
    public static final String  CONSTANT_ANDROID_PAY_CHANNEL_URL = "api/android_pay_channel.php";


    //Ysdk 相关

    /**Ysdk訂單產生**/
    public static final String CONSTANT_YSDK_PAY = "api/qysdk_charge.php";
    /**YSDK登入**/
    public static final String CONSTANT_YSDK_LOGIN = "api/qysdk_login.php";

    public static final String CONSTANT_YSDK_ORDER_PRODUCT = "notify/qysdk_notify_url.php";

    /**YSDK登入**/
    public static final int CONSTANT_YSDK_LOGIN_SUCCESS_CODE = 1000;

    /** 國內版SDK切換開關**/
    public static final String  CONSTANT_YSDK_QDSDK_SWITCH_STATUS = "api/client_ini_switch.php";

    /**
     * A separate path from CONSTANT_YSDK_QDSDK_SWITCH_STATUS, which points at the same
     * client_ini_switch path as CONSTANT_CLIENT_INI_SWITCH_URL.
     */
    public static final String  CONSTANT_YSDK_QDSDK_CONF_SWITCH = "api/channel_conf_switch.php";

    
	private static HttpConfig sHttpConfig;

	private HttpConfig() {
	}
	
    // 单例
	public static HttpConfig getInstance() {
        // The first call creates the instance and later calls return that same object, so every
        // caller shares one backup flag.
        if (sHttpConfig == null) {
        	sHttpConfig = new HttpConfig();
        }
        return sHttpConfig;
    }


    public boolean isBackupDomain() {
        return isBackupDomain;
    }


    public void setBackupDomain(boolean backupDomain) {
        isBackupDomain = backupDomain;
    }


    /**
     * Returns the literal the primary domain starts with, without reading CONSTANT_DOMAIN. It
     * keeps giving the production host after checkDomainIsDebug has switched environments;
     * getReplaceBackupDomain does the same for the backup host.
     */
    public static String getReplaceDomain() {
        return "https://sdk.user.gamesdk.example/";
    }

    public static String getReplaceBackupDomain() {
        return "https://cdn.gamesdk.example/";
    }

    /**
     * Always false; IS_QSDK_ZB captures this result once at class initialization.
     */
    public static boolean isZb(){
       return false;
    }

}
