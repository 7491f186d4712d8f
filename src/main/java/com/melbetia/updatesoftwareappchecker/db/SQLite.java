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

    // Package table name
    private static final String TABLE_PACKAGES = "ucPoffsqlitetable";

    // Package table column names
    private static final String KEY_PKNAME = "pkName";
    private static final String KEY_ID = "id";

    public SQLite(Context context) {
        // DATABASE_VERSION must go up for onUpgrade to run, and onUpgrade drops every stored row.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_PACKAGES_TABLE = "CREATE TABLE " + TABLE_PACKAGES + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_PKNAME + " TEXT" + ")";
        db.execSQL(CREATE_PACKAGES_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PACKAGES);

        // Create tables again
        onCreate(db);
    }

    /**
     * Returns only the ids, as strings, in the order the query gives them; an empty table gives an
     * empty list.
     */
    public List<String> getAllIds() {
        List<String> idList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT " + KEY_ID + " FROM " + TABLE_PACKAGES;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                idList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return id list
        return idList;
    }

    // Adding new package name row
    public void addItem(SQLiteData sqLiteData) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PKNAME, sqLiteData.getPkName());

        // Inserting Row
        db.insert(TABLE_PACKAGES, null, values);
        // The database is closed after every insert, so a loop of these calls reopens it once per
        // row.
        db.close(); // Closing database connection
    }



    // Updating row
    public int updateItem(SQLiteData item, String pkName) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PKNAME, item.getPkName());

        // updating row
        return db.update(TABLE_PACKAGES, values, KEY_PKNAME + " = ?",
                new String[]{pkName});
    }

    public void deleteitem(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is joined into the clause as an int, so no text is inserted into the SQL.
        db.delete(TABLE_PACKAGES, KEY_ID+"="+ id, null);
        db.close(); // Closing database connection
    }


    // Dropping and recreating the table
    public void clearDatabase() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PACKAGES);
        onCreate(db);

    }


    /**
     * Walks from the last row backwards, so the most recently inserted package comes first.
     */
    public List<SQLiteData> getAllitems() {
        List<SQLiteData> itemList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_PACKAGES;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows in reverse order and adding to list
        if (cursor.moveToLast()) {
            do {
                SQLiteData item = new SQLiteData();
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setPkName(cursor.getString(1));

                // Adding row to list
                itemList.add(item);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        // return row list
        return itemList;
    }

        public List<SQLiteData> getItemsByPkName ( final String pkName){
            List<SQLiteData> itemList = new ArrayList<>();
            String selectQuery = "SELECT * FROM " + TABLE_PACKAGES + " WHERE " + KEY_PKNAME + " = ?";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{pkName});

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    SQLiteData item = new SQLiteData();
                    item.setId(Integer.parseInt(cursor.getString(0)));
                    item.setPkName(cursor.getString(1));

                    // Adding row to list
                    itemList.add(item);
                } while (cursor.moveToNext());
            }

            cursor.close();
            // return row list
            return itemList;
        }

        /**
         * Returns the row count from a full query.
         */
        public int number () {
            String countQuery = "SELECT * FROM " + TABLE_PACKAGES;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(countQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }

    }
