/*
 * Keeps WiFi history entries in one SQLite table, named the same as the database, through
 * SQLiteOpenHelper. The framework calls onCreate on first open and onUpgrade when DATABASE_VERSION
 * rises. getAllWifi, insertWifi and deleteWifi each get the writable database from the helper and
 * map HistoryItem fields to columns. Reads go by column position, so the column order in onCreate
 * must match the indexes in getAllWifi.
 */
package com.fendarel.wifi.routerwifimanagement212.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendarel.wifi.routerwifimanagement212.config.HistoryItem;

import java.util.ArrayList;

/**
 * 数据库帮助类  wifi历史记录
 */
public class WifiDatabaseHelper extends SQLiteOpenHelper {


    //数据库名字
    private static final String DATABASE_NAME = "Router_Wifi";

    //数据库版本号
    private static final int DATABASE_VERSION = 1;

    /**
     * These names are used both in the schema and in insertWifi; insertWifi never sets the id, so
     * SQLite assigns it.
     */
    private static final String COLUMN_ID = "Wifi_Id";
    private static final String COLUMN_CONNECT = "Wifi_Connect";
    private static final String COLUMN_MODE = "Wifi_Mode";
    private static final String COLUMN_IP = "WIFI_IP";
    private static final String COLUMN_DNS1 = "Wifi_DNS1";
    private static final String COLUMN_DNS2 = "Wifi_DNS2";
    private static final String COLUMN_GATEWAY = "Wifi_Getaway";
    private static final String COLUMN_NET_MASK = "Wifi_Net_Mask";




    //初始化数据库
    public WifiDatabaseHelper(Context context) {
        // Raising DATABASE_VERSION makes the framework call onUpgrade on the next open.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //创建表
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The column order here fixes the read indexes 0 to 7; for example Wifi_Getaway comes
        // sixth after the id, so getAllWifi reads it at index 6.
        String sql = "CREATE TABLE " + DATABASE_NAME
                + " ( "
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + COLUMN_CONNECT + " TEXT ,"
                + COLUMN_MODE + " TEXT , "
                + COLUMN_IP + " TEXT , "
                + COLUMN_DNS1 + " TEXT , "
                + COLUMN_DNS2 + " TEXT , "
                + COLUMN_GATEWAY + " TEXT , "
                + COLUMN_NET_MASK + " TEXT  "
                + ") "
                ;
        db.execSQL(sql);

    }

    //更新数据库
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and creates it again empty, so every stored history row is
        // lost.
        String sql = "DROP TABLE IF EXISTS " + DATABASE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    //获取所有的Wifi信息
    public ArrayList<HistoryItem> getAllWifi() {
        ArrayList<HistoryItem> list = new ArrayList<HistoryItem>();
        SQLiteDatabase db = this.getWritableDatabase();
        HistoryItem historyItem;
        Cursor cursor = db.rawQuery("SELECT  * FROM " + DATABASE_NAME, null);
        // moveToFirst returns false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                historyItem = new HistoryItem();
                // The integer id is read back as a string.
                historyItem.id = cursor.getString(0);
                historyItem.connectTo = cursor.getString(1);
                historyItem.mode = cursor.getString(2);
                historyItem.ip = cursor.getString(3);
                historyItem.dns1 = cursor.getString(4);
                historyItem.dns2 = cursor.getString(5);
                historyItem.gateway = cursor.getString(6);
                historyItem.netMask = cursor.getString(7);

                list.add(historyItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    //添加Wifi信息
    public boolean insertWifi(HistoryItem historyItem) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_CONNECT, historyItem.connectTo);
        contentValues.put(COLUMN_MODE, historyItem.mode);
        contentValues.put(COLUMN_IP, historyItem.ip);

        contentValues.put(COLUMN_DNS1, historyItem.dns1);
        contentValues.put(COLUMN_DNS2, historyItem.dns2);
        contentValues.put(COLUMN_GATEWAY, historyItem.gateway);
        contentValues.put(COLUMN_NET_MASK, historyItem.netMask);

        // insert returns the new row id, or -1 when the insert fails, which becomes false.
        long result = db.insert(DATABASE_NAME, null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 删除Wifi信息
     *
     * @param historyItem
     */
    public void deleteWifi(HistoryItem historyItem) {
        SQLiteDatabase db = this.getWritableDatabase(); // 创建一个db,赋值getWritableDatabase()方法
        // Rows are matched by id alone, bound as a parameter; an id with no matching row deletes
        // nothing.
        db.delete(DATABASE_NAME, "Wifi_Id = ?", new String[]{String.valueOf(historyItem.id)});
        // This closes the helper's shared connection; the next getWritableDatabase call opens it
        // again.
        db.close();
    }

    public SQLiteDatabase getDatabase() {
        return this.getWritableDatabase();
    }
}
