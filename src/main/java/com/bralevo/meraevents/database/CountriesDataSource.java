/*
 * Reads and writes the countries table of the app database through DatabaseHandler. Each public
 * method opens a writable connection, does its work and closes it again, so no connection is held
 * between calls and callers need no open or close step of their own. Rows map one to one onto
 * CountriesModel objects by id and name.
 */
package com.bralevo.meraevents.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralevo.meraevents.model.CountriesModel;

import java.util.ArrayList;

public class CountriesDataSource {

    private DatabaseHandler mHandler;
    private SQLiteDatabase mDatabase;

    private String[] columns = { DatabaseHandler.COL_COUNTRY_ID, DatabaseHandler.COL_COUNTRY_NAME };
    public CountriesDataSource(Context context) {
        if(null != context){
            mHandler = new DatabaseHandler(context);
        }
    }

    // closing database
    private void close() {
        if(mDatabase!=null){
            mDatabase.close();
        }
    }

    // opening database
    private void open() {
        if(mHandler != null) {
            mDatabase = mHandler.getWritableDatabase();
        }
    }

    // deleting all data
    public int deleteAll() {
        open();
        // A null where clause deletes every row, and the returned count is how many were removed.
        int deletedRows = mDatabase.delete(DatabaseHandler.COUNTRIES_TABLE, null, null);
        close();
        return deletedRows;
    }

    // returns null when the table is empty
    public ArrayList<CountriesModel> getCountriesAllList() {

        open();
        ArrayList<CountriesModel> countriesList = null;

        Cursor cursor = mDatabase.query(DatabaseHandler.COUNTRIES_TABLE,
                columns, null, null, null, null, null);

        if (cursor.getCount() > 0) {
        /*
         * Traverse the cursor from first, build a country model for each
         * row and add it to the list.
		 */
            countriesList = new ArrayList<>();
            // The cursor starts before the first row, so moveToNext both advances to each row and
            // ends the loop after the last one.
            while (cursor.moveToNext()) {
                CountriesModel model = new CountriesModel();
                model.setCountryId(cursor.getInt(cursor.getColumnIndex(DatabaseHandler.COL_COUNTRY_ID)));
                model.setCountryName(cursor.getString(cursor.getColumnIndex(DatabaseHandler.COL_COUNTRY_NAME)));
                countriesList.add(model);
            }
        }
        cursor.close();
        close();
        return countriesList;
    }

    public void insertCountriesData(ArrayList<CountriesModel> countriesList){
        open();
        // A null or empty list still opens and closes the database but writes nothing.
        if(null != countriesList && countriesList.size()>0){
            int size = countriesList.size();
            for(int s=0; s<size; s++){
                CountriesModel model = countriesList.get(s);
                ContentValues values = new ContentValues();
                values.put(DatabaseHandler.COL_COUNTRY_ID,  model.getCountryId());
                values.put(DatabaseHandler.COL_COUNTRY_NAME,model.getCountryName());
                // Each row is inserted on its own; since country_id is the primary key, a
                // duplicate id makes insert return -1 and that row is skipped while the rest are
                // still stored.
                mDatabase.insert(DatabaseHandler.COUNTRIES_TABLE,null, values);
            }
        }
        close();
    }

}
