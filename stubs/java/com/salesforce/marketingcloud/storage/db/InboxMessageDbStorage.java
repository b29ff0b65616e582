// Stand-in for com.salesforce.marketingcloud.storage.db.InboxMessageDbStorage, which the repo
// lacks: EncryptedStorage builds it, but nothing in the repo's files uses it, so it has no table
// or methods.
package com.salesforce.marketingcloud.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.salesforce.marketingcloud.storage.InboxMessageStorage;

public class InboxMessageDbStorage implements InboxMessageStorage {

    public InboxMessageDbStorage(SQLiteDatabase database, Context context) {}
}
