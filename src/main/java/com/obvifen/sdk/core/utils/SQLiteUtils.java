/*
 * Opens the SQLite file qd_sdk.db at schema version 1, making no tables on create and doing
 * nothing on upgrade; callers add tables through createTable, which runs the given SQL on the
 * writable database.
 */
package com.obvifen.sdk.core.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK本地账号数据库
 */
public class SQLiteUtils extends SQLiteOpenHelper {
    private static final String DB_NAME = "qd_sdk.db";

    public SQLiteUtils(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createTable(String sql) {
        getWritableDatabase().execSQL(sql);
    }
}
