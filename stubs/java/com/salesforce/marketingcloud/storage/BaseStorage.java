// Stand-in for com.salesforce.marketingcloud.storage.BaseStorage, which the repo lacks: the base of
// EncryptedStorage. It holds the application id and token, the one-at-a-time migration flag, the
// accessors EncryptedStorage overrides, two accessors other files call on EncryptedStorage
// (getCrypto, getMessageStatusStorage) and the copy of data left by the legacy storage
// (database "etdb.db" and preferences "ETPush").
package com.salesforce.marketingcloud.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.salesforce.marketingcloud.Logger;
import com.salesforce.marketingcloud.crypto.Encryptor;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseStorage {

    static final String TAG = Logger.tag(BaseStorage.class);
    static final AtomicBoolean MIGRATION_IN_PROGRESS = new AtomicBoolean(false);

    private static final String LEGACY_DATABASE = "etdb.db";
    private static final String LEGACY_PREFERENCES = "ETPush";
    private static final String LEGACY_SALT_KEY = "et_salt";
    /** Keys of legacy preferences whose values were encrypted under the legacy key. */
    private static final String ENCRYPTED_SUFFIX = "_enc";
    /**
     * The legacy database has the same tables and columns as storage.db.DatabaseHelper's; these
     * columns of cloud_page_messages hold encrypted text, as MessageDbStorage writes them.
     */
    private static final List<String> LEGACY_TABLES = Arrays.asList("et_analytics", "cloud_page_messages", "message_status");
    private static final List<String> ENCRYPTED_MESSAGE_COLUMNS = Arrays.asList("subject", "url", "request_id");

    protected final String appId;
    protected final String accessToken;
    private MessageStatusStorage messageStatusStorage;

    protected BaseStorage(String appId, String accessToken) {
        this.appId = appId;
        this.accessToken = accessToken;
    }

    public abstract Encryptor getEncryptor();

    protected abstract Context getContext();

    protected abstract SQLiteOpenHelper getDatabaseHelper();

    public abstract PrefsStorage getPrefsStorage();

    public abstract SharedPreferences getPreferences();

    /** The encryptor the analytics storage is handed. */
    public Encryptor getCrypto() {
        return getEncryptor();
    }

    /** Pending read/delete statuses of cloud-page messages; built on first use. */
    public MessageStatusStorage getMessageStatusStorage() {
        if (messageStatusStorage == null) {
            messageStatusStorage = new MessageStatusStorage(getDatabaseHelper().getWritableDatabase());
        }
        return messageStatusStorage;
    }

    /** The salt the legacy storage kept in its preferences, or null when there is none. */
    protected String getLegacySalt() {
        return getContext().getSharedPreferences(LEGACY_PREFERENCES, Context.MODE_PRIVATE).getString(LEGACY_SALT_KEY, null);
    }

    /**
     * Copies every row of the legacy tables that exist into the current database in one
     * transaction, re-encrypting the encrypted message columns under the current key. Returns
     * false when the legacy database holds none of the tables.
     */
    protected boolean migrateDatabase(Context context, Encryptor legacy) throws GeneralSecurityException, UnsupportedEncodingException {
        SQLiteDatabase old = SQLiteDatabase.openDatabase(context.getDatabasePath(LEGACY_DATABASE).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        boolean found = false;
        db.beginTransaction();
        try {
            for (String table : LEGACY_TABLES) {
                if (DatabaseUtils.queryNumEntries(old, "sqlite_master", "type = 'table' AND name = ?", new String[]{table}) == 0) {
                    continue;
                }
                found = true;
                int copied = 0;
                try (Cursor cursor = old.query(table, null, null, null, null, null, null)) {
                    while (cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            String column = cursor.getColumnName(i);
                            switch (cursor.getType(i)) {
                                case Cursor.FIELD_TYPE_NULL:
                                    values.putNull(column);
                                    break;
                                case Cursor.FIELD_TYPE_INTEGER:
                                    values.put(column, cursor.getLong(i));
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    values.put(column, cursor.getDouble(i));
                                    break;
                                case Cursor.FIELD_TYPE_BLOB:
                                    values.put(column, cursor.getBlob(i));
                                    break;
                                default:
                                    String text = cursor.getString(i);
                                    if ("cloud_page_messages".equals(table) && ENCRYPTED_MESSAGE_COLUMNS.contains(column)) {
                                        text = getEncryptor().encrypt(legacy.decrypt(text));
                                    }
                                    values.put(column, text);
                            }
                        }
                        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                        copied++;
                    }
                }
                Logger.info(TAG, "Migrated %d rows of %s.", copied, table);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            old.close();
        }
        return found;
    }

    /** Copies the plain legacy preferences into getPreferences(); encrypted ones are left to migrateEncryptedPreferences. */
    protected void migrateSharedPreferences(Encryptor legacy) {
        Map<String, ?> old = getContext().getSharedPreferences(LEGACY_PREFERENCES, Context.MODE_PRIVATE).getAll();
        SharedPreferences.Editor editor = getPreferences().edit();
        for (Map.Entry<String, ?> entry : old.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key.endsWith(ENCRYPTED_SUFFIX) || LEGACY_SALT_KEY.equals(key)) {
                continue;
            }
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Set) {
                @SuppressWarnings("unchecked") Set<String> set = (Set<String>) value;
                editor.putStringSet(key, set);
            }
        }
        editor.apply();
    }

    /** Decrypts the legacy "*_enc" preferences with the legacy key and stores them in getPrefsStorage(), encrypted under the current key. */
    protected void migrateEncryptedPreferences(Encryptor legacy) throws GeneralSecurityException, UnsupportedEncodingException {
        Map<String, ?> old = getContext().getSharedPreferences(LEGACY_PREFERENCES, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : old.entrySet()) {
            if (entry.getKey().endsWith(ENCRYPTED_SUFFIX) && entry.getValue() instanceof String) {
                getPrefsStorage().put(entry.getKey(), legacy.decrypt((String) entry.getValue()));
            }
        }
    }
}
