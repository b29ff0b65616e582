// Stand-in for com.salesforce.marketingcloud.storage.db.AttributeDbStorage, which the repo lacks:
// EncryptedStorage builds it, but nothing in the repo's files uses it, so it has no table or
// methods.
package com.salesforce.marketingcloud.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.salesforce.marketingcloud.storage.AttributeStorage;

public class AttributeDbStorage implements AttributeStorage {

    public AttributeDbStorage(SQLiteDatabase database) {}
}
