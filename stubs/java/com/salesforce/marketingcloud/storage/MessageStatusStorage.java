// Stand-in for the message-status storage of com.salesforce.marketingcloud.storage, which the repo
// lacks and never names (it is what EncryptedStorage.getMessageStatusStorage() returns): table
// message_status, message id -> pending status (0 Unread, 1 Viewed, 2 Deleted) awaiting upload.
package com.salesforce.marketingcloud.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.salesforce.marketingcloud.messages.cloudpage.CloudPageMessage;

import java.util.HashMap;
import java.util.Map;

public class MessageStatusStorage {

    private static final String TABLE = "message_status";

    private final SQLiteDatabase database;

    public MessageStatusStorage(SQLiteDatabase database) {
        this.database = database;
    }

    /** Records the message's current state: 2 when deleted, else 1 when read, else 0. */
    public void updateStatus(CloudPageMessage message) {
        int status = message.deleted() ? 2 : message.read() ? 1 : 0;
        put(message.id(), status);
    }

    public void updateStatuses(int status, String[] ids) {
        database.beginTransaction();
        try {
            for (String id : ids) {
                put(id, status);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public Map<String, Integer> getPendingStatuses() {
        Map<String, Integer> statuses = new HashMap<>();
        try (Cursor cursor = database.query(TABLE, new String[]{"id", "status"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                statuses.put(cursor.getString(0), cursor.getInt(1));
            }
        }
        return statuses;
    }

    public void removeStatuses(String[] ids) {
        database.beginTransaction();
        try {
            for (String id : ids) {
                database.delete(TABLE, "id = ?", new String[]{id});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void put(String id, int status) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("status", status);
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
