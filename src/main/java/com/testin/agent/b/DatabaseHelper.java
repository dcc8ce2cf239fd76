/*
 * Defines the SQLite schema for the agent's two tables of not-yet-uploaded data and rebuilds it
 * when the database version rises. crashtable keeps one row per crash or exception, with its
 * report fields as text columns. starttable keeps one JSON text row per launch. Both tables carry
 * max_upload_num, starting at 0.
 */
package com.testin.agent.b;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * agent 的数据库：crashtable 存放未上传的崩溃和异常，starttable 存放未上传的启动记录
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, int version) {
        // A null cursor factory makes SQLite use its default cursor.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every report field is TEXT. crashed_num has no default, so it stays null unless an
        // insert gives it, while ct starts at 1.
        db.execSQL("CREATE TABLE crashtable (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, time TEXT, tag TEXT,"
                + " dei TEXT, pro TEXT, mach TEXT, oti TEXT, msg TEXT, nwt TEXT, act TEXT, et TEXT, log TEXT, csc TEXT,"
                + " cpun TEXT, uuid TEXT, crashed_num INTEGER, max_upload_num INTEGER DEFAULT 0, ct INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE starttable (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, max_upload_num INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the version drops both tables before recreating them, so rows that were not
        // uploaded are lost.
        db.execSQL("DROP TABLE IF EXISTS crashtable");
        db.execSQL("DROP TABLE IF EXISTS starttable");
        onCreate(db);
    }
}
