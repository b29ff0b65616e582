/*
 * Defines the local SQLite database shared by the countries and states data sources, and the table
 * and column names they use in their queries.
 */
package com.bralevo.meraevents.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which leaves
     * the schema unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "meraEvents_DB";

    DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    // creating tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // onCreate runs only when the database file does not yet exist, on the first
        // getWritableDatabase call; each table keys its rows by the integer id and requires a
        // name.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + COUNTRIES_TABLE + "("
                + COL_COUNTRY_ID + " INTEGER PRIMARY KEY, " + COL_COUNTRY_NAME + " TEXT NOT NULL );");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + STATES_TABLE + "("
                + COL_STATE_ID + " INTEGER PRIMARY KEY, " + COL_STATE_NAME + " TEXT NOT NULL );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // nothing to migrate
    }

    // Table names
    static final String COUNTRIES_TABLE = "countries";
    static final String STATES_TABLE = "states";

//    Columns Names

    // Countries Table
    static final String COL_COUNTRY_ID = "country_id";
    static final String COL_COUNTRY_NAME = "country_name";

    // States Table
    static final String COL_STATE_ID = "state_id";
    static final String COL_STATE_NAME = "state_name";
}
