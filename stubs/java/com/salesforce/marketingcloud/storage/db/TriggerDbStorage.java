// Stand-in for com.salesforce.marketingcloud.storage.db.TriggerDbStorage, which the repo lacks:
// EncryptedStorage builds it, but nothing in the repo's files uses it, so it has no table or
// methods.
package com.salesforce.marketingcloud.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.salesforce.marketingcloud.storage.TriggerStorage;

public class TriggerDbStorage implements TriggerStorage {

    public TriggerDbStorage(SQLiteDatabase database) {}
}
