/*
 * Keeps meeting entries in a local SQLite database named MeetingData. Each row of the meeting
 * table holds one MeetingPeople together with the meetid and muid passed to insert. query reads
 * back the rows for one meetid and muid pair as MeetingPeople objects. The mydata table is created
 * and dropped together with the meeting table.
 */
package com.example.voicetranslate.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.voicetranslate.beans.MeetingPeople;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库帮助类
 */

public class SQLiteHelper extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "MeetingData";

    /**
     * Raising this number makes onUpgrade run on existing installs, which drops both tables and
     * every stored row.
     */
    private final static int DATABASE_VERSION = 3;

    private final static String TABLE_NAME = "meeting";
    private final static String My_TABLE_NAME = "mydata";

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //创建数据库表
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except _id is declared as text, so numbers such as timeMillis and the isMe
        // flag are stored and read back as strings.
        String sql = "CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY, uid VARCHAR(30), sourcetext VARCHAR(500), targettext VARCHAR(500), " +
                "sourcelang VARCHAR(30), timeMillis VARCHAR(50), tupian VARCHAR(500), isMe VARCHAR(50), meetid VARCHAR(50), muid VARCHAR(50)," +
                " time VARCHAR(50))";
        db.execSQL(sql);
        String sqlmy = "CREATE TABLE "+My_TABLE_NAME +"(_id INTEGER PRIMARY KEY, uid VARCHAR(30), lang VARCHAR(30))";
        db.execSQL(sqlmy);
    }

    //更新数据库表
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards all data: both tables are dropped and onCreate rebuilds them empty.
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        db.execSQL("DROP TABLE IF EXISTS " + My_TABLE_NAME);
        onCreate(db);
    }

    //查询数据库
    public Cursor select() {
        // Returns every row of the meeting table; the caller owns the Cursor and must close it.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        return cursor;
    }

    //插入数据库
    public long insert(MeetingPeople mp, String meetid, String muid) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert reports a failure.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("uid", mp.getUid());
        cv.put("sourcetext", mp.getSourcetext());
        cv.put("targettext", mp.getTargettext());
        cv.put("sourcelang", mp.getSourcelang());
        cv.put("time", mp.getTime());
        cv.put("timeMillis", mp.getTimeMillis());
        cv.put("tupian", mp.getTupian());
        cv.put("isMe", mp.isMe());
        cv.put("meetid", meetid);
        cv.put("muid", muid);
        long row = db.insert(TABLE_NAME, null, cv);
        return row;
    }

    /**
     * Selects the rows of one meeting by meetid and muid, binding both through placeholders, and
     * maps each row to a MeetingPeople. timeMillis must parse as a long, and isMe counts as true
     * only when it is stored as "1". The walk runs from moveToFirst to isAfterLast, so no match
     * yields an empty list.
     */
    public List<MeetingPeople> query(String[] args, String muid, String meetid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE meetid = ? and muid = ?",
                new String[]{String.valueOf(meetid), String.valueOf(muid)});
        List<MeetingPeople> list = new ArrayList<MeetingPeople>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MeetingPeople mp = new MeetingPeople();
            int uidColumn = cursor.getColumnIndex("uid");
            int sourcetextColumn = cursor.getColumnIndex("sourcetext");
            int targettextColumn = cursor.getColumnIndex("targettext");
            int sourcelangColumn = cursor.getColumnIndex("sourcelang");
            int timeColumn = cursor.getColumnIndex("time");
            int timeMillisColumn = cursor.getColumnIndex("timeMillis");
            int tupianColumn = cursor.getColumnIndex("tupian");
            int isMeColumn = cursor.getColumnIndex("isMe");

            mp.setUid(cursor.getString(uidColumn));
            mp.setSourcetext(cursor.getString(sourcetextColumn));
            mp.setTargettext(cursor.getString(targettextColumn));
            mp.setSourcelang(cursor.getString(sourcelangColumn));
            mp.setTime(cursor.getString(timeColumn));
            mp.setTimeMillis(Long.parseLong(cursor.getString(timeMillisColumn)));
            mp.setTupian(cursor.getString(tupianColumn));
            mp.setMe(cursor.getString(isMeColumn).equals("1"));
            list.add(mp);

            cursor.moveToNext();
        }
        return list;
    }

    //删除表格数据
    public void delete() {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "";
        String[] whereValue = {};
        // Android's delete adds no WHERE clause for an empty string, so this removes every row of
        // the meeting table.
        db.delete(TABLE_NAME, where, whereValue);
    }

    //更新表格数据
    public void update(int id, String bookName, String author, String publisher) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "_id = ?";
        String[] whereValue = {Integer.toString(id)};
        ContentValues cv = new ContentValues();
        cv.put("BookName", bookName);
        cv.put("Author", author);
        cv.put("Publisher", publisher);
        db.update(TABLE_NAME, cv, where, whereValue);
    }
}
