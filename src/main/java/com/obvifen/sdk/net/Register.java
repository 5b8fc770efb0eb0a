/*
 * Builds a signed speed-register request, rewrites the server's JSON reply into one code/message
 * shape, and on success makes the returned account the current one. getURLParam supplies the
 * parameters and apply reshapes the raw body before it is parsed. onNext then takes the parsed
 * RegisterBean. It posts a LoginCompleteWrap for every reply and stops after a toast when the code
 * is nonzero. Otherwise it reports a register or login event, picks the password to keep, sets the
 * UserConfig account, starts a CheckDevice request, saves the unique id and stores the account in
 * the database and local accounts, then posts CheckBindPhoneWrap.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.DeviceUtils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StorageUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CheckBindPhoneWrap;
import com.obvifen.sdk.entity.eventbus.LoginCompleteWrap;
import com.obvifen.sdk.entity.eventbus.PluginReportWrap;
import com.obvifen.sdk.entity.net.CheckDeviceBean;
import com.obvifen.sdk.entity.net.RegisterBean;
import com.obvifen.sdk.utils.FormatUtils;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 简易注册
 */
public class Register extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_REGISTER_URL;
    }

    @Override
    public Map<String, String> getURLParam() {
        // Without a login key no signature can be built, so the error is logged and null is
        // returned instead of an unsigned parameter map.
        if (StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            HashMap<String, String> extras = new HashMap<>();
            extras.putAll(RequestParamsUtils.getBaseCommonParams());
            extras.put("ac", "speed_register");
            extras.put("reg_mac", InfoConfig.macAddress);
            extras.put("androidid", InfoConfig.androidId);
            extras.put("deviceid", InfoConfig.deviceId);
            extras.put("unique_id", DeviceUtils.readUniqueId());
            extras.put("speed_register_type", UserConfig.getInstance().getmSpeedRegisterType());
            // The signature covers every entry put so far and is sent under "ticket". imei is
            // added after signing, so it is sent but not signed, and any parameter added above
            // this line changes what is signed.
            String sign = RequestUtils.buildSign(extras, QdSdkConfig.getgLoginKey());
            extras.put("ticket", sign);
            extras.put("imei", InfoConfig.IMEI);

            return extras;
        } else {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
    }

    @Override
    protected void addExtraParams(Map map) {
        super.addExtraParams(map);
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        // 获取原始相应字段与数据
        String data = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + data);
        JSONObject jsonObject = new JSONObject(data);
        JSONObject newData;
        // A code of 0 keeps the whole reply and only adds msg "注册成功" to its message object. Any
        // other code builds a new reply holding just the code and a message object with msg_cn,
        // e.g. {"code":5,"msg_cn":"x"} becomes {"code":5,"message":{"msg_cn":"x"}}.
        if ((int) jsonObject.get("code") == 0) {
            newData = jsonObject;
            JSONObject message = (JSONObject) newData.get("message");
            message.put("msg", "注册成功");
        } else {
            newData = new JSONObject();
            newData.put("code", jsonObject.get("code"));
            JSONObject message = new JSONObject();
            message.put("msg_cn", jsonObject.get("msg_cn"));
            newData.put("message", message);
        }

        // responseBody.string() has already consumed the original body, so a new body with the
        // same content type is returned for parsing downstream.
        return ResponseBody.create(responseBody.contentType(), newData.toString());
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
    }

    @Override
    public void onNext(JSONObject o) {
        super.onNext(o);
        RegisterBean registerBean = (RegisterBean) o;
        // Posted before the code check, so listeners receive failed registrations as well as
        // successful ones.
        EventBus.getDefault().post(new LoginCompleteWrap(registerBean));
        if (registerBean.getCode() != 0) {
            ToastUtils.show(registerBean.getMessage().getMsg_cn());
            return;
        }
        String uid = registerBean.getMessage().getUid();
        HashMap<String, String> extras = new HashMap<>();
        extras.put("uid", uid);
        // The device's current unique id decides the report type: "default" is reported as a
        // registration, any other value as a login.
        if (DeviceUtils.readUniqueId().equals("default")) {
            EventBus.getDefault().post(new PluginReportWrap(PluginReportWrap.Type.REGISTER, extras));
        } else {
            EventBus.getDefault().post(new PluginReportWrap(PluginReportWrap.Type.LOGIN, extras));
        }
        String plat_user_name = registerBean.getMessage().getPlat_user_name();
        String plat_pwd;
        // The plain pwd is used when it is present and the reply's unique_id is not "default".
        // Otherwise, if the reply has no password, the password already stored for this user name
        // is used. Failing both, the reply's password is used with UTB_PASSWORD_SECRET_PREFIX in
        // front.
        if (registerBean.getMessage().getPwd() != null
                && !registerBean.getMessage().getUnique_id().equals("default")) {
            // 传递真实密码给UserConfig
            plat_pwd = registerBean.getMessage().getPwd();
        } else {
            if (registerBean.getMessage().getPassword() == null) {
                SdkAccount account = AccountService.getInstance().getAccountByName(plat_user_name);
                plat_pwd = account.user_password;
            } else {
                // 传递构造密码给UserConfig
                plat_pwd = SdkAccount.UTB_PASSWORD_SECRET_PREFIX + registerBean.getMessage().getPassword();
            }
        }
        // The same plat_pwd goes into the current account, the database row and the local account
        // list, so all three hold the same credentials.
        SdkAccount account = new SdkAccount(registerBean.getMessage().getPlat_user_name(), plat_pwd, AccountUtils.ACCOUNT_VALID);
        UserConfig.getInstance().setCurrentAccount(account);
        UserConfig.getInstance().setmRealNameType("register");

        RequestUtils.sendRequest(new CheckDevice(), CheckDeviceBean.class);

        // 这里根据情况更新USerConfig
        UserConfig.getInstance().updateUserConfig(registerBean);

        // 保存unique_id到SD卡和SharedPreferences
        StorageUtils.writeSDCard(registerBean.getMessage().getUnique_id());
        // The reply's unique_id is kept both on the SD card and in SharedPreferences.
        SharedPreferencesService.setUniqueId(registerBean.getMessage().getUnique_id());
        String user_name = registerBean.getMessage().getPlat_user_name();

        // 更新数据库账号
        SdkAccount sdkAccount = new SdkAccount();
        sdkAccount.auto_login = 1;
        sdkAccount.user_name = user_name;
        sdkAccount.user_password = plat_pwd;
        sdkAccount.is_valid = AccountUtils.ACCOUNT_VALID;
        sdkAccount.user_id = registerBean.getMessage().getUid();
        sdkAccount.last_login_time = System.currentTimeMillis();

        // is_phone_number is 1 only when the user name passes the phone-number format check, and 0
        // otherwise.
        if (FormatUtils.checkPhoneNumber(sdkAccount.user_name)) {
            sdkAccount.is_phone_number = 1;
        } else {
            sdkAccount.is_phone_number = 0;
        }

        // Choosing between update and insert keeps a single stored row per account, as
        // isAccountPresent judges it.
        if (AccountService.getInstance().isAccountPresent(sdkAccount)) {
            // 更新本地缓存账号密码
            AccountService.getInstance().updateAccount(sdkAccount);
        } else {
            // 更新本地缓存账号密码
            AccountService.getInstance().insertNewAccount(sdkAccount);
        }

        //保存到SharedPreference
        AccountUtils.Local_Account local_account = new AccountUtils.Local_Account();
        local_account.username = user_name;
        local_account.password = plat_pwd;
        local_account.isValid = AccountUtils.ACCOUNT_VALID;
        local_account.last_login_time = System.currentTimeMillis();
        // The local account list gets the same name, password and validity as the database row,
        // with its own login time.
        AccountUtils.updateLocalAccounts(local_account);

        // 使用eventbus通知检查绑定手机
        EventBus.getDefault().post(new CheckBindPhoneWrap());
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }
}
