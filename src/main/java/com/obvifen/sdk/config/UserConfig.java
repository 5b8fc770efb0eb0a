/*
 * Singleton holding the logged-in account, plus values passed between the login, one-key
 * registration and password reset steps. Strings start empty, except the speed register type,
 * which starts as "1" and has no setter here. The account starts as a new SdkAccount. Registration
 * and reset each fill their fields in one call, and the getters return whatever was last stored.
 */
package com.obvifen.sdk.config;

import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.entity.net.BaseBean;

/**
 * 当前登录用户的信息
 */
public class UserConfig {
    private static UserConfig instance;

    private SdkAccount currentAccount = new SdkAccount();
    private String mUid = "";
    private String mToken = "";
    private String onlineToken = "";
    private String mRealNameType = "";
    private String mSpeedRegisterType = "1";
    private String mResetPasswordPhone = "";
    private String mResetPasswordVCode = "";
    private String mResetPasswordAccount = "";
    private String mOneKeyRegisterUsername = "";
    private String mOneKeyRegisterPassword = "";
    private String mOneKeyRegisterMd5Password = "";

    public static UserConfig getInstance() {
        if (instance == null) {
            instance = new UserConfig();
        }
        return instance;
    }

    /**
     * 一键注册成功后记录账号：明文密码(pwd)或MD5密码(password)
     */
    public void updateUserConfig(BaseBean registerBean) {
        // registerBean and its message must not be null; a null message throws before any field
        // changes.
        BaseBean.Message message = registerBean.getMessage();
        mUid = message.getUid();
        mOneKeyRegisterUsername = message.getPlat_user_name();
        // Null passwords become empty strings, so after this call the password getters do not
        // return null; uid and name are stored as returned.
        mOneKeyRegisterPassword = message.getPwd() == null ? "" : message.getPwd();
        mOneKeyRegisterMd5Password = message.getPassword() == null ? "" : message.getPassword();
    }

    public SdkAccount getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(SdkAccount currentAccount) {
        // Replaces the account reference; a null argument is stored as is.
        this.currentAccount = currentAccount;
    }

    public String getmUid() {
        return mUid;
    }

    public void setmUid(String mUid) {
        this.mUid = mUid;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getOnlineToken() {
        return onlineToken;
    }

    public void setOnlineToken(String onlineToken) {
        this.onlineToken = onlineToken;
    }

    public String getmRealNameType() {
        return mRealNameType;
    }

    public void setmRealNameType(String mRealNameType) {
        this.mRealNameType = mRealNameType;
    }

    public String getmSpeedRegisterType() {
        return mSpeedRegisterType;
    }

    public String getmResetPasswordPhone() {
        return mResetPasswordPhone;
    }

    public String getmResetPasswordVCode() {
        return mResetPasswordVCode;
    }

    public String getmResetPasswordAccount() {
        return mResetPasswordAccount;
    }

    /** 找回密码验证码校验通过后记录 */
    public void setResetPassword(String phone, String vCode, String account) {
        // Replaces all three together; nothing in this class clears them afterwards.
        mResetPasswordPhone = phone;
        mResetPasswordVCode = vCode;
        mResetPasswordAccount = account;
    }

    public String getmOneKeyRegisterUsername() {
        return mOneKeyRegisterUsername;
    }

    public String getmOneKeyRegisterPassword() {
        return mOneKeyRegisterPassword;
    }

    public String getmOneKeyRegisterMd5Password() {
        return mOneKeyRegisterMd5Password;
    }
}
