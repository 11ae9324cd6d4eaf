/*
 * Keeps app notifications and a list of videos in a local SQLite database named after
 * ResponseString.APP. Three tables share a date/message layout for general, motivational and
 * English notifications, and a fourth maps a video name to a file name. Each add method opens a
 * writable handle, inserts one row and closes it. Each getAll method reads every row into beans
 * and closes the handle, with notifications walked last row first and videos first row first.
 * Raising DATABASE_VERSION makes onUpgrade drop all four tables and recreate them empty.
 */
package com.raldebex.supercomputer4.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raldebex.supercomputer4.bean.ItemBean;
import com.raldebex.supercomputer4.bean.NotificationBean;
import com.raldebex.supercomputer4.model.ResponseString;

import java.util.ArrayList;
import java.util.List;

public class MySQLiteHelper extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = ResponseString.APP;
    /**
     * These names must match the literal table names in the CREATE and DROP statements, which do
     * not use the constants.
     */
    private static final String TABLE_NOTIFICATION_LIST = "tableNotification";
    private static final String TABLE_MOTIVATIONAL_PRO_LIST = "tableMotivationalNotification";
    private static final String TABLE_ENGLSH_PRO_LIST = "tableEnglishNotification";
    private static final String TABLE_VIDEOS_LIST = "tableVideos";

    /**
     * Column keys used by the inserts; the readers instead read by position, 0 and 1.
     */
    private static final String KEY_DATE = "date";
    private static final String KEY_NOTIFICAITON_MESSAGE = "message";

    private static final String KEY_VIDEO_NAME = "video_name";
    private static final String KEY_FILE_NAME = "file_name";


    private static final String[] COLUMNS_ADVERTIMSENT = {KEY_DATE, KEY_NOTIFICAITON_MESSAGE};


    public MySQLiteHelper(Context context) {
        // Opening is lazy: the file and tables are created by onCreate on the first
        // getWritableDatabase or getReadableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here fixes the positions the readers use: date is index 0 and message index
        // 1. SQLite does not enforce the varchar lengths, but it does enforce NOT NULL, so a null
        // date or message makes insert fail and return -1.
        String CREATE_NOTIFICATION_LIST_TABLE = "CREATE TABLE tableNotification ( " + "date varchar(50) NOT NULL ,"
                + "message varchar(500) NOT NULL ) ";

        String CREATE_MOTIVATIONAL_PRO_LIST_TABLE = "CREATE TABLE tableMotivationalNotification ( " + "date varchar(50) NOT NULL ,"
                + "message varchar(500) NOT NULL ) ";

        String CREATE_ENGLSH_PRO_LIST_TABLE = "CREATE TABLE tableEnglishNotification ( " + "date varchar(50) NOT NULL ,"
                + "message varchar(500) NOT NULL ) ";

        db.execSQL(CREATE_NOTIFICATION_LIST_TABLE);
        db.execSQL(CREATE_MOTIVATIONAL_PRO_LIST_TABLE);
        db.execSQL(CREATE_ENGLSH_PRO_LIST_TABLE);

        // video_name is column 0 and file_name column 1, matching getAllVideos; there is no key or
        // unique constraint, so the same pair can be stored more than once.
        String CREATE_VIDEOS_LIST_TABLE = "CREATE TABLE tableVideos ( "
                + "video_name varchar(50) NOT NULL ," + "file_name varchar(500) NOT NULL ) ";

        db.execSQL(CREATE_VIDEOS_LIST_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change drops all four tables, losing stored notifications and videos,
        // before onCreate rebuilds them.
        db.execSQL("DROP TABLE IF EXISTS tableNotification");
        db.execSQL("DROP TABLE IF EXISTS tableMotivationalNotification");
        db.execSQL("DROP TABLE IF EXISTS tableEnglishNotification");
        db.execSQL("DROP TABLE IF EXISTS tableVideos");

        // create fresh tables
        this.onCreate(db);
    }

    public void  addNotification(NotificationBean notification){
        // The handle is closed after each insert, so every call reopens the database.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DATE, notification.getDate());
        values.put(KEY_NOTIFICAITON_MESSAGE, notification.getMessage());
        // insert reports failure by returning -1 rather than throwing, so a rejected row leaves
        // the table unchanged and no error reaches the caller.
        db.insert(TABLE_NOTIFICATION_LIST, null, values);
        db.close();
    }

    public void  addMotivationalProNotification(NotificationBean notification){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DATE, notification.getDate());
        values.put(KEY_NOTIFICAITON_MESSAGE, notification.getMessage());
        db.insert(TABLE_MOTIVATIONAL_PRO_LIST, null, values);
        db.close();
    }

    public void  addEnglishProNotification(NotificationBean notification){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DATE, notification.getDate());
        values.put(KEY_NOTIFICAITON_MESSAGE, notification.getMessage());
        db.insert(TABLE_ENGLSH_PRO_LIST, null, values);
        db.close();
    }

    /**
     * Rows come back in reverse cursor order, walking from the last row back to the first. SELECT
     * * has no ORDER BY; for a table read in insertion order, rows A, B, C are returned as C, B,
     * A.
     */
    public List<NotificationBean> getAllNotifications(){
        List<NotificationBean> notifications =new ArrayList<>();

        String query = "SELECT * FROM " + TABLE_NOTIFICATION_LIST;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        NotificationBean beanObj = null;

        try {
            cursor = db.rawQuery(query, null);

            cursor.moveToLast();
            // moveToLast returns false on an empty table, so the loop is skipped and an empty list
            // is returned.
            if (cursor.moveToLast()) {
                do {
                    beanObj = new NotificationBean();
                    // Position 0 is date and 1 is message, following the CREATE TABLE column
                    // order.
                    beanObj.setDate(cursor.getString(0));
                    beanObj.setMessage(cursor.getString(1));
                    notifications.add(beanObj);
                } while (cursor.moveToPrevious()); //loop till move to first
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The finally block closes the cursor and the database both on success and after a
            // caught failure.
            cursor.close();
            db.close();
        }
        return notifications;

    }

    /**
     * Same reverse walk as getAllNotifications, over the motivational table.
     */
    public List<NotificationBean> getAllMoticationalProNotifications(){
        List<NotificationBean> notifications =new ArrayList<>();

        String query = "SELECT * FROM " + TABLE_MOTIVATIONAL_PRO_LIST;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        NotificationBean beanObj = null;

        try {
            cursor = db.rawQuery(query, null);

            cursor.moveToLast();
            if (cursor.moveToLast()) {
                do {
                    beanObj = new NotificationBean();
                    beanObj.setDate(cursor.getString(0));
                    beanObj.setMessage(cursor.getString(1));
                    notifications.add(beanObj);
                } while (cursor.moveToPrevious()); //loop till move to first
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            cursor.close();
            db.close();
        }
        return notifications;

    }

    public List<NotificationBean> getAllEnglishProNotifications(){
        List<NotificationBean> notifications =new ArrayList<>();

        String query = "SELECT * FROM " + TABLE_ENGLSH_PRO_LIST;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        NotificationBean beanObj = null;

        try {
            cursor = db.rawQuery(query, null);

            cursor.moveToLast();
            if (cursor.moveToLast()) {
                do {
                    beanObj = new NotificationBean();
                    beanObj.setDate(cursor.getString(0));
                    beanObj.setMessage(cursor.getString(1));
                    notifications.add(beanObj);
                } while (cursor.moveToPrevious()); //loop till move to first
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            cursor.close();
            db.close();
        }
        return notifications;

    }

    public void  addVideos(ItemBean item){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_VIDEO_NAME, item.getItemName());
        values.put(KEY_FILE_NAME, item.getFileName());
        db.insert(TABLE_VIDEOS_LIST, null, values);
        db.close();
    }


    /**
     * Unlike the notification readers, this walks forward from the first row, so videos come back
     * in cursor order; an empty table gives an empty list.
     */
    public List<ItemBean> getAllVideos(){
        List<ItemBean> videos =new ArrayList<>();

        String query = "SELECT * FROM " + TABLE_VIDEOS_LIST;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        ItemBean beanObj = null;

        try {
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    beanObj = new ItemBean();
                    beanObj.setItemName(cursor.getString(0));
                    beanObj.setFileName(cursor.getString(1));
                    videos.add(beanObj);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            cursor.close();
            db.close();
        }
        return videos;

    }

    /**
     * Test if a table exists in the connected database.
     *
     * @param db database on which the SQL query is run
     * @param tableName the table name (case sensitive)
     * @return true if the table exists, false otherwise
     */
    public boolean tableExists(SQLiteDatabase db, String tableName) {
        // Returns false without querying when the name or handle is missing or the handle is
        // closed; the caller keeps ownership of db, which this method never closes.
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }

        // Counts sqlite_master rows of type table with exactly that name; both values are bound as
        // arguments, so the name is never spliced into the SQL text.
        Cursor cursor = db.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[] {"table", tableName}
        );

        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }

        // COUNT(*) always yields one row, and a table name is unique in the schema, so the count
        // is 0 or 1.
        int count = cursor.getInt(0);
        cursor.close();

        return count > 0;
    }

    /**
     * Matches on file_name, not video_name, and deletes every row with that file name, with the
     * value bound as an argument. Unlike the add methods, this leaves the writable handle open.
     */
    public  void deleteVideo(String videoname){

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_VIDEOS_LIST+" where file_name=?", new Object[]{videoname});
    }

}
