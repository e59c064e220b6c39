/*
 * Opens or creates the SQLite file behind the provider and defines the entry table's columns, with
 * _id declared first so that a null projection returns it at index 0.
 */
package com.pack.cjit.mileageeconomymonitor.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the database that holds the entry table.
 */
public class ExpensesDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "expenses.db";
    /**
     * onCreate runs only when the file does not exist yet, so a change to the CREATE TABLE below
     * reaches new installs only.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * A null cursor factory gives the default SQLite cursors, and the file is opened on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public ExpensesDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The result columns are REAL, so results given as text such as "8.00" are stored as numbers
        db.execSQL("CREATE TABLE " + ExpensesContract.EntryTable.TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "dateTime INTEGER, "
                + "distance REAL, "
                + "price REAL, "
                + "litres REAL, "
                + "pricePLitre REAL, "
                + "distancePLitre REAL, "
                + "distancePPrice REAL, "
                + "pricePDistance REAL, "
                + "litresPDistance REAL, "
                + "note TEXT, "
                + "company TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
