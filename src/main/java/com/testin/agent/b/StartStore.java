/*
 * Keeps start payload strings in the starttable table of the same TestinAgent.db database and
 * returns them as Payload objects typed "register". Rows are added by insertStart and read either
 * as the latest one or all together. They are removed directly by _id, or once their
 * max_upload_num reaches the configured event limit. Every method is synchronized, opens its own
 * handle from the shared helper, closes it before returning, and logs exceptions instead of
 * throwing them.
 */
package com.testin.agent.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.testin.agent.crash.ConfigStore;
import com.testin.agent.crash.Logger;
import com.testin.agent.model.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * Start 表增删改查的方法
 */
public class StartStore {
    private DatabaseHelper dbHelper = null;
    private Context context;

    public StartStore(Context context) {
        this.context = context;
        openHelper();
    }

    /**
     * Synchronized here, unlike in CrashStore, so concurrent calls on one instance cannot create
     * two helpers.
     */
    public synchronized void openHelper() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(context, "TestinAgent.db", 14);
        }
    }

    /**
     * An id of -1 deletes the row with the highest _id; any other id deletes only that row, and an
     * id with no matching row deletes nothing.
     */
    public synchronized void deleteById(int id) {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            if (id == -1) {
                db.execSQL("Delete From starttable where _id=(select max(_id) from starttable)");
            } else {
                db.execSQL("Delete From starttable where _id=" + id);
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Only the data column is supplied, so every other column takes whatever the table schema
     * gives it.
     */
    public synchronized void insertStart(String data) {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data", data);
            db.insert("starttable", null, values);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns null when the table is empty or the query throws.
     */
    public synchronized Payload getLatestStart() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        Payload data = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM starttable", null);
            if (cursor.getCount() > 0) {
                // The cursor's last row is taken as the latest start, and column 1 is read as its
                // stored data.
                cursor.moveToLast();
                data = new Payload();
                data.setType("register");
                data.setContent(cursor.getString(1));
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return data;
    }

    /**
     * An id of -1 targets the row with the highest _id, as in deleteById. After the bump, every
     * row at or above the event limit is deleted, not only the one just updated: with a limit of
     * 3, a row at 2 rises to 3 and is removed.
     */
    public synchronized void incrementUploadCount(int id) {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            if (id == -1) {
                db.execSQL("update starttable set max_upload_num=max_upload_num+1 where _id=(select max(_id) from starttable)");
            } else {
                db.execSQL("update starttable set max_upload_num=max_upload_num+1 where _id=" + id);
            }
            db.execSQL("Delete From starttable where max_upload_num>=" + ConfigStore.getMaxEventNum(context));
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Builds one "register" Payload per row in cursor order, reading column 1 as its content. The
     * list is empty when the table is empty or the query throws.
     */
    public synchronized List getAllStarts() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List starts = new ArrayList();
        try {
            db = this.dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM starttable", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Payload data = new Payload();
                    data.setType("register");
                    data.setContent(cursor.getString(1));
                    starts.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return starts;
    }

    /**
     * Empties starttable, then resets its sqlite_sequence entry so new _id values start again from
     * 1.
     */
    public synchronized void clearAll() {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            db.execSQL("delete from starttable;");
            db.execSQL("update sqlite_sequence set seq=0 where name='starttable';");
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Bumps max_upload_num on every row at once, then deletes the rows that reached the event
     * limit; with a limit of 3, rows at 2 are removed and rows at 0 survive as 1.
     */
    public synchronized void pruneOverLimit() {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            db.execSQL("update starttable set max_upload_num=max_upload_num+1");
            db.execSQL("delete From starttable where max_upload_num>=" + ConfigStore.getMaxEventNum(context));
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
