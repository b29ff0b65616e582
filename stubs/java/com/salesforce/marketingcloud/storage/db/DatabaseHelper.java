// Stand-in for com.salesforce.marketingcloud.storage.db.DatabaseHelper, which the repo lacks: the
// SQLite database "storage.db" (schema version 1) with tables et_analytics, cloud_page_messages and
// message_status. wasRecreated() is true when a downgrade, an unknown older schema or a corrupt
// file forced the tables to be rebuilt empty.
package com.salesforce.marketingcloud.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.salesforce.marketingcloud.Logger;
import com.salesforce.marketingcloud.crypto.Encryptor;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = Logger.createTag(DatabaseHelper.class);
    private static final String NAME = "storage.db";
    private static final int VERSION = 1;
    private static final String[] TABLES = {"et_analytics", "cloud_page_messages", "message_status"};

    private final Context context;
    private boolean recreated;

    /** The storages encrypt their own columns, so the encryptor is not needed here. */
    public DatabaseHelper(Context context, Encryptor encryptor) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE et_analytics ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "event_date INTEGER NOT NULL, "
                + "flag INTEGER NOT NULL, "
                + "analytic_type INTEGER NOT NULL, "
                + "value INTEGER NOT NULL DEFAULT 0, "
                + "ready_to_send INTEGER NOT NULL DEFAULT 0, "
                + "object_ids TEXT, "
                + "request_id TEXT)");
        db.execSQL("CREATE TABLE cloud_page_messages ("
                + "id TEXT PRIMARY KEY, "
                + "request_id TEXT, "
                + "hash TEXT, "
                + "subject TEXT, "
                + "url TEXT, "
                + "start_date INTEGER, "
                + "end_date INTEGER, "
                + "legacy INTEGER NOT NULL DEFAULT 0, "
                + "is_read INTEGER NOT NULL DEFAULT 0, "
                + "is_deleted INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE message_status ("
                + "id TEXT PRIMARY KEY, "
                + "status INTEGER NOT NULL)");
    }

    /** Only version 1 exists, so anything older is an unknown schema and is rebuilt. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        rebuild(db);
        recreated = true;
    }

    /** Opens the database; a file that cannot be opened is deleted and created anew. */
    public synchronized SQLiteDatabase getDatabase() {
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.error(TAG, e, "Unable to open %s, recreating it.", NAME);
            close();
            context.deleteDatabase(NAME);
            recreated = true;
            return getWritableDatabase();
        }
    }

    public boolean wasRecreated() {
        return recreated;
    }

    /** Drops and recreates every table. */
    public void reset() {
        rebuild(getDatabase());
    }

    private void rebuild(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
