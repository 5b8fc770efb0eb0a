/*
 * Stores and queries SDK login accounts in a local SQLite table reached through a SQLiteUtils
 * helper. AccountService is a lazily created singleton, but the helper lives in a static field set
 * by init, so init must be called before any query or write or db is null. User names are
 * lowercased with the default locale and passed through EncryptUtils.DO_ENCRYPT_BASE64 before
 * being compared with the user name column, and are read back through DO_DECRYPT_BASE64. The list
 * queries sort by last login time, newest first, so each get-first method returns the most
 * recently used account of its kind; getAllAccounts prefers accounts from AccountUtils over the
 * table.
 */
package com.obvifen.sdk.core.service;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.EncryptUtils;
import com.obvifen.sdk.core.utils.SQLiteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class AccountService {
    /**
     * Shared by the whole process; each init call replaces it with a new helper for the given
     * context and issues the table creation statement again.
     */
    private static SQLiteUtils db;

    private AccountService() {

    }

    private static AccountService instance;

    /**
     * Double-checked locking: the null test outside the lock keeps later calls cheap, and the one
     * inside stops two threads that both saw null from creating two instances.
     */
    public static AccountService getInstance() {
        if (instance == null) {
            synchronized (AccountService.class) {
                if (instance == null) {
                    instance = new AccountService();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        db = new SQLiteUtils(context);
        db.createTable(SdkAccount.CREATE_USER_TABLE);
    }

    /*本地获取有效用户数据库*/
    private synchronized ArrayList<SdkAccount> getAllValidAccounts() {
        SdkAccount mAccount;
        ArrayList<SdkAccount> mAccounts = new ArrayList<SdkAccount>();
        SQLiteDatabase database = db.getWritableDatabase();
        // Returns only rows whose valid column equals 1, newest last login first. Rows the cursor
        // builder turns into null are skipped, so an empty table or all-invalid rows give an empty
        // list, never null.
        Cursor cr = database.query(SdkAccount.TABLE_USER, null, SdkAccount.UTB_VALID +
                "=1", null, null, null, SdkAccount.UTB_LAST_LOGIN_TIME + " desc");
        if (cr.moveToFirst()) {
            while (!cr.isAfterLast()) {
                mAccount = SdkAccount.buildSdkAccountFromCursor(cr);
                if (mAccount != null) {
                    mAccounts.add(mAccount);
                }
                cr.moveToNext();
            }
        }
        cr.close();
        return mAccounts;
    }

    /*获取有效用户数据库第一行有效账号*/
    public SdkAccount getFirstAccountData() {
        // Not synchronized itself, but the query it delegates to is; returns null when no valid
        // account exists.
        ArrayList<SdkAccount> accountDatas = getAllValidAccounts();
        if (accountDatas.size() > 0) {
            return accountDatas.get(0);
        } else {
            return null;
        }
    }

    /*获取第一个可用手机号账号*/
    public SdkAccount getFirstPhoneAccountData() {
        // Returns the same account as getNewestPhoneAccunt: the phone-flagged row with the latest
        // login time, or null.
        ArrayList<SdkAccount> accountDatas = getAllPhoneAccunts();
        if (accountDatas.size() > 0) {
            return accountDatas.get(0);
        } else {
            return null;
        }
    }

    public synchronized ArrayList<SdkAccount> getAllPhoneAccunts() {
        ArrayList<SdkAccount> accounts = new ArrayList<SdkAccount>();
        SQLiteDatabase database = db.getReadableDatabase();
        // Selects rows whose phone flag equals "1". getAllAccountsExcludePhoneAccounts asks for
        // "0", so rows holding any other value appear in neither list.
        Cursor cursor = database.query(SdkAccount.TABLE_USER, null, SdkAccount.UTB_IS_PHONE_NUMBER + " = ?", new String[]{"1"}, null, null, SdkAccount.UTB_LAST_LOGIN_TIME + " DESC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                SdkAccount account = SdkAccount.buildSdkAccountFromCursor(cursor);
                if (account != null) {
                    Logger.d("DBHelper.getAllAccounts() - ", account.toString());
                    accounts.add(account);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return accounts;
    }

    public synchronized SdkAccount getNewestPhoneAccunt() {
        ArrayList<SdkAccount> accounts = getAllPhoneAccunts();
        if (accounts.size() > 0) {
            return accounts.get(0);
        } else {
            return null;
        }
    }

    public synchronized ArrayList<SdkAccount> getAllAccountsExcludePhoneAccounts() {
        ArrayList<SdkAccount> accounts = new ArrayList<SdkAccount>();
        SQLiteDatabase database = db.getReadableDatabase();
        // Rows are listed newest first, so getNewestAccount returns the most recently used
        // non-phone account.
        Cursor cursor = database.query(SdkAccount.TABLE_USER, null, SdkAccount.UTB_IS_PHONE_NUMBER + " = ? ", new String[]{"0"}, null, null, SdkAccount.UTB_LAST_LOGIN_TIME + " DESC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                SdkAccount account = SdkAccount.buildSdkAccountFromCursor(cursor);
                if (account != null) {
                    Logger.d("DBHelper.getAllAccounts() - ", account.toString());
                    accounts.add(account);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return accounts;
    }

    public synchronized SdkAccount getLastAccount() {
        // Unlike the other getters, this goes through getAllAccounts, so it may return
        // AccountUtils data rather than table rows. After sorting by SdkAccount's natural order
        // and reversing, index 0 holds the greatest element, or the method returns null when the
        // list is empty.
        ArrayList<SdkAccount> accounts = getInstance().getAllAccounts(true);
        Collections.sort(accounts);
        Collections.reverse(accounts);
        if (accounts.size() > 0) {
            return accounts.get(0);
        } else {
            return null;
        }
    }

    public synchronized SdkAccount getNewestAccount() {
        ArrayList<SdkAccount> accounts = getAllAccountsExcludePhoneAccounts();
        if (accounts.size() > 0) {
            return accounts.get(0);
        } else {
            return null;
        }
    }

    /**
     * 查询所有用户信息
     */
    public synchronized ArrayList<SdkAccount> getAllAccounts(boolean queryValidOnly) {
        SdkAccount mAccount;
        ArrayList<SdkAccount> mAccounts = new ArrayList<SdkAccount>();
        // AccountUtils is always asked with true, whatever queryValidOnly says; if it returns any
        // accounts, they are returned directly and the table is not read.
        ArrayList<AccountUtils.Local_Account> accounts = AccountUtils.getLocalAccountsAsArrayList(true);

        for (AccountUtils.Local_Account account : accounts) {
            // Only name, password, valid flag and last login time are copied; user_id and
            // auto_login are not set here.
            mAccount = new SdkAccount();
            mAccount.user_name = account.username;
            mAccount.user_password = account.password;
            mAccount.is_valid = account.isValid;
            mAccount.last_login_time = account.last_login_time;
            mAccounts.add(mAccount);
        }
        if (mAccounts.size() > 0) {
            return mAccounts;
        }
        SQLiteDatabase db = AccountService.db.getReadableDatabase();
        // queryValidOnly matters only for this table fallback: true keeps rows whose valid column
        // is "1", and false reads every row; both are ordered newest first.
        Cursor cursor = queryValidOnly ? db.query(SdkAccount.TABLE_USER, null, SdkAccount.UTB_VALID + "=?", new String[]{"1"}, null, null, SdkAccount.UTB_LAST_LOGIN_TIME + " desc")
                : db.query(SdkAccount.TABLE_USER, null, null, null, null, null, SdkAccount.UTB_LAST_LOGIN_TIME + " desc");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                SdkAccount account = SdkAccount.buildSdkAccountFromCursor(cursor);
                if (account != null) {
                    Logger.d("DBHelper.getAllAccounts() - ", account.toString());
                    mAccounts.add(account);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mAccounts;
    }

    /**
     * 根据指定用户名，修改用户验证信息
     *
     * @param userName
     */
    public synchronized int setAccountInvalid(String userName) {
        // Returns -1 for a null or empty name or when the update throws; otherwise it returns the
        // number of rows changed, which is 0 when no row matches.
        int ret = -1;
        if (userName != null && !"".equals(userName)) {
            try {
                userName = EncryptUtils.DO_ENCRYPT_BASE64(userName.toLowerCase(Locale.getDefault()));
                ContentValues cv = new ContentValues();
                // Only the valid flag is cleared and the row stays, so getAccountByName still
                // finds it while queries filtered on the valid column skip it.
                cv.put(SdkAccount.UTB_VALID, 0);
                ret = db.getWritableDatabase().update(SdkAccount.TABLE_USER, cv, SdkAccount.UTB_USER_NAME + "=?", new
                        String[]{userName});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * 根据指定用户名,查询用户信息
     *
     * @param userName
     */
    public synchronized SdkAccount getAccountByName(String userName) {
        // Returns null for a null or empty name, but an empty SdkAccount rather than null when no
        // row matches. Callers must tell those cases apart, unlike with getPhoneAccount, which
        // returns null for no match.
        SdkAccount account = new SdkAccount();
        if (userName != null && !"".equals(userName)) {
            Cursor cursor = db.getWritableDatabase().query(SdkAccount.TABLE_USER, null, SdkAccount.UTB_USER_NAME + "=?", new String[]{EncryptUtils.DO_ENCRYPT_BASE64(userName.toLowerCase(Locale.getDefault()))}, null, null, null);
            // Only the first matching row is read; the name and password columns are decoded
            // through DO_DECRYPT_BASE64, while user_id is taken as stored.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex;
                columnIndex = cursor.getColumnIndex(SdkAccount.UTB_AUTO_LOGIN);
                account.auto_login = cursor.getInt(columnIndex);
                columnIndex = cursor.getColumnIndex(SdkAccount.UTB_VALID);
                account.is_valid = cursor.getInt(columnIndex);
                columnIndex = cursor.getColumnIndex(SdkAccount.UTB_LAST_LOGIN_TIME);
                account.last_login_time = cursor.getLong(columnIndex);
                columnIndex = cursor.getColumnIndex(SdkAccount.UTB_USER_ID);
                account.user_id = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex(SdkAccount.UTB_USER_NAME);
                account.user_name = EncryptUtils.DO_DECRYPT_BASE64(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(SdkAccount.UTB_PASSWORD);
                account.user_password = EncryptUtils.DO_DECRYPT_BASE64(cursor.getString(columnIndex));
            }
            if (cursor != null) cursor.close();
            return account;
        } else {
            return null;
        }
    }

    @SuppressLint("DefaultLocale")
    public synchronized boolean isAccountPresent(@NonNull SdkAccount account) {
        SQLiteDatabase database = db.getWritableDatabase();
        // account.user_name is dereferenced, so it must be non-null; the match uses the same
        // lowercase-and-encode rule as the other lookups.
        Cursor cr = database.query(SdkAccount.TABLE_USER, null,
                SdkAccount.UTB_USER_NAME + "=?",
                new String[]{EncryptUtils.DO_ENCRYPT_BASE64(account.user_name.toLowerCase(Locale.getDefault()))}, null, null, null);
        int count = cr.getCount();
        cr.close();
        return count > 0;
    }

    /* 未找到对应账号时返回null */
    public synchronized SdkAccount getPhoneAccount(String userName) {
        // Matches on the user name only and does not test the phone flag; stays null when no row
        // matches.
        SdkAccount account = null;
        if (userName != null && !"".equals(userName)) {
            Cursor cursor = db.getWritableDatabase().query(SdkAccount.TABLE_USER, null,
                    SdkAccount.UTB_USER_NAME + "=?",
                    new String[]{EncryptUtils.DO_ENCRYPT_BASE64(userName.toLowerCase(Locale.getDefault()))}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                account = new SdkAccount();
                int columnIndex;
                columnIndex = cursor.getColumnIndex(SdkAccount.UTB_AUTO_LOGIN);
                account.auto_login = cursor.getInt(columnIndex);
                columnIndex = cursor.getColumnIndex(SdkAccount.UTB_VALID);
                account.is_valid = cursor.getInt(columnIndex);
                columnIndex = cursor.getColumnIndex(SdkAccount.UTB_LAST_LOGIN_TIME);
                account.last_login_time = cursor.getLong(columnIndex);
                columnIndex = cursor.getColumnIndex(SdkAccount.UTB_USER_ID);
                account.user_id = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex(SdkAccount.UTB_USER_NAME);
                account.user_name = EncryptUtils.DO_DECRYPT_BASE64(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(SdkAccount.UTB_PASSWORD);
                account.user_password = EncryptUtils.DO_DECRYPT_BASE64(cursor.getString(columnIndex));
            }
            if (cursor != null) cursor.close();
            return account;
        } else {
            return null;
        }
    }

    /**
     * 插入一条新的用户数据
     *
     * @param account 用户账号数据
     */
    public synchronized void insertNewAccount(SdkAccount account) {
        // Null accounts and those whose isEmpty is true are ignored; nothing here checks for an
        // existing row with the same name, which isAccountPresent answers.
        if (account == null || account.isEmpty()) return;

        SQLiteDatabase database = null;
        try {
            database = db.getWritableDatabase();
            // insert returns -1 on failure, so only a positive row id is logged; failures and
            // exceptions are not reported to the caller.
            long rawId = database.insert(SdkAccount.TABLE_USER, null, account.toContenValues());
            if (rawId > 0) {
                Logger.e("DBHelper", "DBHelper.insertNewAccount() - " + account.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新选中账号信息，根据选中账号的用户名，更新对应账号信息
     *
     * @param account 用户账号数据
     */
    public synchronized int updateAccount(SdkAccount account) {
        // Returns 0 for a skipped account; otherwise it returns the number of rows whose stored
        // user name matches the encoded lowercase name, with every column from toContenValues
        // overwritten.
        if (account == null || account.isEmpty()) return 0;

        SQLiteDatabase database = db.getWritableDatabase();
        return database.update(SdkAccount.TABLE_USER, account.toContenValues(), SdkAccount.UTB_USER_NAME + "=?", new String[]{EncryptUtils.DO_ENCRYPT_BASE64(account.user_name.toLowerCase(Locale.getDefault()))});
    }


    /**
     * 删除指定用户的数据
     *
     * @param userName
     */
    public synchronized boolean deleteAccountByUsername(String userName) {
        boolean ret = false;
        if (userName != null && !"".equals(userName)) {
            userName = EncryptUtils.DO_ENCRYPT_BASE64(userName.toLowerCase(Locale.getDefault()));
            // True only when at least one row was deleted; a null or empty name, or a name with no
            // row, gives false.
            if (db.getWritableDatabase().delete(SdkAccount.TABLE_USER, SdkAccount.UTB_USER_NAME + "=?", new String[]{userName}) > 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 删除记录表中所有记录
     */
    public synchronized boolean deleteAllAccounts() {
        // Returns false when the table was already empty, even though the call succeeded.
        return db.getWritableDatabase().delete(SdkAccount.TABLE_USER, null, null) > 0;
    }

}
