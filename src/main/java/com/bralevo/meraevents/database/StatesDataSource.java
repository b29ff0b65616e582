/*
 * Reads and writes the states table through DatabaseHandler, in the same way as the countries
 * source does for countries. Every public method opens a writable connection first and closes it
 * before returning, so calls need no setup and may come in any order. Rows become StatesModel
 * objects holding id and name.
 */
package com.bralevo.meraevents.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralevo.meraevents.model.StatesModel;

import java.util.ArrayList;

public class StatesDataSource {

    private DatabaseHandler mHandler;
    private SQLiteDatabase mDatabase;
    private String[] columns = { DatabaseHandler.COL_STATE_ID, DatabaseHandler.COL_STATE_NAME };
    public StatesDataSource(Context context) {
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
        // Passing no where clause clears the whole table; the returned number is the count of rows
        // removed, 0 if it was already empty.
        int deletedRows = mDatabase.delete(DatabaseHandler.STATES_TABLE, null, null);
        close();
        return deletedRows;
    }
    // returns null when the table is empty
    public ArrayList<StatesModel> getAllStatesList() {

        open();
        ArrayList<StatesModel> statesList = null;

        Cursor cursor = mDatabase.query(DatabaseHandler.STATES_TABLE,
                columns, null, null, null, null, null);
        if (cursor.getCount() > 0) {
        /*
         * Traverse the cursor from first, build a state model for each
         * row and add it to the list.
		 */
            statesList = new ArrayList<>();
            // moveToNext moves from before the first row onto each row in turn and returns false
            // after the last.
            while (cursor.moveToNext()) {
                StatesModel model = new StatesModel();
                model.setStateId(cursor.getInt(cursor.getColumnIndex(DatabaseHandler.COL_STATE_ID)));
                model.setStateName(cursor.getString(cursor.getColumnIndex(DatabaseHandler.COL_STATE_NAME)));
                statesList.add(model);
            }
        }
        cursor.close();
        close();
        return statesList;
    }
    public void insertStatesData(ArrayList<StatesModel> statesList){
        open();
        // With a null or empty list nothing is written, but the database is still opened and
        // closed.
        if(null != statesList && statesList.size()>0){
            int size = statesList.size();
            for(int s=0; s<size; s++){
                StatesModel model = statesList.get(s);
                ContentValues values = new ContentValues();
                values.put(DatabaseHandler.COL_STATE_ID,  model.getStateId());
                values.put(DatabaseHandler.COL_STATE_NAME,model.getStateName());
                // state_id is the primary key, so a repeated id makes this insert return -1 and
                // skip that row; earlier and later rows are still stored.
                mDatabase.insert(DatabaseHandler.STATES_TABLE,null, values);
            }
        }
        close();
    }
}
