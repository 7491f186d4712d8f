package com.melbetia.updatesoftwareappchecker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Single table of package names with an auto-increment id, the first column, followed by the name,
 * the second column; the cursor readers below depend on that order.
 */
public class SQLite extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "ucPoffsqlitedb";

    // Contacts table name
    private static final String TABLE_CONTACTS = "ucPoffsqlitetable";

    // Contacts Table Columns names
    private static final String KEY_PKNAME = "pkName";
    private static final String KEY_ID = "id";

    public SQLite(Context context) {
        // DATABASE_VERSION must go up for onUpgrade to run, and onUpgrade drops every stored row.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_PKNAME + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);

        // Create tables again
        onCreate(db);
    }

    /**
     * Returns only the ids, as strings, in the order the query gives them; an empty table gives an
     * empty list.
     */
    public List<String> getAllno() {
        List<String> userlist = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT " + KEY_ID + " FROM " + TABLE_CONTACTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                userlist.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return id list
        return userlist;
    }

    // Adding new package name row
    public void addGroup(SQLiteData sqLiteData) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PKNAME, sqLiteData.getPkName());

        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        // The database is closed after every insert, so a loop of these calls reopens it once per
        // row.
        db.close(); // Closing database connection
    }



    // Updating row
    public int updateContact(SQLiteData com, String pkName) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PKNAME, com.getPkName());

        // updating row
        return db.update(TABLE_CONTACTS, values, KEY_PKNAME + " = ?",
                new String[]{String.valueOf(pkName)});
    }

    public void deleteitem(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is joined into the clause as an int, so no text is inserted into the SQL.
        db.delete(TABLE_CONTACTS, KEY_ID+"="+ id, null);
        db.close(); // Closing database connection
    }


    // Dropping and recreating the table
    public void clearDatabase() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        onCreate(db);

    }


    /**
     * Walks from the last row backwards, so the most recently inserted package comes first.
     */
    public List<SQLiteData> getAllitems() {
        List<SQLiteData> groupList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_CONTACTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows in reverse order and adding to list
        if (cursor.moveToLast()) {
            do {
                SQLiteData group = new SQLiteData();
                group.setId(Integer.parseInt(cursor.getString(0)));
                group.setPkName(cursor.getString(1));

                // Adding row to list
                groupList.add(group);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        // return row list
        return groupList;
    }

        public List<SQLiteData> getselectedTitle ( final String title){
            List<SQLiteData> groupList = new ArrayList<>();
            String selectQuery = "SELECT * FROM " + TABLE_CONTACTS + " WHERE " + KEY_PKNAME + " = ?";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(title)});

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    SQLiteData group = new SQLiteData();
                    group.setId(Integer.parseInt(cursor.getString(0)));
                    group.setPkName(cursor.getString(1));

                    // Adding row to list
                    groupList.add(group);
                } while (cursor.moveToNext());
            }

            cursor.close();
            // return row list
            return groupList;
        }

        /**
         * Returns the row count from a full query.
         */
        public int number () {
            String countQuery = "SELECT * FROM " + TABLE_CONTACTS;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(countQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }

    }
