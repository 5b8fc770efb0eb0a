/*
 * Keeps the local account list as one JSON array string in private SharedPreferences, newest login
 * first, with username and password Base64-encoded through EncryptUtils. Reading decodes every
 * entry into a Local_Account. Writing reads the whole list back, puts the new account at the head,
 * drops older entries with the same username ignoring case, and rewrites the array. Both go
 * through the context held by CallbackManager, so that context must be set before either is
 * called.
 */
package com.obvifen.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvifen.sdk.feature.CallbackManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存在SharedPreferences中的本地账号列表（最近登录的在前）
 */
public class AccountUtils {
    /**
     * Value of isValid that marks an account usable; getLocalAccountsAsArrayList(true) keeps only
     * entries equal to it.
     */
    public static final int ACCOUNT_VALID = 1;
    private static final String PREFS = "qd_sdk_accounts";
    private static final String KEY = "accounts";

    public static class Local_Account {
        public String username;
        public String password;
        public int isValid;
        public long last_login_time;
    }

    private static SharedPreferences prefs() {
        return CallbackManager.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ArrayList<Local_Account> getLocalAccountsAsArrayList(boolean validOnly) {
        ArrayList<Local_Account> accounts = new ArrayList<>();
        try {
            // An absent key reads as an empty array, so a fresh install yields an empty list; a
            // malformed entry stops the loop at the JSONException and returns the entries read so
            // far.
            JSONArray array = new JSONArray(prefs().getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Local_Account account = new Local_Account();
                account.username = EncryptUtils.DO_DECRYPT_BASE64(item.getString("username"));
                account.password = EncryptUtils.DO_DECRYPT_BASE64(item.getString("password"));
                account.isValid = item.getInt("isValid");
                account.last_login_time = item.getLong("last_login_time");
                if (!validOnly || account.isValid == ACCOUNT_VALID) {
                    accounts.add(account);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    /** 同名账号被替换，新的放在最前 */
    public static void updateLocalAccounts(Local_Account account) {
        ArrayList<Local_Account> accounts = getLocalAccountsAsArrayList(false);
        JSONArray array = new JSONArray();
        try {
            // Prepending and then skipping any later entry with the same name (i > 0) keeps the
            // new record and drops its stale copy; e.g. stored [b, A] plus new a becomes [a, b,
            // A], then A is skipped, giving [a, b].
            accounts.add(0, account);
            for (int i = 0; i < accounts.size(); i++) {
                Local_Account item = accounts.get(i);
                if (i > 0 && item.username.equalsIgnoreCase(account.username)) {
                    continue;
                }
                array.put(new JSONObject()
                        .put("username", EncryptUtils.DO_ENCRYPT_BASE64(item.username))
                        .put("password", EncryptUtils.DO_ENCRYPT_BASE64(item.password))
                        .put("isValid", item.isValid)
                        .put("last_login_time", item.last_login_time));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs().edit().putString(KEY, array.toString()).apply();
    }
}
