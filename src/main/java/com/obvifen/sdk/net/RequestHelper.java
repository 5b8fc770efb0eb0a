/*
 * Builds and sends the SDK's HTTP requests for device start-up, account login and registration,
 * phone verification codes, password reset, real-name checks, payment orders, statistics and the
 * red-envelope rain activity. Each static method copies its arguments and values held in the
 * config singletons (UserConfig, InfoConfig, QdSdkConfig, RedConfig, UserInfoConfig) into a fresh
 * string map, hands that map to a new request object with addExtraParams, then passes the object
 * and a response bean class to RequestUtils.sendRequest. Login and registration store the account
 * in UserConfig first, and later calls read the current account back from there for user name and
 * password.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.config.UserInfoConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.protocol.IResonpseCallback;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.Md5Utils;
import com.obvifen.sdk.core.utils.NetworkUtils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.entity.RoleStatisticsInfoBean;
import com.obvifen.sdk.entity.net.AuthenticateBean;
import com.obvifen.sdk.entity.net.ChargeAuthenticateBean;
import com.obvifen.sdk.entity.net.ChargeBean;
import com.obvifen.sdk.entity.net.CheckDeviceBean;
import com.obvifen.sdk.entity.net.CheckFloatwinGameBean;
import com.obvifen.sdk.entity.net.CheckFloatwinStatusBean;
import com.obvifen.sdk.entity.net.CheckListRedRainApiBean;
import com.obvifen.sdk.entity.net.CheckRedRainApiBean;
import com.obvifen.sdk.entity.net.CheckTipBean;
import com.obvifen.sdk.entity.net.CouponBean;
import com.obvifen.sdk.entity.net.EmptyBean;
import com.obvifen.sdk.entity.net.JoinRedRainAPIBean;
import com.obvifen.sdk.entity.net.MainViewStatusBean;
import com.obvifen.sdk.entity.net.OnlineReportBean;
import com.obvifen.sdk.entity.net.PhoneApiBean;
import com.obvifen.sdk.entity.net.RedEnvelopeApiBean;
import com.obvifen.sdk.entity.net.StatisRoleBean;
import com.obvifen.sdk.entity.net.StatisticsBean;
import com.obvifen.sdk.entity.net.UserCenterBean;
import com.obvifen.sdk.entity.net.UserRegisterBean;
import com.obvifen.sdk.feature.CallbackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static helpers and no fields, so all state shared between calls lives in the config
 * singletons it reads and writes.
 */
public class RequestHelper {

    /**
     * 初始化请求
     */
    public static void doInitStatusRequest() {
        // Fires the four start-up requests in this order: ad activation, float-window switch,
        // device check and main-view status; each is sent with a bean class that RequestUtils uses
        // for the reply.
        adsActivate();
        checkFloatWindowSwitch();
        RequestUtils.sendRequest(new CheckDevice(), CheckDeviceBean.class);
        RequestUtils.sendRequest(new CheckMainViewStatus(), MainViewStatusBean.class);
    }

    /**
     * Sends no parameters of its own; the reply type is EmptyBean.
     */
    public static void adsActivate(){
        RequestUtils.sendRequest(new AdsActivate(),EmptyBean.class);
    }

    /**
     * 登录
     */
    public static void login(SdkAccount mSdkAccount) {

        //组装参数
        Map<String, String> params = new HashMap<>();
        // Only user name, password, ac and ad_ua are set here; any other fields come from the
        // UserCenter request itself.
        params.put("plat_user_name", mSdkAccount.user_name);
        // Stores the account before sending so later helpers that call getCurrentAccount, such as
        // bindPhone or getCouponList, see this login even while the request is in flight.
        UserConfig.getInstance().setCurrentAccount(mSdkAccount);

        //带此标记的密码已经是MD5值
        if (mSdkAccount.user_password.contains(SdkAccount.UTB_PASSWORD_SECRET_PREFIX)) {
            // A stored password that contains the prefix marker is treated as an MD5 value
            // already; replace strips every occurrence of the marker and the rest is sent
            // unchanged, so marker plus hash yields just the hash.
            params.put("password", mSdkAccount.user_password.replace(SdkAccount.UTB_PASSWORD_SECRET_PREFIX, ""));
        } else {
            // Without the marker the stored password is plain text and is hashed here, so the
            // server always receives an MD5 value.
            params.put("password", Md5Utils.md5Digest(mSdkAccount.user_password));
        }
        params.put("ac", "login");
        params.put("ad_ua", CallbackManager.getUA());

        UserCenter userCenterApi = new UserCenter();
        // The log copy is made from params and then loses its password key, keeping the password
        // out of the Logger output while the real params still carry it.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        Logger.e("map=" + logParams.toString());
        // Extra params are added to the request object before sendRequest, which is the order
        // every helper in this class follows.
        userCenterApi.addExtraParams(params);
        RequestUtils.sendRequest(userCenterApi, UserCenterBean.class);
    }

    /**
     *   注册
     */
    public static void accountRegister(String mUserName, String mNewPassword) {

        // Registration sends oaid and reg_mac from InfoConfig, so device info must be loaded
        // before this call or those values go out as whatever InfoConfig holds at the time.
        Map<String, String> params = new HashMap<>();
        params.put("oaid", InfoConfig.OAID);
        params.put("plat_user_name", mUserName);
        params.put("password", Md5Utils.md5Digest(mNewPassword));
        params.put("ac", "register");
        params.put("ad_ua", CallbackManager.getUA());
        params.put("reg_mac", InfoConfig.macAddress);

        //保存当前注册的账号
        SdkAccount account = new SdkAccount(mUserName, mNewPassword, AccountUtils.ACCOUNT_VALID);
        // The new account is saved with its plain password and no prefix marker, so later helpers
        // that read it will MD5 it again before sending.
        UserConfig.getInstance().setCurrentAccount(account);

        //发送注册请求
        UserCenter userCenterApi = new UserCenter();
        userCenterApi.addExtraParams(params);
        RequestUtils.sendRequest(userCenterApi, UserCenterBean.class);
    }

    /**
     * 用手机号注册发验证码
     */
    public static void sendVerificationCodeWithRegister(String phoneNum, String sendAc, String accountAction) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        // Here sendAc is sent as action and accountAction as ac; sendVerificationCodeWithBindPhone
        // maps its two strings the other way round.
        params.put("action", sendAc);
        params.put("ac", accountAction);
        params.put("reg_mac", InfoConfig.macAddress);
        params.put("reg_game_id", QdSdkConfig.getgGameId());

        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    /**
     * 用手机号注册 -- 发送验证码
     */
    public static void sendVerificationCodeWithRegisterWithPhone(String mUserName, String mNewPassword, String mPhoneNum) {
        // Asks for a registration code over the UserRegister request, with request_ac
        // get_register_code and code_type 2 sent as fixed values.
        Map<String, String> params = new HashMap<>();
        params.put("request_ac", "get_register_code");
        params.put("plat_user_name", mUserName);
        params.put("password", Md5Utils.md5Digest(mNewPassword));
        params.put("action", "phone_register");
        params.put("code_type", "2");
        params.put("cellphone", mPhoneNum);

        UserRegister userRegisterApi = new UserRegister();
        userRegisterApi.addExtraParams(params);
        RequestUtils.sendRequest(userRegisterApi, UserRegisterBean.class);
    }

    /**
     *  用手机号注册
     */
    public static void accountRegisterWithPhone(String mUserName, String mNewPassword, String mCellPhone, String mRegisterVerificationCode) {
        // Second step after sendVerificationCodeWithRegisterWithPhone: the same user name and
        // password hash are sent again with the code the user received, under request_ac
        // user_register.
        Map<String, String> params = new HashMap<>();
        params.put("request_ac", "user_register");
        params.put("plat_user_name", mUserName);
        params.put("password", Md5Utils.md5Digest(mNewPassword));
        params.put("cellphone", mCellPhone);
        params.put("code", mRegisterVerificationCode);
        params.put("oaid", InfoConfig.OAID);
        UserRegister userRegisterApi = new UserRegister();
        userRegisterApi.addExtraParams(params);
        RequestUtils.sendRequest(userRegisterApi, UserRegisterBean.class);
    }

    /**
     *用找回密码发验证码
     */
    public static void sendVerificationCodeWithFindPassword(String mPhoneNum, String sendAc, String accountAction) {

        // Unlike the registration code request, this one identifies the device by androidid and
        // deviceid rather than reg_mac.
        Map<String, String> params = new HashMap<>();
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("phone", mPhoneNum);
        params.put("action", sendAc);
        params.put("ac", accountAction);
        params.put("androidid", InfoConfig.androidId);
        params.put("deviceid", InfoConfig.deviceId);
        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    /**
     * 找回密码，校验验证码
     */
    public static void findPassword(String phoneNum, String ac, String code) {

        // Sends the same game and device identifiers as the code request so the code can be
        // checked against the device that asked for it.
        Map<String, String> params = new HashMap<>();
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("phone", phoneNum);
        params.put("ac", ac);
        params.put("code", code);
        params.put("androidid", InfoConfig.androidId);
        params.put("deviceid", InfoConfig.deviceId);
        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    /**
     * 重新设置密码
     */
    public static void resetPassword(String ac, String mNewpassword) {
        // Phone, code and account are not parameters; they are read from UserConfig, so they must
        // have been stored there before this call and only the new password comes from the caller.
        Map<String, String> params = new HashMap<>();
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("phone", UserConfig.getInstance().getmResetPasswordPhone());
        params.put("ac", ac);
        params.put("code", UserConfig.getInstance().getmResetPasswordVCode());
        params.put("plat_user_name", UserConfig.getInstance().getmResetPasswordAccount());
        params.put("password", Md5Utils.md5Digest(mNewpassword));

        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    /**快速注册*/
    public static void quickRegister(String mPhoneNum, String registerAC, String mVerificationCode, String mNewPassword) {
        // Sends the hashed password together with the phone code in one request, plus reg_mac and
        // reg_game_id.
        Map<String, String> params = new HashMap<>();
        params.put("phone", mPhoneNum);
        params.put("ac", registerAC);
        params.put("code", mVerificationCode);
        params.put("password", Md5Utils.md5Digest(mNewPassword));
        params.put("reg_mac", InfoConfig.macAddress);
        params.put("reg_game_id", QdSdkConfig.getgGameId());
        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    /**登录发验证码或绑定**/
    public static void sendVerificationCodeWithBindPhone(String mPhoneNum, String sendAc, String accountAction) {

        // The password is chosen in priority order: a stored one-key MD5 password, then a stored
        // one-key plain password hashed here, then the current account's password.
        Map<String, String> params = new HashMap<>();
        params.put("phone", mPhoneNum);
        params.put("ac", sendAc);
        params.put("action", accountAction);
        // isStringValid decides which source is used, so a stored value it rejects falls through
        // to the next source.
        if (StringUtils.isStringValid(UserConfig.getInstance().getmOneKeyRegisterMd5Password())) {
            params.put("password", UserConfig.getInstance().getmOneKeyRegisterMd5Password());
        } else if (StringUtils.isStringValid(UserConfig.getInstance().getmOneKeyRegisterPassword())) {
            params.put("password", Md5Utils.md5Digest(UserConfig.getInstance().getmOneKeyRegisterPassword()));
        } else {
            // This last branch needs a current account in UserConfig; a null account would throw
            // when user_password is read.
            SdkAccount sdkAccount = UserConfig.getInstance().getCurrentAccount();
            if (sdkAccount.user_password.contains(SdkAccount.UTB_PASSWORD_SECRET_PREFIX)) {
                params.put("password", sdkAccount.user_password.replace(SdkAccount.UTB_PASSWORD_SECRET_PREFIX, ""));
            } else {
                params.put("password", Md5Utils.md5Digest(sdkAccount.user_password));
            }
        }
        params.put("reg_mac", InfoConfig.macAddress);
        params.put("reg_game_id", QdSdkConfig.getgGameId());
        params.put("phone", mPhoneNum);
        params.put("game_id", QdSdkConfig.getgGameId());
        // The user name follows the same rule: the one-key registration name wins, else the
        // current account's name.
        if (StringUtils.isStringValid(UserConfig.getInstance().getmOneKeyRegisterUsername())) {
            params.put("plat_user_name", UserConfig.getInstance().getmOneKeyRegisterUsername());
        } else {
            params.put("plat_user_name", UserConfig.getInstance().getCurrentAccount().user_name);
        }

        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    /**绑定手机号**/
    public static void bindPhone(String mPhoneNum, String bindAc, String accountAction, String code) {

        // Unlike sendVerificationCodeWithBindPhone, binding always takes user name and password
        // from the current account and ignores any stored one-key values.
        Map<String, String> params = new HashMap<>();
        params.put("phone", mPhoneNum);
        params.put("ac", bindAc);
        params.put("action", accountAction);
        params.put("code", code);
        // Needs a current account in UserConfig, since its fields are read without a null check.
        SdkAccount sdkAccount = UserConfig.getInstance().getCurrentAccount();
        String pwd = sdkAccount.user_password;
        if (pwd.contains(SdkAccount.UTB_PASSWORD_SECRET_PREFIX)) {
            params.put("password", pwd.replace(SdkAccount.UTB_PASSWORD_SECRET_PREFIX, ""));
        } else {
            params.put("password", Md5Utils.md5Digest(pwd));
        }
        params.put("reg_mac", InfoConfig.macAddress);
        params.put("reg_game_id", QdSdkConfig.getgGameId());
        params.put("phone", mPhoneNum);
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("plat_user_name", sdkAccount.user_name);

        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);

    }

    /**
     *  统计
     */
    public static void sendStatistics(String mProcess, String mSendStatus, String result) {
        // Sends the three caller strings as process, status and remark with no other fields added
        // here.
        Map<String, String> params = new HashMap<>();
        params.put("process", mProcess);
        params.put("status", mSendStatus);
        params.put("remark", result);

        Statistics statisticsApi = new Statistics();
        statisticsApi.addExtraParams(params);
        RequestUtils.sendRequest(statisticsApi, StatisticsBean.class);

    }

    //充值验证
    public static void payChargeAuthenticate(PayInfoBean mPayInfoBean) {
        // The int amount is multiplied by 100 before sending, so a money of 6 goes out as "600".
        int money = mPayInfoBean.getMoney();
        Map<String, String> params = new HashMap<>();
        params.put("money", String.valueOf(money * 100));
        params.put("ad_ua", CallbackManager.getUA());

        ChargeAuthenticate chargeAuthenticateApi = new ChargeAuthenticate();
        chargeAuthenticateApi.addExtraParams(params);
        RequestUtils.sendRequest(chargeAuthenticateApi, ChargeAuthenticateBean.class);
    }

    //验证账号实名认证
    public static void checkRealNameAuth(String real_name, String idcard, SdkAccount sdkAccount) {
        Map<String, String> params = new HashMap<>();
        // The source value comes from UserConfig's real-name type, so that must be set before this
        // check.
        params.put("source", UserConfig.getInstance().getmRealNameType());
        params.put("real_name", real_name);
        params.put("idcard", idcard);
        params.put("ac", "check_idcard");
        params.put("plat_user_name", sdkAccount.user_name);
        // Same marker rule as login: a marked password is sent without the marker, an unmarked one
        // is hashed.
        if (sdkAccount.user_password.contains(SdkAccount.UTB_PASSWORD_SECRET_PREFIX)) {
            params.put("password", sdkAccount.user_password.replace(SdkAccount.UTB_PASSWORD_SECRET_PREFIX, ""));
        } else {
            params.put("password", Md5Utils.md5Digest(sdkAccount.user_password));
        }
        Authenticate authenticate = new Authenticate();
        authenticate.addExtraParams(params);
        RequestUtils.sendRequest(authenticate, AuthenticateBean.class);
    }

    //实名认证
    public static void realNameAuth(String real_name, String idcard, String plat_user_name, String password) {

        // Unlike checkRealNameAuth, the password here is sent exactly as the caller passes it,
        // with no marker stripping or hashing.
        Map<String, String> params = new HashMap<>();
        params.put("source", UserConfig.getInstance().getmRealNameType());
        params.put("real_name", real_name);
        params.put("idcard", idcard);
        params.put("ac", "authenticate");
        params.put("plat_user_name", plat_user_name);
        params.put("password", password);
        Authenticate authenticate = new Authenticate();
        authenticate.addExtraParams(params);
        RequestUtils.sendRequest(authenticate, AuthenticateBean.class);
    }

    /**获取支付订单*/
    public static void acquirePayOrder(String ac, int money, String item_id, String extParams, String couponId) {

        // 组装发送给服务器的参数
        Map<String, String> params = new HashMap<>();
        params.put("ac", ac);
        params.put("ad_ua", CallbackManager.getUA());
        // couponId is put as given; a HashMap accepts a null value, so a missing coupon reaches
        // the request object as null.
        params.put("coupon_id", couponId);
        // Amount is scaled by 100 in int arithmetic, for example 30 becomes "3000".
        params.put("money", String.valueOf(money * 100));
        params.put("item_desc", item_id);
        params.put("ext", extParams);

        Charge chargeApi = new Charge();
        chargeApi.addExtraParams(params);
        RequestUtils.sendRequest(chargeApi, ChargeBean.class);
    }

    /**预付卡充值接口*/
    public static void acquirePayOrderWithPrepaidPay(String ac, int money, String item_id, String extParams,
                                                     String cardMoney, String cardNo, String cardPwd, String cardType) {

        // 组装发送给服务器的参数
        Map<String, String> params = new HashMap<>();
        // Prepaid-card orders use the same Charge request as acquirePayOrder but add card amount,
        // number, password and type and send no coupon_id or ad_ua.
        params.put("ac", ac);
        // Scaled by 100 like the other charge requests, while cardMoney is forwarded as the
        // caller's string without scaling.
        params.put("money", String.valueOf(money * 100));
        params.put("item_desc", item_id);
        params.put("ext", extParams);
        params.put("cardMoney", cardMoney);
        params.put("sn", cardNo);
        params.put("card_pwd", cardPwd);
        params.put("card_type", cardType);

        Charge chargeApi = new Charge();
        chargeApi.addExtraParams(params);
        RequestUtils.sendRequest(chargeApi, ChargeBean.class);
    }

    //获取游戏下载列表
    public static void acquireGameDownloadList(String gameId, String userId) {

        // 组装发送给服务器的参数
        Map<String, String> params = new HashMap<>();
        // The user id is sent under the key state and the game id under id.
        params.put("state", userId);
        params.put("id", gameId);

        CheckFloatwinGame floatwinGame = new CheckFloatwinGame();
        floatwinGame.addExtraParams(params);
        RequestUtils.sendRequest(floatwinGame, CheckFloatwinGameBean.class);
    }

    //温馨提示
    public static void checkTips() {
        // Sends no parameters of its own; the reply is read as CheckTipBean.
        RequestUtils.sendRequest(new CheckTips(), CheckTipBean.class);
    }



    /**
     * 获取优惠券列表
     */
    public static void getCouponList(PayInfoBean mPayInfoBean) {

        // Needs a current account in UserConfig; the uid is also read from UserConfig.
        String currentWorkUserName = UserConfig.getInstance().getCurrentAccount().user_name;
        String uid = UserConfig.getInstance().getmUid();
        Map<String, String> params = new HashMap<>();
        params.put("ac", "get_coupon");
        params.put("plat_user_name", currentWorkUserName);
        params.put("uid", uid);
        // Money is sent as the raw int without the ×100 scaling used by the charge requests, so 6
        // stays "6".
        params.put("money", String.valueOf(mPayInfoBean.getMoney()));
        CouponApi couponApi = new CouponApi();
        couponApi.addExtraParams(params);
        RequestUtils.sendRequest(couponApi, CouponBean.class);
    }


    /**
     * 上传角色详细信息
     */
    public static void uploadRoleStatistics(String ac, RoleStatisticsInfoBean mUserInfo) {

        // The map keys severId and severName are sent exactly as spelled here.
        Map<String, String> map = new HashMap<>();
        map.put("ac", ac);
        map.put("severId", mUserInfo.getServerId());
        map.put("severName", mUserInfo.getServerName());
        map.put("roleId", mUserInfo.getRoleId());
        map.put("roleName", mUserInfo.getRoleName());
        map.put("roleLevel", mUserInfo.getRoleLevel());
        // ac must not be null because equals is called on it; only user_pay adds a millisecond
        // timestamp from System.currentTimeMillis and the pay count.
        if (ac.equals("user_pay")) {
            map.put("time", "" + System.currentTimeMillis());
            map.put("count", mUserInfo.getPayCount());
        }

        StatisRole statisRole = new StatisRole();
        statisRole.addExtraParams(map);
        RequestUtils.sendRequest(statisRole, StatisRoleBean.class);
    }

    /**
     * Also run as the second step of doInitStatusRequest.
     */
    public static void checkFloatWindowSwitch() {
        RequestUtils.sendRequest(new CheckFloatwinStatus(), CheckFloatwinStatusBean.class);
    }

    public static void checkDomain() {
        // The availability check runs on a new thread so the network probe does not block the
        // caller.
        new Thread(){
            @Override
            public void run() {
                if (!NetworkUtils.isDomainAvailable(HttpConfig.CONSTANT_DOMAIN)) {
                    // The flag is only ever set to true here; a later successful check does not
                    // clear it.
                    HttpConfig.getInstance().setBackupDomain(true);
                }
            }
        }.start();


    }

    /***在线报道统计*/
    public static void onlineReportStatistics(String type) {

        // The caller's type is the only field added; it is sent as report_type.
        Map<String, String> params = new HashMap<>();
        params.put("report_type", type);
        OnlineReport api = new OnlineReport();
        api.addExtraParams(params);

        RequestUtils.sendRequest(api, OnlineReportBean.class);
    }

    /**
     * 红包雨配置接口
     */
    public static void getRedRainConf(IResonpseCallback listener) {
        // Needs a current account, since its user name is read before the request is built.
        String currentWorkUserName = UserConfig.getInstance().getCurrentAccount().user_name;

        RedEnvelopeApi envelopeApi = new RedEnvelopeApi();

        Map<String, String> params = new HashMap<>();
        params.put("ac", "get_config");
        params.put("plat_user_name", currentWorkUserName);
        envelopeApi.addExtraParams(params);
        // The listener is attached to the request object before sending, as in the other red-rain
        // helpers.
        envelopeApi.setListener(listener);
        RequestUtils.sendRequest(envelopeApi, RedEnvelopeApiBean.class);
    }

    /**
     * 红包雨参加接口
     */
    public static void joinRedRain(IResonpseCallback listener) {
        String currentWorkUserName = UserConfig.getInstance().getCurrentAccount().user_name;
        // The activity id comes from the envelope bean held in RedConfig; if no bean is stored,
        // getActivity_id is called on null and throws.
        String activity_id =   String.valueOf(RedConfig.getInstance().getRedEnvelopeBean().getActivity_id());

        RedEnvelopeApi_JoinRedRain api = new RedEnvelopeApi_JoinRedRain();

        Map<String, String> params = new HashMap<>();
        params.put("ac", "rain_activity_join");
        params.put("plat_user_name", currentWorkUserName);
        params.put("activity_id", activity_id);
        // Server and role fields are read from UserInfoConfig's static values, so they reflect
        // whatever role was last stored there.
        params.put("server_id", UserInfoConfig.serverId);
        params.put("server_name", UserInfoConfig.serverName);
        params.put("role_id", UserInfoConfig.roleId);
        params.put("role_name", UserInfoConfig.roleName);
        api.addExtraParams(params);
        api.setListener(listener);
        RequestUtils.sendRequest(api, JoinRedRainAPIBean.class);
    }

    /**
     * 开启红包雨查询接口
     */
    public static void checkRedRain(IResonpseCallback listener) {
        String currentWorkUserName = UserConfig.getInstance().getCurrentAccount().user_name;
        // Uses the same activity id source as joinRedRain, so the envelope bean must be present in
        // RedConfig.
        String activity_id =  String.valueOf(RedConfig.getInstance().getRedEnvelopeBean().getActivity_id());

        RedEnvelopeApi_CheckRedRain api = new RedEnvelopeApi_CheckRedRain();

        Map<String, String> params = new HashMap<>();
        params.put("ac", "get_user_gain");
        params.put("plat_user_name", currentWorkUserName);
        params.put("activity_id", activity_id);
        // Activity time and token are read from RedConfig and must be set there before this query.
        params.put("activity_time", RedConfig.getInstance().getActivityTime());
        params.put("activity_token", RedConfig.getInstance().getActivityToken());
        params.put("server_id", UserInfoConfig.serverId);
        params.put("server_name", UserInfoConfig.serverName);
        params.put("role_id", UserInfoConfig.roleId);
        params.put("role_name", UserInfoConfig.roleName);
        api.addExtraParams(params);
        api.setListener(listener);
        RequestUtils.sendRequest(api, CheckRedRainApiBean.class);
    }

    /**
     * 抓取列表接口
     */
    public static void checkListRedRain(IResonpseCallback listener) {
        // Same inputs as checkRedRain but without server and role fields, and with ac
        // get_activity_gain.
        String currentWorkUserName = UserConfig.getInstance().getCurrentAccount().user_name;
        String activity_id = String.valueOf(RedConfig.getInstance().getRedEnvelopeBean().getActivity_id());

        RedEnvelopeApi_CheckListRedRain api = new RedEnvelopeApi_CheckListRedRain();

        Map<String, String> params = new HashMap<>();
        params.put("ac", "get_activity_gain");
        params.put("plat_user_name", currentWorkUserName);
        params.put("activity_id", activity_id);
        params.put("activity_time", RedConfig.getInstance().getActivityTime());
        params.put("activity_token", RedConfig.getInstance().getActivityToken());
        api.addExtraParams(params);
        api.setListener(listener);
        RequestUtils.sendRequest(api, CheckListRedRainApiBean.class);
    }


    /**
     * 快捷登录+注册
     * @param phone 手机号
     * @param ac 请求类型
     * @param vcode 验证码
     * @param code 用户手机号状态标识
     */
    public static void phoneLoginAndRegister(String phone, String ac, String vcode, String code){
        // The code parameter carries the caller's phone-state flag, while the verification code
        // goes under vcode.
        Map<String, String> params = new HashMap<>();
        params.put("ac", ac);
        params.put("phone", phone);
        params.put("code", code);
        // vcode is added only when it is non-null and non-empty, so a first request without a code
        // simply leaves the key out.
        if(vcode!=null&&!vcode.isEmpty()){
            params.put("vcode", vcode);
        }
        params.put("reg_mac", InfoConfig.macAddress);
        // The SDK version is a fixed string literal, while device type, system version and network
        // type come from InfoConfig.
        params.put("sdk_version", "5.0.0.2");
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("device_type", InfoConfig.deviceType);
        params.put("system_version", InfoConfig.systemVersion);
        params.put("network_type", InfoConfig.networkType);

        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }
}
