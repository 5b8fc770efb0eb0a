/*
 * Represents one saved login account and the SQLite table it is stored in. The static strings give
 * the table and column names, the create statement and, keyed by schema version, upgrade
 * statements. toContenValues turns an account into a row, Base64-encoding the name and password
 * through EncryptUtils. buildSdkAccountFromCursor decodes a row back, and compareTo orders
 * accounts by last login time.
 */
package com.obvifen.sdk.core.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.obvifen.sdk.core.utils.EncryptUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 本地保存的账号信息
 */
public class SdkAccount implements Comparable<SdkAccount>{
	//表名
	public static final String TABLE_USER = "native";

	// 数据库版本升级语句
	public static Map<Integer, String> TABLE_USER_UPDATE_MAP = new HashMap<Integer, String>() {
		{
			// Version 2 adds the is_phone_number column; CREATE_USER_TABLE already contains it, so
			// only a table created without that column needs this statement.
			put(2, "alter  table " + TABLE_USER + " add column " + UTB_IS_PHONE_NUMBER + " after " + UTB_USER_ID + ";");
		}
	};

	//字段信息
	public static final String UTB_USER_ID = "user_id";
	public static final String UTB_USER_NAME = "user_name";
	public static final String UTB_PASSWORD_SECRET_PREFIX = "|<password>@";
	public static final String UTB_PASSWORD = "user_password";
	public static final String UTB_VALID = "is_valid";

	//自动登陆
	public static final String UTB_AUTO_LOGIN = "auto_login";

	//是否手机号
	public static final String UTB_IS_PHONE_NUMBER = "is_phone_number";

	//最后登录时间
	public static final String UTB_LAST_LOGIN_TIME = "last_login_time";

    //创建表
    public static final String CREATE_USER_TABLE = "create table if not exists " + TABLE_USER + " ( "
			+ "_id integer primary key autoincrement , "
			+ UTB_USER_ID + " varchar(" + 100 + "),"
			+ UTB_USER_NAME + " varchar(" + 100 + "),"
			+ UTB_PASSWORD + " varchar(" + 100 + "),"

			+ UTB_VALID + " integer, "
			+ UTB_AUTO_LOGIN + " integer, "
			+ UTB_IS_PHONE_NUMBER + " integer, "
			+ UTB_LAST_LOGIN_TIME + " integer"
			+ ");";

	public String user_id = "";
    public String user_name = ""; // 用户名字
    public String user_password = ""; // 用户密码
    public int is_valid = 1; // 是否有效，1有效，0无效
	public int is_phone_number = 0; //是否是手机号，1是，0否
	public int auto_login = 1;//是否自动登陆
	/**
	 * 0 means not set; toContenValues then stores the current time instead.
	 */
	public long last_login_time = 0;//自动登录排序


	public SdkAccount() {

	}

	public SdkAccount(String name, String pwd, int valid) {
		user_name = name;
		user_password = pwd;
		is_valid = valid;
	}

	

	public ContentValues toContenValues() {

		ContentValues contentValues = new ContentValues();
		contentValues.put(UTB_USER_ID, user_id);
		if (this.user_name != null) {
			// A null or empty name is left out of the row, and so is an empty password; a key
			// missing from ContentValues leaves that column untouched on update. Otherwise the
			// name is lowercased with the default locale before encoding, so "Alice" and "alice"
			// are stored alike.
			if (!"".equals(user_name))
				contentValues.put(UTB_USER_NAME, EncryptUtils.DO_ENCRYPT_BASE64(user_name.toLowerCase(Locale.getDefault())));
		}

		if (this.user_password != null && !"".equals(this.user_password)) {
			contentValues.put(UTB_PASSWORD, EncryptUtils.DO_ENCRYPT_BASE64(this.user_password));
		}

		contentValues.put(UTB_VALID, this.is_valid);
		contentValues.put(UTB_AUTO_LOGIN, this.auto_login);
		contentValues.put(UTB_IS_PHONE_NUMBER, this.is_phone_number);
		// Example: last_login_time 0 stores System.currentTimeMillis(), while a saved 1700 is
		// written back unchanged.
		if (this.last_login_time == 0){
			contentValues.put(UTB_LAST_LOGIN_TIME, System.currentTimeMillis());
		}else {
			contentValues.put(UTB_LAST_LOGIN_TIME, last_login_time);
		}
		return contentValues;
	}

	/**
     * build user from cursor current line
     * 
     * @param c
     * @return null or user
	 */
	public static SdkAccount buildSdkAccountFromCursor(Cursor c) {
		// The caller must have moved the cursor onto a row first; a null cursor or one past the
		// last row yields null.
		if (c == null || c.isAfterLast()) {
			return null;
		}

		SdkAccount userSdk = new SdkAccount();
		userSdk.user_id = c.getString(c.getColumnIndex(UTB_USER_ID));

		userSdk.user_name = EncryptUtils.DO_DECRYPT_BASE64(c.getString(c.getColumnIndex(UTB_USER_NAME)));
		userSdk.user_password = EncryptUtils.DO_DECRYPT_BASE64(c.getString(c.getColumnIndex(UTB_PASSWORD)));
		// A decoded password that reads "null", ignoring surrounding spaces, is treated as no
		// password.
		if(userSdk.user_password.trim().equals("null")){
			userSdk.user_password="";
		}

		userSdk.is_valid = c.getInt(c.getColumnIndex(UTB_VALID));
		userSdk.auto_login = c.getInt(c.getColumnIndex(UTB_AUTO_LOGIN));
		userSdk.last_login_time = c.getLong(c.getColumnIndex(UTB_LAST_LOGIN_TIME));
		userSdk.is_phone_number = c.getInt(c.getColumnIndex(UTB_IS_PHONE_NUMBER));
		return userSdk;
	}

	@Override
	public String toString() {
		return "SdkAccount{" +
				"user_id='" + user_id + '\'' +
				", user_name='" + user_name + '\'' +
				", user_password='" + user_password + '\'' +
				", is_valid=" + is_valid +
				", is_phone_number=" + is_phone_number +
				", auto_login=" + auto_login +
				", last_login_time=" + last_login_time +
				'}';
	}

	/**
     * whether user info is not valid
     * 
     * @return true: invalid, false :valid
     */
    public boolean isEmpty() {
		// Only the name decides emptiness; an account with a name but no password is not empty.
		return user_name == null || "".equals(user_name);
	}



	@Override
	public int compareTo(SdkAccount o) {
		// Ascending by last login time, using Long.compare so large gaps cannot overflow as
		// subtraction would. For example, 100 against 200 gives a negative result, so a plain sort
		// puts the least recent account first.
		return Long.compare(this.last_login_time, o.last_login_time);
	}
}
