/*
 * Persists crash records in the crashtable table of a local SQLite database through a
 * DatabaseHelper, and reads them back as CrashRecord objects. Rows tagged 11 are deduplicated by
 * message and title: a repeat raises the row's ct counter instead of adding a row. After each
 * save, the oldest such row is dropped once the summed ct exceeds the configured attach limit.
 * Rows tagged 10 go through a separate insert path capped by the event limit. Every public method
 * is synchronized, opens and closes its own database handle, and logs exceptions rather than
 * throwing them.
 */
package com.testin.agent.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.testin.agent.crash.ConfigStore;
import com.testin.agent.crash.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Crash 表增删改查的方法，提供 Crash 表数量统计和上限处理的功能
 */
public class CrashStore {
    /**
     * Created once by openHelper and shared by every method here; each method obtains its own
     * SQLiteDatabase from it and closes that handle when done.
     */
    private DatabaseHelper dbHelper = null;
    private Context context;

    public CrashStore(Context context) {
        this.context = context;
        openHelper();
    }

    /**
     * Builds the helper only when none exists yet, so repeated calls keep the same instance.
     */
    public void openHelper() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(context, "TestinAgent.db", 14);
        }
    }

    /**
     * Returns true only when a new row is inserted; a duplicate that only bumps ct returns false,
     * and so does any exception.
     */
    public synchronized boolean saveCrash(CrashRecord model) {
        SQLiteDatabase db = null;
        ContentValues values = null;
        boolean success = false;
        Cursor cursor = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            // A row counts as a duplicate only when it has tag 11 and both its msg and et values
            // equal the new record's message and title.
            cursor = db.rawQuery("SELECT _id FROM crashtable where tag=" + 11 + " and msg=? and et=?",
                    new String[]{String.valueOf(model.getMessage()), String.valueOf(model.getTitle())});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only the first matching row is updated: its ct rises by one and its time becomes
                // the new record's time, so a row with ct 2 becomes ct 3.
                db.execSQL("update crashtable set ct=ct+1 , time=" + model.getTime() + " where _id=" + cursor.getInt(0));
            } else {
                values = this.toContentValues(model);
                if (db.insert("crashtable", null, values) != -1) {
                    success = true;
                }
            }
            // Runs after both the update branch and the insert branch, so the limit is checked on
            // every save; it opens and closes its own handle from the same helper.
            evictOldest();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (values != null) {
                values.clear();
            }
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return success;
    }

    /**
     * Adds up ct across tag-11 rows, so a crash saved three times counts as 3 even though it
     * occupies one row; returns 0 when the query throws.
     */
    public synchronized int getTotalCount() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int totalcount = 0;
        try {
            db = this.dbHelper.getWritableDatabase();
            cursor = db.rawQuery("SELECT sum(ct) FROM crashtable where tag=" + 11, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The column is looked up by the literal expression text sum(ct), which is the
                // result column name SQLite gives when the query sets no alias.
                totalcount = cursor.getInt(cursor.getColumnIndex("sum(ct)"));
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalcount;
    }

    /**
     * Called from saveCrash while that method holds the instance lock; removes at most one row per
     * call.
     */
    private void evictOldest() {
        // Compares the summed ct, not the row count, with the attach limit; with a limit of 5 and
        // a total of 6, one row is deleted.
        if (getTotalCount() > ConfigStore.getMaxCrashAttachNum(context)) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            Cursor cursor = null;
            try {
                // Ascending time order puts the oldest row first, and column 0 of that row is used
                // as the _id to delete.
                cursor = db.rawQuery("SELECT * FROM crashtable where tag=" + 11 + " ORDER BY time ASC",
                        null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The whole row is removed whatever its ct, so a crash repeated many times
                    // disappears in one step.
                    db.execSQL("Delete From crashtable where _id=" + cursor.getInt(0));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
    }

    /**
     * Inserts a record after first deleting one tag-10 row when the count of tag-10 rows equals
     * the configured event limit; returns true when the insert succeeds.
     */
    public synchronized boolean insertWithLimit(CrashRecord model) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ContentValues values = null;
        boolean success = false;
        try {
            db = this.dbHelper.getWritableDatabase();
            cursor = db.rawQuery("SELECT * FROM crashtable where tag=" + 10, null);
            // The cursor is placed on the first tag-10 row, and its column 0 becomes the delete
            // target. The inserted row's tag comes from the record's code, not from a fixed value.
            cursor.moveToFirst();
            // The test is equality: with a limit of 20, exactly 20 existing tag-10 rows trigger
            // one deletion before the new row is added.
            if (cursor.getCount() == ConfigStore.getMaxEventNum(context)) {
                db.execSQL("Delete From crashtable where _id=" + cursor.getInt(0));
            }
            values = this.toContentValues(model);
            if (db.insert("crashtable", null, values) != -1) {
                success = true;
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (values != null) {
                values.clear();
            }
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return success;
    }

    /**
     * Returns every tag-11 row as a CrashRecord. The list is empty when there are no such rows or
     * the query throws.
     */
    public synchronized List getCrashes() {
        List models = new ArrayList();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            cursor = db.rawQuery("SELECT * FROM crashtable where tag=" + 11, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    models.add(this.readRecord(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    /**
     * Works like getCrashes but has no tag filter, so rows of every tag are returned.
     */
    public synchronized List getAllCrashes() {
        List models = new ArrayList();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM crashtable", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    models.add(this.readRecord(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    /**
     * Empties the table, then resets its sqlite_sequence entry so new _id values start again from
     * 1.
     */
    public synchronized void clearAll() {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            db.execSQL("delete from crashtable;");
            db.execSQL("update sqlite_sequence set seq=0 where name='crashtable';");
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Deletes only tag-11 rows and leaves rows with other tags in place.
     */
    public synchronized void clearCrashes() {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            db.execSQL("DELETE FROM crashtable where tag=" + 11);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * tag=11 的记录上传次数加一，并删除上传次数达到上限的记录
     */
    public synchronized void pruneUploaded() {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            db.execSQL("UPDATE crashtable set max_upload_num=max_upload_num+1 where tag=" + 11);
            // The delete has no tag filter, so a row of any tag whose max_upload_num has reached
            // the event limit is removed; with a limit of 3, a row at 2 is bumped to 3 and then
            // deleted.
            db.execSQL("DELETE FROM crashtable where max_upload_num>=" + ConfigStore.getMaxEventNum(context));
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Works like pruneUploaded but bumps max_upload_num on every row, whatever its tag, before
     * removing the rows that reached the event limit.
     */
    public synchronized void incrementAllUploadCount() {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            db.execSQL("UPDATE crashtable set max_upload_num=max_upload_num+1");
            db.execSQL("DELETE FROM crashtable where max_upload_num>=" + ConfigStore.getMaxEventNum(context));
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Cursor -> Model
     */
    private CrashRecord readRecord(Cursor cursor) {
        // Columns are looked up by name, so their order in the table does not matter; tag fills
        // the record's code and et its title, the same pairing toContentValues writes.
        CrashRecord model = new CrashRecord();
        model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setType(cursor.getString(cursor.getColumnIndex("type")));
        model.setTime(cursor.getString(cursor.getColumnIndex("time")));
        model.setCode(cursor.getString(cursor.getColumnIndex("tag")));
        model.setAppInfo(cursor.getString(cursor.getColumnIndex("dei")));
        model.setSdkVersion(cursor.getString(cursor.getColumnIndex("pro")));
        model.setSystemInfo(cursor.getString(cursor.getColumnIndex("mach")));
        model.setExtra(cursor.getString(cursor.getColumnIndex("oti")));
        model.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
        model.setNetwork(cursor.getString(cursor.getColumnIndex("nwt")));
        model.setThreads(cursor.getString(cursor.getColumnIndex("act")));
        model.setTitle(cursor.getString(cursor.getColumnIndex("et")));
        model.setLog(cursor.getString(cursor.getColumnIndex("log")));
        model.setCounters(cursor.getString(cursor.getColumnIndex("csc")));
        model.setNetworkType(cursor.getString(cursor.getColumnIndex("cpun")));
        model.setExtraFlag(cursor.getString(cursor.getColumnIndex("uuid")));
        model.setStateFlag(cursor.getInt(cursor.getColumnIndex("crashed_num")));
        model.setUploadCount(cursor.getInt(cursor.getColumnIndex("max_upload_num")));
        model.setCt(cursor.getInt(cursor.getColumnIndex("ct")));
        return model;
    }

    /**
     * Maps a record onto crashtable columns, the reverse of readRecord; _id is not set, so the
     * database assigns it.
     */
    private ContentValues toContentValues(CrashRecord model) {
        ContentValues values = new ContentValues();
        values.put("type", model.getType());
        values.put("time", model.getTime());
        values.put("tag", model.getCode());
        values.put("dei", model.getAppInfo());
        values.put("pro", model.getSdkVersion());
        values.put("mach", model.getSystemInfo());
        values.put("oti", model.getExtra());
        values.put("msg", model.getMessage());
        values.put("nwt", model.getNetwork());
        values.put("act", model.getThreads());
        values.put("et", model.getTitle());
        values.put("log", model.getLog());
        values.put("csc", model.getCounters());
        values.put("cpun", model.getNetworkType());
        values.put("uuid", model.getExtraFlag());
        values.put("crashed_num", model.getStateFlag());
        values.put("max_upload_num", model.getUploadCount());
        // A new row's ct always starts at 1 whatever the record holds; saveCrash raises it when
        // the same crash is saved again.
        values.put("ct", 1);
        return values;
    }
}
